/*
 * A client-to-server request for one page of GIF search results, tagged with a request id and
 * identified by customer and session values.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestsGifsC2SPacket extends C2SPacket {

    public int perPageCount;
    public int page;
    public String search;
    public String customerId;
    public String session;
    public int requestId;

    public RequestsGifsC2SPacket(int perPageCount, int page, String search, String customerId, String session, int requestId) {
        // Sets the packet's type constant from C2SPacketType before the public payload fields are
        // filled.
        super(C2SPacketType.REQUEST_GIFS_S2C_PACKET);
        this.perPageCount = perPageCount;
        this.page = page;
        this.search = search;
        this.customerId = customerId;
        this.session = session;
        this.requestId = requestId;
    }
}
