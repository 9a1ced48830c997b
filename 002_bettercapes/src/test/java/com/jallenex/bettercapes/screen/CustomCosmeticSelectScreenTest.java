/*
 * Drives the custom-cape list of the client that Screens shares with the server. Three uploaded
 * capes are put straight into the config, then one is selected, one renamed and one deleted by
 * clicking widgets. Each step is checked against the config's order of custom capes, the equipment
 * the server stores and, at the end, a newly constructed ConfigHandler. The steps depend on one
 * another's results, so their order matters.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.CustomTextureProvider;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The own custom cosmetics: select (premium gate, moved to the front), rename, delete, kept across restarts
class CustomCosmeticSelectScreenTest extends Screens {
    /**
     * Wraps the frames in a CustomTextureProvider, so the cosmetic counts as an uploaded cape.
     * Giving more than one frame makes it animated, which the select step below treats as
     * premium-only.
     */
    static Cosmetic custom(String name, AnimatedTexture.Frame... frames) {
        return new Cosmetic(Cosmetic.CosmeticType.CAPE, new CustomTextureProvider(new AnimatedTexture(frames)), name, false);
    }

    /**
     * Reads the custom capes in the config's current order, front first, so order checks can
     * compare plain lists of names.
     */
    static List<String> names(ConfigHandler config) {
        return Arrays.stream(config.getCustomCosmetics(Cosmetic.CosmeticType.CAPE)).map(cosmetic -> cosmetic.name).toList();
    }

    /**
     * openMenu clears any open screen and sets the menu to capes, so the Upload Cape button is
     * found whatever a previous step left open.
     */
    static CustomCosmeticSelectScreen openCustomList() throws InterruptedException {
        openMenu();
        click(client, "Upload Cape");
        return waitForScreen(client, CustomCosmeticSelectScreen.class);
    }

    @Test
    void selectRenameAndDeleteOwnCustomCapes() throws Exception {
        ConfigHandler config = ConfigHandler.getInstance();
        // first is kept so its cosmeticUUID can later be compared with what the config and the
        // server report as equipped.
        Cosmetic first = custom("First", new AnimatedTexture.Frame(png(64, 32, 0xFF0000), 100));
        config.addCustomCosmetic(first);
        config.addCustomCosmetic(custom("Second", new AnimatedTexture.Frame(png(64, 32, 0x00FF00), 100)));
        config.addCustomCosmetic(custom("Animated", new AnimatedTexture.Frame(png(64, 32, 0x0000FF), 100),
                new AnimatedTexture.Frame(png(64, 32, 0xFFFFFF), 100)));
        assertEquals(List.of("Animated", "Second", "First"), names(config), "a new cosmetic goes to the front");

        CustomCosmeticSelectScreen list = openCustomList();
        // Index 0 is Animated, the only two-frame cape. Without premium the click opens
        // PremiumScreen instead of equipping it.
        clickNth(client, "Select", 0);
        waitForScreen(client, PremiumScreen.class);
        assertNull(config.getEquipped(Cosmetic.CosmeticType.CAPE), "an animated cape needs premium");

        // Returns to the list object held from before, since the premium screen replaced it.
        // Clearing toasts keeps an older toast from satisfying the wait at the end of this step.
        client.setScreen(list);
        client.getToastManager().clear();
        // In the order Animated, Second, First, index 2 is First. Selecting it moves it to the
        // front, giving First, Animated, Second.
        clickNth(client, "Select", 2);
        assertEquals(first.cosmeticUUID, config.getEquipped(Cosmetic.CosmeticType.CAPE).cosmeticUUID);
        assertEquals(List.of("First", "Animated", "Second"), names(config), "the selected cosmetic moves to the front");
        TestGame.tickUntil(client, () -> hasToast(client, "Successfully updated Cape!"), "the server's result");
        // The CAPE entry the server stores must contain the same cosmeticUUID, which shows the
        // selection reached the server and not only the local config.
        assertTrue(server.getEquipped(ALEX).path("CAPE").toString().contains(first.cosmeticUUID.toString()));

        openCustomList();
        // Comparing where each name appears in the drawn text checks that the list is shown in the
        // config's new order.
        String drawn = Main.drawnText(client).toString();
        assertTrue(drawn.indexOf("First") < drawn.indexOf("Animated") && drawn.indexOf("Animated") < drawn.indexOf("Second"), drawn);
        // Edit button 2 now belongs to Second. Typing X into the name box adds to the name it
        // already holds, which gives SecondX.
        clickNth(client, "Edit Cape", 2);
        waitForScreen(client, EditCustomCosmeticScreen.class);
        click(client, "Enter Cape Name...");
        TestGame.run(client, "type X");
        click(client, "Save Edit");
        waitForScreen(client, CustomCosmeticSelectScreen.class);
        assertEquals(List.of("First", "Animated", "SecondX"), names(config));

        // After the rename, edit button 1 belongs to Animated, so deleting it leaves First and
        // SecondX.
        clickNth(client, "Edit Cape", 1);
        waitForScreen(client, EditCustomCosmeticScreen.class);
        click(client, "Delete Cape");
        waitForScreen(client, ConfirmDeleteScreen.class);
        click(client, "Delete");
        // The wait needs both conditions: being back on the list alone does not show that the
        // delete has been applied.
        TestGame.tickUntil(client, () -> client.screen instanceof CustomCosmeticSelectScreen && names(config).size() == 2, "the list without it");
        assertEquals(List.of("First", "SecondX"), names(config));

        // what a restart reads back
        ConfigHandler restarted = new ConfigHandler();
        // The new ConfigHandler reads what was stored rather than the running instance's state, so
        // matching names and equipped UUID show that both were kept.
        assertEquals(List.of("First", "SecondX"), names(restarted));
        assertEquals(first.cosmeticUUID, restarted.getEquipped(Cosmetic.CosmeticType.CAPE).cosmeticUUID);
    }
}
