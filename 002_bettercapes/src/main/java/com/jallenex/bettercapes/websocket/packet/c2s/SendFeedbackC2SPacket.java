/*
 * A client-to-server packet carrying feedback text and a log; if sending fails, it shows a toast
 * with the reason, sets the handler's reconnect flag and clears the feedback screen's sending
 * state.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.websocket.ConnectionHandler;

public class SendFeedbackC2SPacket extends C2SPacket {
    public String feedback;
    public String log;

    public SendFeedbackC2SPacket(String feedback, String log) {
        this.feedback = feedback;
        this.log = log;
    }

    @Override
    public void onSendFailed(ConnectionHandler handler, String reason) {
        BetterCapes.showInfoToast("Failed to send feedback!", reason);
        handler.updateReconnect = true;
        // Reset the screen's sending state even though the send failed.
        FeedbackScreen.setSendingFalse();
    }
}
