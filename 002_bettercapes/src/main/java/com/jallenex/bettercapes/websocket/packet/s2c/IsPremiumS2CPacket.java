/*
 * Applies the server's premium status. It stores the flag globally, empties every equipped slot
 * holding a premium cosmetic when the player is not premium, and opens a purchase confirmation
 * screen after a new purchase.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.PurchaseConfirmationScreen;

public class IsPremiumS2CPacket extends S2CPacket {
    public boolean isPremium;
    public boolean newPurchase;

    public IsPremiumS2CPacket() {
        super();
    }

    public IsPremiumS2CPacket(boolean isPremium, boolean newPurchase) {
        this.isPremium = isPremium;
        this.newPurchase = newPurchase;
    }

    @Override
    public void handleResponse() {
        BetterCapes.setIsPremium(isPremium);

        // unequip premium cosmetics when the player is not premium
        for (Cosmetic cosmetic : ConfigHandler.getInstance().getEquipped().values()) {
            // Null slots are skipped, and a premium player keeps everything because !isPremium
            // fails before cosmetic.isPremium() is checked.
            if (cosmetic != null && !isPremium && cosmetic.isPremium()) {
                ConfigHandler.getInstance().setEquipped(cosmetic.cosmeticType, null, true);
            }
        }

        // Both flags must be true, so a purchase reported for a non-premium player shows no
        // confirmation.
        if (isPremium && newPurchase) {
            BetterCapes.setScreen(new PurchaseConfirmationScreen(BetterCapes.getCurrentScreen()));
        }
    }
}
