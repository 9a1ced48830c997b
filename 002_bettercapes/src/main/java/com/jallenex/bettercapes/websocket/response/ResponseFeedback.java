/*
 * Reply to a feedback submission. On success it shows a thank-you toast and, when field_1755 holds
 * a FeedbackScreen, queues a switch to that screen's parent through execute. On failure it shows a
 * toast with the server message and calls FeedbackScreen.setSendingFalse().
 */
package com.jallenex.bettercapes.websocket.response;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.screen.FeedbackScreen;

import net.minecraft.class_310;

public class ResponseFeedback extends Response {
    public ResponseFeedback(boolean success, String message) {
        super(success, message, ResponseType.RESPONSE_FEEDBACK);
    }

    @Override
    public void handleResponse() {
        if (this.success) {
            BetterCapes.showInfoToast("Successfully sent feedback!", "Thank you!");
            if (class_310.method_1551().field_1755 instanceof FeedbackScreen feedbackScreen) {
                class_310.method_1551().execute(() -> class_310.method_1551().method_1507(feedbackScreen.parent));
            }
        } else {
            BetterCapes.showInfoToast("Failed to send feedback!", this.message);
            FeedbackScreen.setSendingFalse();
        }
    }
}
