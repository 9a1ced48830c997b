/*
 * Applies a cosmetic change sent by the server to local config. It equips the received cosmetic,
 * or clears the slot when it is null, and records custom-textured cosmetics. It then refreshes the
 * custom selection screen if open and notifies the user unless the server made the change.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.CustomTextureProvider;
import com.jallenex.bettercapes.screen.CustomCosmeticSelectScreen;

public class UpdateClientCosmeticS2CPacket extends S2CPacket {
    public Cosmetic.CosmeticType cosmeticType;
    public Cosmetic cosmetic;
    public boolean changedByServer;

    @Override
    public void handleResponse() {
        ConfigHandler.getInstance().setEquipped(cosmeticType, cosmetic, false);

        // The null check comes first because a cleared slot has no texture provider to inspect.
        if (cosmetic != null && cosmetic.getTextureProvider() instanceof CustomTextureProvider) {
            ConfigHandler.getInstance().addCustomCosmeticFromOtherInstance(cosmetic);
        }

        if (BetterCapes.getCurrentScreen() instanceof CustomCosmeticSelectScreen customCosmeticSelectScreen) {
            customCosmeticSelectScreen.reloadAndSetScreen();
        }

        // Only a change from another instance raises the toast; server-made changes stay silent.
        if (!changedByServer)
            BetterCapes.showInfoToast("Your Cape Was Changed On Another Instance!", "");
    }
}
