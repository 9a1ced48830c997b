/*
 * Feedback text plus a log string, sent as a REQUEST_FEEDBACK request.
 */
package com.jallenex.bettercapes.websocket.request;

public class RequestFeedback extends Request {
    public String feedback;
    public String log;

    public RequestFeedback(String feedback, String log) {
        super(RequestType.REQUEST_FEEDBACK);
        this.feedback = feedback;
        this.log = log;
    }
}
