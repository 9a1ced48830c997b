// Stand-in for Minecraft's net.minecraft.client.resources.SkinManager: turns a profile's textures into a skin. No skin host is
// reached here, so every profile wears its default skin.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTextures;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    /**
     * requireSecure is ignored here, unlike in Minecraft.
     */
    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        return () -> DefaultPlayerSkin.get(profile.id());
    }

    public CompletableFuture<PlayerSkin> registerTextures(UUID profileId, MinecraftProfileTextures textures) {
        return CompletableFuture.completedFuture(DefaultPlayerSkin.get(profileId));
    }
}
