/*
 * Shows the server's answer to submitted feedback as a toast. On success it returns from an open
 * feedback screen to its parent; on failure it clears the feedback screen's sending flag.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.screen.FeedbackScreen;

public class SendFeedbackResultS2CPacket extends S2CPacket {
    public boolean success;
    public String message;

    @Override
    public void handleResponse() {
        if (success) {
            BetterCapes.showInfoToast("Successfully sent feedback!", "Thank you!");

            // The screen switch is queued through the client's execute, so it runs on the client
            // thread.
            if (BetterCapes.getCurrentScreen() instanceof FeedbackScreen feedbackScreen)
                BetterCapes.getClient().execute(() -> BetterCapes.setScreen(
                        feedbackScreen.parent));
        } else {
            BetterCapes.showInfoToast("Failed to send feedback!", message);
            FeedbackScreen.setSendingFalse();
        }
    }
}
