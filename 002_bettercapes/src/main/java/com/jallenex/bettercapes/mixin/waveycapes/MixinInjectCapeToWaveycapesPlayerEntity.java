/*
 * When the waveycapes mod is loaded, this hooks the return of a client player's skin lookup and
 * swaps in the player's equipped cape cosmetic. The cape is found by the player's UUID through the
 * shared player data handler. With no cape equipped, the original result stays. If no skin was
 * resolved, a full skin is built from the skin API instead.
 */
package com.jallenex.bettercapes.mixin.waveycapes;

import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 1100 is above the Mixin default of 1000.
 */
@Mixin(value = AbstractClientPlayer.class, priority = 1100)
public class MixinInjectCapeToWaveycapesPlayerEntity {
    @Inject(at = @At("RETURN"), method = "getSkin", cancellable = true)
    public void getSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        if (FabricLoader.getInstance().isModLoaded("waveycapes")) {
            PlayerSkin skinTextures = cir.getReturnValue();
            // The cast through Object is needed because the mixin class is not declared a
            // subclass; at runtime this is the player.
            AbstractClientPlayer player = (AbstractClientPlayer) (Object) this;

            Cosmetic cosmetic = PlayerDataHandler
                    .getInstance()
                    .getEquippedCosmetic(Cosmetic.CosmeticType.CAPE, player.getUUID());

            if (cosmetic == null) {
                return;
            }

            // The same texture object fills both the cape and elytra slots below.
            ClientAsset.DownloadedTexture capeTexture = new ClientAsset.DownloadedTexture(cosmetic.getTextureIdentifier().toIdentifier(),"");

            // No skin resolved yet: build one from the skin API with the equipped cape
            if (skinTextures == null) {
                // The local player gets its own skin from the API; every other player gets the
                // default skin for its UUID. The slim flag then chooses the SLIM or WIDE model.
                SkinApi.SkinTextures currentSkinTexture = player.isLocalPlayer() ? SkinApi.getPlayerSkin() : SkinApi.getDefaultSkin(player.getUUID());

                cir.setReturnValue(new PlayerSkin(
                    new ClientAsset.DownloadedTexture(currentSkinTexture.texture().toIdentifier(),""),
                    capeTexture,
                    capeTexture,
                    currentSkinTexture.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE,
                    true
                ));
                return;
            }

            // Keeps the resolved body, model and secure flag, and replaces only the cape and
            // elytra.
            if (skinTextures != null) {
                cir.setReturnValue(new PlayerSkin(
                    skinTextures.body(),
                    capeTexture,
                    capeTexture,
                    skinTextures.model(),
                    skinTextures.secure()
                ));
            }
        }
    }
}
