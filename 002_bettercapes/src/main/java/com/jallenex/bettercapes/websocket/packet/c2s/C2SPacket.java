/*
 * Base of every client-to-server packet written by the MessagePack mapper. Jackson adds a "type"
 * property holding the name listed for the packet's class, and the receiver uses it to pick the
 * packet kind. The Java field named type belongs to the older Gson protocol and is left out by
 * Jackson. When the connection cannot send a packet, it calls onSendFailed on that packet.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.AuthenticationResultC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.RequestAuthenticationServerIdC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.telemetry.ConnectionStateChangeC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.telemetry.CrashReportC2SPacket;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type"
)
@JsonSubTypes({
        // These names are what goes on the wire, so renaming one changes what the server receives.
        // A new packet class needs its own entry here.
        @JsonSubTypes.Type(value = RequestAuthenticationServerIdC2SPacket.class, name = "REQUEST_AUTHENTICATION_SERVER_ID_C2S_PACKET"),
        @JsonSubTypes.Type(value = AuthenticationResultC2SPacket.class, name = "AUTHENTICATION_RESULT_C2S_PACKET"),
        @JsonSubTypes.Type(value = RequestBuiltinCosmeticsC2SPacket.class, name = "REQUEST_BUILTIN_COSMETICS_C2S_PACKET"),
        @JsonSubTypes.Type(value = SetCosmeticC2SPacket.class, name = "SET_COSMETIC_C2S_PACKET"),
        @JsonSubTypes.Type(value = RequestPlayerDataC2SPacket.class, name = "REQUEST_PLAYER_DATA_C2S_PACKET"),
        @JsonSubTypes.Type(value = RequestPlayerBadgeDataC2SPacket.class, name = "REQUEST_PLAYER_BADGE_DATA_C2S_PACKET"),
        @JsonSubTypes.Type(value = IsPremiumC2SPacket.class, name = "IS_PREMIUM_C2S_PACKET"),
        @JsonSubTypes.Type(value = RequestPaymentAccessTokenC2SPacket.class, name = "REQUEST_PAYMENT_ACCESS_TOKEN_C2S_PACKET"),
        @JsonSubTypes.Type(value = RequestGifsC2SPacket.class, name = "REQUEST_GIFS_C2S_PACKET"),
        @JsonSubTypes.Type(value = SendFeedbackC2SPacket.class, name = "SEND_FEEDBACK_C2S_PACKET"),
        @JsonSubTypes.Type(value = PingC2SPacket.class, name = "PING_C2S_PACKET"),
        @JsonSubTypes.Type(value = ConnectionStateChangeC2SPacket.class, name = "CONNECTION_STATE_CHANGE_C2S_PACKET"),
        @JsonSubTypes.Type(value = CrashReportC2SPacket.class, name = "CRASH_REPORT_C2S_PACKET")
})
public abstract class C2SPacket {
    // Packet type of the older (gson) protocol, the Jackson "type" above names the packet on this protocol
    @JsonIgnore
    public C2SPacketType type;

    // The mapper allows creators of any visibility, so it can use this protected constructor.
    protected C2SPacket() {
    }

    // Only sets the Gson-side type; it has no effect on the name Jackson writes.
    protected C2SPacket(C2SPacketType type) {
        this.type = type;
    }

    // Called by the ConnectionHandler when the packet could not be sent, packets that need to tell the user override this
    public void onSendFailed(ConnectionHandler handler, String reason) {
    }

    // These constants are separate from the names in @JsonSubTypes, so adding or renaming one here
    // does not change what the Jackson protocol sends.
    public enum C2SPacketType {
        AUTHENTICATION_RESULT_C2S_PACKET,
        HANDSHAKE_C2S_PACKET,
        REQUEST_SERVER_ID_C2S_PACKET,
        REQUEST_BUILTIN_CAPES_C2S_PACKET,
        REQUEST_IS_OUTDATED_CLIENT_S2C_PACKET,
        REQUEST_IS_PREMIUM_S2C_PACKET,
        REQUEST_TAB_LIST_DATA_C2S_PACKET,
        REQUEST_GIFS_S2C_PACKET,
        SET_CAPE_C2S_PACKET,
        SEND_FEEDBACK_C2S_PACKET,
        CONNECTION_STATE_CHANGE_C2S_PACKET,
        CRASH_REPORT_C2S_PACKET
    }
}
