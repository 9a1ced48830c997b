/*
 * Checks the EARS list of custom cosmetics on one ConfigHandler, then again on a fresh one over
 * the same game directory: the order of new entries, duplicates sent by other instances, moving
 * and removing entries, and what survives a restart. The Fabric loader's game directory is pointed
 * at a temporary folder before any handler is built.
 */
package com.jallenex.bettercapes.config;

import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.CustomTextureProvider;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

// The custom cosmetics list the menus rest on: its order, the copies other instances send, and what is kept on disk
class ConfigHandlerCosmeticsTest {
    @TempDir
    Path gameDir;

    /**
     * Builds a one-frame custom EARS cosmetic. The name is what names() reads back for the
     * assertions.
     */
    static Cosmetic custom(String name) {
        return new Cosmetic(Cosmetic.CosmeticType.EARS, new CustomTextureProvider(new AnimatedTexture(new AnimatedTexture.Frame(new byte[]{1, 2, 3}, 100))), name, false);
    }

    /**
     * Returns the names in the order getCustomCosmetics gives them; the assertions treat the first
     * as the front.
     */
    static List<String> names(ConfigHandler config) {
        return Arrays.stream(config.getCustomCosmetics(Cosmetic.CosmeticType.EARS)).map(cosmetic -> cosmetic.name).toList();
    }

    @Test
    void orderCopiesFromOtherInstancesAndRestart() {
        FabricLoaderImpl.INSTANCE.setGameDir(gameDir);
        ConfigHandler config = new ConfigHandler();
        Cosmetic a = custom("A");
        Cosmetic b = custom("B");
        config.addCustomCosmetic(a);
        config.addCustomCosmetic(b);
        // Trace: after A and B the list reads B, A. Adding A again changes nothing, and C goes to
        // the front, giving C, B, A.
        config.addCustomCosmeticFromOtherInstance(a);
        config.addCustomCosmeticFromOtherInstance(custom("C"));
        assertEquals(List.of("C", "B", "A"), names(config), "new ones in front, a known one not twice");

        // Moving A gives A, C, B. A random UUID matches nothing and must leave the list as it is.
        // Removing B then leaves A, C.
        config.moveCustomCosmeticToFront(Cosmetic.CosmeticType.EARS, a.cosmeticUUID);
        config.moveCustomCosmeticToFront(Cosmetic.CosmeticType.EARS, UUID.randomUUID());
        config.removeCustomCosmetic(Cosmetic.CosmeticType.EARS, b.cosmeticUUID);
        config.setEquipped(Cosmetic.CosmeticType.EARS, a, false);
        assertEquals(List.of("A", "C"), names(config));
        assertEquals(0, config.getCustomCosmetics(Cosmetic.CosmeticType.CAPE).length, "each type has its own list");

        // A second handler over the same directory must rebuild the list, the equipped cosmetic
        // and what getCustomCosmetic returns from disk alone.
        ConfigHandler restarted = new ConfigHandler();
        assertEquals(List.of("A", "C"), names(restarted));
        assertEquals(a.cosmeticUUID, restarted.getEquipped(Cosmetic.CosmeticType.EARS).cosmeticUUID);
        assertEquals(a.cosmeticUUID, restarted.getCustomCosmetic(Cosmetic.CosmeticType.EARS).cosmeticUUID);
    }
}
