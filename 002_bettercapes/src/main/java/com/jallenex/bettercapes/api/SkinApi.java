/*
 * Converts the game's PlayerSkin, either that of the logged-in player or the default skin for a
 * UUID, into a small record. The record holds the body texture, wrapped in an IdentifierWrapper,
 * and whether the model is slim.
 */
package com.jallenex.bettercapes.api;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class SkinApi {

    // The skin of the logged in player, as the game's skin manager has it
    public static SkinTextures getPlayerSkin() {
        Minecraft client = BetterCapes.getClient();
        // Reads what the skin lookup holds at the moment of the call; the false argument is passed
        // as given.
        return fromPlayerSkin(client.getSkinManager().createLookup(client.getGameProfile(), false).get());
    }

    public static SkinTextures getDefaultSkin(UUID uuid) {
        return fromPlayerSkin(DefaultPlayerSkin.get(uuid));
    }

    private static SkinTextures fromPlayerSkin(PlayerSkin playerSkin) {
        // Any model other than SLIM is reported as slim = false.
        return new SkinTextures(IdentifierWrapper.fromIdentifier(playerSkin.body().texturePath()), playerSkin.model() == PlayerModelType.SLIM);
    }

    public record SkinTextures(IdentifierWrapper texture, boolean slim) {}
}
