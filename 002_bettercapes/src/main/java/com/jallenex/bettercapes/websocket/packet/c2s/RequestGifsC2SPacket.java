/*
 * Paged GIF search request: page size, page number and search text, plus customerId, session and
 * requestId, all stored exactly as the caller passes them.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestGifsC2SPacket extends C2SPacket {
    public int perPageCount;
    public int page;
    public String search;
    public String customerId;
    public String session;
    public int requestId;

    public RequestGifsC2SPacket(int perPageCount, int page, String search, String customerId, String session, int requestId) {
        this.perPageCount = perPageCount;
        this.page = page;
        this.search = search;
        this.customerId = customerId;
        this.session = session;
        this.requestId = requestId;
    }
}
