/*
 * Walks one shared client through premium in a fixed order. The shop link from the server is
 * opened and printed, and a premium built-in cape is refused while unpaid. The server's purchase
 * notice then unlocks it, and the server ending premium unequips it again. Each step starts from
 * the state the one before left behind.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The shop link from the server, the unpaid billing, the purchase notice, and the premium gate around them
class PremiumScreenTest extends Screens {
    @Test
    void shopLinkOpensAndAPurchaseUnlocksPremiumUntilItEnds() throws Exception {
        BuiltinCosmeticSelectScreen menu = openMenu();
        click(client, "Premium");
        waitForScreen(client, PremiumScreen.class);
        // Ticks until method_37303 on the Open Shop! widget returns true, so the link from the
        // server has arrived before the click.
        TestGame.tickUntil(client, () -> Main.findWidget(client, "Open Shop!").method_37303(), "the shop link");
        click(client, "Open Shop!");
        waitForScreen(client, OpenOneTimeLinkScreen.class);
        // Opening the link prints an [open] line to standard output. System.out is therefore
        // swapped for a buffer and restored in finally, even if the click fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click(client, "Open Link!");
        } finally {
            System.setOut(out);
        }
        // The printed URL must be the server's login address with a token, which only a logged-in
        // connection is given.
        assertTrue(printed.toString().contains("[open] " + server.getHttpBase() + "/login?token="), printed.toString());

        // the billing stand-in answers unpaid: premium capes stay locked
        assertFalse(BetterCapes.isPremium());
        client.setScreen(menu);
        // Two page turns reach the page whose first Select Cape! button belongs to a premium cape.
        // Without premium, that click opens PremiumScreen and nothing is equipped.
        click(client, "Next Page");
        click(client, "Next Page");
        clickNth(client, "Select Cape!", 0);
        waitForScreen(client, PremiumScreen.class);
        assertNull(ConfigHandler.getInstance().getEquipped(Cosmetic.CosmeticType.CAPE));

        // The notice alone makes the client show the confirmation screen and turn premium on, with
        // no click needed.
        server.sendPurchaseNotice(ALEX);
        PurchaseConfirmationScreen confirmation = waitForScreen(client, PurchaseConfirmationScreen.class);
        assertTrue(BetterCapes.isPremium());
        click(client, "Continue");
        // Continue leads back to the screen the confirmation holds as its parent.
        TestGame.tickUntil(client, () -> client.screen == confirmation.parent, "back from the confirmation");

        client.setScreen(menu);
        // Back on the same page, the same slot now equips. 100 is the texture provider id the
        // server stores for that cape.
        clickNth(client, "Select Cape!", 0);
        TestGame.tickUntil(client, () -> server.getEquipped(ALEX).path("CAPE").path("textureProvider").path("id").asInt() == 100, "the premium cape on the server");
        assertSame(BuiltinTextureProvider.class, ConfigHandler.getInstance().getEquipped(Cosmetic.CosmeticType.CAPE).textureProvider.getClass());

        // premium ends: the server unequips the premium cape, and the client follows without an "other instance" toast
        client.getToastManager().clear();
        // Toasts were cleared just before, so the final check sees only toasts raised by this
        // server-side change.
        server.setPremium(ALEX, false);
        TestGame.tickUntil(client, () -> !BetterCapes.isPremium() && ConfigHandler.getInstance().getEquipped(Cosmetic.CosmeticType.CAPE) == null, "premium to end");
        assertFalse(hasToast(client, "Changed On Another Instance"));
    }
}
