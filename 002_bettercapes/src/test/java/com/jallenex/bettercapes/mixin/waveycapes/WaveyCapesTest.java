/*
 * An end-to-end check that another player's equipped cape reaches the skin WaveyCapes draws. A
 * directory holding a waveycapes fabric.mod.json is put on the context class loader. The test
 * server then stores a built-in cape, id 3, for player A, and a client adds A. The skin from
 * SkinManager goes through WaveyCapesSkin.registerTextures, and its cape, elytra and with() copy
 * must all show texture 3.
 */
package com.jallenex.bettercapes.mixin.waveycapes;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

// With WaveyCapes loaded, another player's equipped cape reaches the PlayerSkin that WaveyCapes draws
class WaveyCapesTest {
    /**
     * Fixed id of the other player whose cape is stored on the server.
     */
    static final UUID A = UUID.fromString("0f3e5c1a-2b4d-4e6f-8a9b-1c2d3e4f5a6b");

    @Test
    void equippedCapeReachesPlayerSkin(@TempDir Path dir) throws Exception {
        // The WaveyCapes mod on the class path, as the stand-in loader finds mods
        Path mod = Files.createDirectories(dir.resolve("waveycapes"));
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"schemaVersion\": 1, \"id\": \"waveycapes\", \"version\": \"1.0\"}");
        // The parent is the test's own loader, so every other class still resolves; only the mod
        // directory is added.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{mod.toUri().toURL()}, getClass().getClassLoader()));

        CapesServer server = TestGame.startServer(dir.resolve("server"));
        try {
            // A is registered in the store before an equipped cape is saved for it.
            server.getStore().touchPlayer(A);
            server.getStore().setEquipped(A, "CAPE", CapesServer.JSON.readTree("{\"cosmeticType\": \"CAPE\", \"textureProvider\": "
                    + "{\"type\": \"BUILTIN_TEXTURE_PROVIDER\", \"cosmeticType\": \"CAPE\", \"id\": 3}}"));
            Minecraft client = TestGame.startClient(dir.resolve("game"), "Bob", UUID.randomUUID());
            // Waits until built-in cape 3 is known to the client, since the assertions compare
            // against its identifier.
            TestGame.tickUntil(client, () -> BuiltinCosmeticHandler.getInstance().getTexture(Cosmetic.CosmeticType.CAPE, 3) != null, "the catalogue");
            TestGame.run(client, "addplayer Alex " + A);

            // The uuid handler attaches A's id to the wrapped skin before get() returns it.
            PlayerSkin skin = WaveyCapesSkin.registerTextures(client.getSkinManager().registerTextures(A, null), A).get();
            // The cape shows up only once the client has fetched A's cosmetics, so the test polls
            // instead of asserting at once.
            TestGame.tickUntil(client, () -> skin.cape() != null, "A's cape on the skin");
            Identifier cape = BuiltinCosmeticHandler.getInstance().getTexture(Cosmetic.CosmeticType.CAPE, 3).toIdentifier();
            assertEquals(cape, skin.cape().texturePath());
            // The elytra is expected to reuse the cape texture.
            assertEquals(cape, skin.elytra().texturePath());
            // A skin patched from it (PlayerSkin.with) keeps the player
            PlayerSkin patched = ((WaveyCapesSkin) skin).with(skin);
            assertEquals(cape, patched.cape().texturePath());
        } finally {
            server.stop();
        }
    }
}
