/*
 * Reports the outcome of a cosmetic change as an info toast, but only while one of four cosmetic
 * or config screens is open.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.BuiltinCosmeticSelectScreen;
import com.jallenex.bettercapes.screen.ConfigScreen;
import com.jallenex.bettercapes.screen.CreateCustomCosmeticScreen;
import com.jallenex.bettercapes.screen.CustomCosmeticSelectScreen;
import net.minecraft.client.gui.screens.Screen;

public class PlayerSetCosmeticResultS2CPacket extends S2CPacket {
    public Cosmetic.CosmeticType cosmeticType;
    public boolean success;
    public String message;
    public boolean changedByThisInstance;

    @Override
    public void handleResponse() {
        var currentScreen = BetterCapes.getCurrentScreen();

        // Outside these screens the result is dropped with no toast.
        if (!(currentScreen instanceof BuiltinCosmeticSelectScreen ||
                currentScreen instanceof CreateCustomCosmeticScreen ||
                currentScreen instanceof CustomCosmeticSelectScreen ||
                currentScreen instanceof ConfigScreen))
            return;

        // Success text names the type through formatEnumName, while failure text uses
        // toDisplayString and adds the server's message to the toast.
        if (success)
            BetterCapes.showInfoToast("Successfully updated " + formatEnumName(cosmeticType) + "!", null);
        else
            BetterCapes.showInfoToast("Failed to update " + cosmeticType.toDisplayString() + "!", message);
    }

    /**
     * Lowercases the constant name and capitalises only its first letter, so a constant named
     * ABC_DEF becomes Abc_def; a null type yields the text null.
     */
    private String formatEnumName(Enum<?> e) {
        if (e == null)
            return "null";

        String name = e.name().toLowerCase();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
