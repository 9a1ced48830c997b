/*
 * Stores a profile UUID on each PlayerSkin. When the WaveyCapes compatibility flag is on, it makes
 * cape() and elytra() return the equipped cape cosmetic's texture for that UUID. The SkinManager
 * hook sets the UUID when a skin finishes loading, and the with hook copies it onto the patched
 * skin. When the flag is off, no UUID is stored, or no cape is equipped, each hook returns without
 * changing the vanilla result.
 */
package com.jallenex.bettercapes.mixin.waveycapes;

import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.utils.ModCompatibility;
import com.jallenex.bettercapes.utils.PlayerSkinUuidAccess;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerSkin.class)
public abstract class MixinInjectTextureToWaveycapesPlayerSkin
        implements PlayerSkinUuidAccess {

    /**
     * Null until a UUID is attached; while null, cape() and elytra() keep their vanilla results.
     */
    @Unique
    private @Nullable UUID bettercapes$uuid;

    @Override
    public @Nullable UUID bettercapes$getUuid() {
        return bettercapes$uuid;
    }

    @Override
    public void bettercapes$setUuid(@Nullable UUID uuid) {
        this.bettercapes$uuid = uuid;
    }

    /**
     * Cancellable so setReturnValue can replace the vanilla texture and skip the original body.
     */
    @Inject(
            method = "cape",
            at = @At("HEAD"),
            cancellable = true
    )
    private void bettercapes$getCapeTexture(
            CallbackInfoReturnable<ClientAsset.Texture> cir
    ) {
        if (!ModCompatibility.WAVEY_CAPES) return;

        UUID uuid = this.bettercapes$uuid;
        if (uuid == null) return;

        ClientAsset.Texture texture = getTexture(uuid);
        if (texture != null) {
            cir.setReturnValue(texture);
        }
    }

    /**
     * Uses the same cape lookup, so the elytra shows the cape cosmetic's texture.
     */
    @Inject(
            method = "elytra",
            at = @At("HEAD"),
            cancellable = true
    )
    private void bettercapes$getElytraTexture(
            CallbackInfoReturnable<ClientAsset.Texture> cir
    ) {
        if (!ModCompatibility.WAVEY_CAPES) return;

        UUID uuid = this.bettercapes$uuid;
        if (uuid == null) return;

        ClientAsset.Texture texture = getTexture(uuid);
        if (texture != null) {
            cir.setReturnValue(texture);
        }
    }

    /**
     * Returns null when no cape is equipped, which both callers treat as keeping the vanilla
     * texture.
     */
    private ClientAsset.Texture getTexture(UUID uuid) {
        var cosmetic =
                PlayerDataHandler.getInstance().getEquippedCosmetic(
                        Cosmetic.CosmeticType.CAPE,
                        uuid
                );

        if (cosmetic == null) return null;

        return new ClientAsset.DownloadedTexture(cosmetic.getTextureIdentifier().toIdentifier(), "");
    }

    /**
     * with builds a new PlayerSkin whose UUID field starts null, so the source's UUID is copied
     * onto the result.
     */
    @Inject(
            method = "with",
            at = @At("RETURN")
    )
    private void bettercapes$copyUuidToPatchedSkin(
            PlayerSkin.Patch patch,
            CallbackInfoReturnable<PlayerSkin> cir
    ) {
        if (!ModCompatibility.WAVEY_CAPES) return;

        PlayerSkin result = cir.getReturnValue();
        ((PlayerSkinUuidAccess) (Object) result).bettercapes$setUuid(this.bettercapes$uuid);
    }
}
