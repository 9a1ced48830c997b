/*
 * Sends a cosmetic change for one cosmetic type to the server, together with the UUIDs of the
 * other players in the current level, collected when the packet is built. If sending fails, it
 * shows an upload-failed toast and flags the handler so that the next connection shows a
 * reconnected toast.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.websocket.ConnectionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;

public class SetCosmeticC2SPacket extends C2SPacket {
    public Cosmetic.CosmeticType cosmeticType;
    public Cosmetic cosmetic;
    public UUID[] playersToUpdate;
    public boolean changedByThisInstance;

    public SetCosmeticC2SPacket(Cosmetic.CosmeticType cosmeticType, Cosmetic cosmetic, boolean changedByThisInstance) {
        this.cosmeticType = cosmeticType;
        this.cosmetic = cosmetic;
        this.playersToUpdate = playersToUpdate();
        this.changedByThisInstance = changedByThisInstance;
    }

    /**
     * Returns an empty array when no level or local player exists; otherwise every player in the
     * level except the local one, matched by UUID.
     */
    private UUID[] playersToUpdate() {
        List<UUID> playersUpdate = new ArrayList<>();
        if (BetterCapes.getClient().level != null && BetterCapes.getClient().player != null) {
            for (AbstractClientPlayer player : BetterCapes.getClient().level.players()) {
                if (!player.getUUID().equals(BetterCapes.getClient().player.getUUID())) {
                    playersUpdate.add(player.getUUID());
                }
            }
        }
        return playersUpdate.toArray(UUID[]::new);
    }

    @Override
    public void onSendFailed(ConnectionHandler handler, String reason) {
        BetterCapes.showInfoToast("Upload Failed!", reason);
        // Read and cleared by ClientSocket.onOpen, which shows the reconnected toast.
        handler.updateReconnect = true;
    }
}
