/*
 * Base request for changing a cape, tagged with one of four CapeType values and subclassed once
 * per type. Each constructor call also collects the UUIDs of the other players in field_1687 of
 * the current class_310 instance, so the update can be sent out for them. toRequest turns stored
 * PlayerData into the matching subclass, encoding a custom cape image to Base64.
 */
package com.jallenex.bettercapes.websocket.request.setcape;

import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.request.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_310;
import net.minecraft.class_742;

public class RequestSetCape extends Request {
    public CapeType capeType;
    public UUID[] playersToUpdate;
    public boolean changedByOtherInstance;

    public enum CapeType {
        TYPE_NONE,
        TYPE_CUSTOM,
        TYPE_BUILTIN,
        TYPE_DEFAULT;
    }


    public RequestSetCape(CapeType capeType, boolean changedByOtherInstance) {
        super(RequestType.REQUEST_SET_CAPE);
        this.capeType = capeType;
        this.playersToUpdate = playersToUpdate();
        this.changedByOtherInstance = changedByOtherInstance;
    }


    /**
     * Returns an empty array when field_1687 or field_1724 is null. Otherwise it returns every
     * entry from method_18456() except the one whose method_5845() equals that of field_1724. For
     * example, three listed players including the local one yield two UUIDs.
     */
    private UUID[] playersToUpdate() {
        List<UUID> playersUpdate = new ArrayList<>();
        class_310 client = class_310.method_1551();

        if (client.field_1687 == null) return new UUID[0];
        if (client.field_1724 == null) return new UUID[0];

        for (class_742 player : client.field_1687.method_18456()) {
            if (new UUID(player.method_5845()).equals(new UUID(client.field_1724.method_5845()))) {continue;} // Player who initiates request should not be updated
            playersUpdate.add(new UUID(player.method_5845()));
        }
        return playersUpdate.toArray(new UUID[0]);
    }


    /**
     * For TYPE_CUSTOM, the texture registered under playerData.identifier must be a class_1043
     * with a non-null image. Its method_24036() bytes are Base64-encoded, and an IOException
     * raised there is rethrown unchecked. If either check fails, the arrow case does not fall into
     * TYPE_BUILTIN, so control leaves the switch and null is returned.
     */
    public static RequestSetCape toRequest(PlayerData playerData, boolean changedByOtherInstance) {
        switch (playerData.capeType) {
            case TYPE_NONE -> {
                return new RequestSetCapeNone(changedByOtherInstance);
            }
            case TYPE_CUSTOM -> {
                class_1044 texture = class_310.method_1551().method_1531().method_4619(playerData.identifier);
                if (texture instanceof class_1043 nativeImageBackedTexture) {
                    class_1011 image = nativeImageBackedTexture.method_4525();
                    if (image != null) {
                        try {
                            return new RequestSetCapeCustom(Base64.getEncoder().encodeToString(image.method_24036()), changedByOtherInstance);
                        } catch (IOException e) {
                            throw new RuntimeException("Error encoding image to Base64", e);
                        }
                    }
                }
            }
            case TYPE_BUILTIN -> {
                return new RequestSetCapeBuiltin(playerData.capeId, changedByOtherInstance);
            }
            case TYPE_DEFAULT -> {
                return new RequestSetCapeDefault(changedByOtherInstance);
            }
        }
        return null;
    }
}
