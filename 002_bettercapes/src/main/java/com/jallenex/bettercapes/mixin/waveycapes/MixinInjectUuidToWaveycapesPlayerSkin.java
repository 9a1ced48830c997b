/*
 * Attaches the profile UUID to each PlayerSkin that SkinManager builds from profile textures, so
 * the PlayerSkin hook can look up that player's cape cosmetic. It does this only while the
 * WaveyCapes compatibility flag is on.
 */
package com.jallenex.bettercapes.mixin.waveycapes;

import com.mojang.authlib.minecraft.MinecraftProfileTextures;
import com.jallenex.bettercapes.utils.ModCompatibility;
import com.jallenex.bettercapes.utils.PlayerSkinUuidAccess;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.SkinManager;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SkinManager.class)
public abstract class MixinInjectUuidToWaveycapesPlayerSkin {
    /**
     * cancellable is needed for setReturnValue to replace the returned future.
     */
    @Inject(
            method = "registerTextures",
            at = @At("RETURN"),
            cancellable = true
    )
    private void bettercapes$attachUuidToSkin(
            UUID profileId,
            MinecraftProfileTextures textures,
            CallbackInfoReturnable<CompletableFuture<PlayerSkin>> cir
    ) {
        if (!ModCompatibility.WAVEY_CAPES) return;

        CompletableFuture<PlayerSkin> originalFuture = cir.getReturnValue();
        // The skin is produced asynchronously, so the UUID is set when the future completes; if
        // the future fails, thenApply passes the failure on without running the lambda.
        CompletableFuture<PlayerSkin> modifiedFuture = originalFuture.thenApply(playerSkin -> {
            ((PlayerSkinUuidAccess) (Object) playerSkin).bettercapes$setUuid(profileId);
            return playerSkin;
        });
        cir.setReturnValue(modifiedFuture);
    }
}
