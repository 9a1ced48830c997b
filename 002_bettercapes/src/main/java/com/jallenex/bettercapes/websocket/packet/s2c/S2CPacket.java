/*
 * Base type for packets the server sends to the client, which can be read in two ways. Jackson
 * picks a subclass from the "type" property of the incoming object, matched against the names
 * registered in the annotation. fromJson instead hands the text to Gson with ResponseDeserializer
 * registered for S2CPacket, alongside typeToClassMap, which pairs the older protocol's type
 * constants with packet classes. Each concrete packet must implement handleResponse. The transient
 * fields hold what the older protocol's constructor is given.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.gson.GsonBuilder;
import com.jallenex.bettercapes.websocket.packet.s2c.playerdata.PlayerDataS2CPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.updatecape.UpdateClientCapeS2CPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * A name in the "type" property must match one of the strings below exactly for Jackson to know
 * which concrete class to build. The enum constant names further down play no part in this lookup.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type"
)
@JsonSubTypes({
        // The authentication entries are fully qualified to pick the classes in their own package.
        // The PlayerDataS2CPacket entry names the class in this package, not the playerdata one
        // imported above and used in typeToClassMap.
        @JsonSubTypes.Type(value = com.jallenex.bettercapes.websocket.packet.s2c.authentication.AuthenticationServerIdS2CPacket.class, name = "AUTHENTICATION_SERVER_ID_S2C_PACKET"),
        @JsonSubTypes.Type(value = com.jallenex.bettercapes.websocket.packet.s2c.authentication.AuthenticationResultS2CPacket.class, name = "AUTHENTICATION_RESULT_S2C_PACKET"),
        @JsonSubTypes.Type(value = BuiltinCosmeticsS2CPacket.class, name = "BUILTIN_COSMETICS_S2C_PACKET"),
        @JsonSubTypes.Type(value = PlayerSetCosmeticResultS2CPacket.class, name = "PLAYER_SET_COSMETIC_RESULT_S2C_PACKET"),
        @JsonSubTypes.Type(value = UpdateClientCosmeticS2CPacket.class, name = "UPDATE_CLIENT_COSMETIC_S2C_PACKET"),
        @JsonSubTypes.Type(value = com.jallenex.bettercapes.websocket.packet.s2c.PlayerDataS2CPacket.class, name = "PLAYER_DATA_S2C_PACKET"),
        @JsonSubTypes.Type(value = PlayerBadgeDataS2CPacket.class, name = "PLAYER_BADGE_DATA_S2C_PACKET"),
        @JsonSubTypes.Type(value = IsPremiumS2CPacket.class, name = "IS_PREMIUM_S2C_PACKET"),
        @JsonSubTypes.Type(value = PaymentAccessTokenS2CPacket.class, name = "PAYMENT_ACCESS_TOKEN_S2C_PACKET"),
        @JsonSubTypes.Type(value = GifsS2CPacket.class, name = "GIFS_S2C_PACKET"),
        @JsonSubTypes.Type(value = SendFeedbackResultS2CPacket.class, name = "SEND_FEEDBACK_RESULT_S2C_PACKET"),
        @JsonSubTypes.Type(value = PongS2CPacket.class, name = "PONG_S2C_PACKET")
})
public abstract class S2CPacket {
    // Fields of the older (gson) protocol, transient so they never clash with the fields the packets declare themselves
    protected transient boolean success;
    private transient String message;
    private transient S2CPacketType type;

    // Subclasses that use this constructor leave success false and message and type null.
    protected S2CPacket() {
    }

    // Only subclasses that pass these values set the older fields; nothing in this class reads
    // them back.
    protected S2CPacket(boolean success, String message, S2CPacketType type) {
        this.success = success;
        this.message = message;
        this.type = type;
    }

    // Each concrete packet supplies its own action here; the base class never calls it itself.
    public abstract void handleResponse();

    // Packet classes of the older (gson) protocol by their type
    public static final Map<S2CPacketType, Class<?>> typeToClassMap = new HashMap<>();

    static {
        // Each of the five enum constants has exactly one entry. A constant added to the enum
        // without a line here has no class to map to.
        typeToClassMap.put(S2CPacketType.HANDSHAKE_S2C_PACKET, HandshakeS2CPacket.class);
        typeToClassMap.put(S2CPacketType.AUTHENTICATION_SERVER_ID_C2S_PACKET, AuthenticationServerIdS2CPacket.class);
        typeToClassMap.put(S2CPacketType.AUTHENTICATION_RESULT_S2C_PACKET, AuthenticationResultS2CPacket.class);
        typeToClassMap.put(S2CPacketType.PLAYER_DATA_S2C_PACKET, PlayerDataS2CPacket.class);
        typeToClassMap.put(S2CPacketType.UPDATE_CLIENT_CAPE_S2C_PACKET, UpdateClientCapeS2CPacket.class);
    }

    // Reads a packet of the older (gson) protocol, null if the type is unknown
    public static S2CPacket fromJson(String json) {
        // A new Gson is built on every call. Registering the adapter for the abstract S2CPacket
        // hands the choice of subclass to ResponseDeserializer, since Gson cannot instantiate an
        // abstract class on its own.
        return new GsonBuilder().registerTypeAdapter(S2CPacket.class, new ResponseDeserializer()).create().fromJson(json, S2CPacket.class);
    }

    // Constants that key typeToClassMap. They are separate from the Jackson names above, which
    // exist only as annotation strings.
    public enum S2CPacketType {
        HANDSHAKE_S2C_PACKET,
        AUTHENTICATION_SERVER_ID_C2S_PACKET,
        AUTHENTICATION_RESULT_S2C_PACKET,
        PLAYER_DATA_S2C_PACKET,
        UPDATE_CLIENT_CAPE_S2C_PACKET
    }
}
