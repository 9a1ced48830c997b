/*
 * Replaces the skin that PlayerInfo.getSkin returns with one carrying the player's equipped cape
 * cosmetic, but only when the waveycapes mod is loaded. The cape is looked up by profile id
 * through PlayerDataHandler, and the original skin's other fields are kept.
 */
package com.jallenex.bettercapes.mixin.waveycapes;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerInfo.class)
public class MixinInjectCapeToWaveycapesPlayerInfo {
    /**
     * The shadowed profile supplies the id used to look up the equipped cape.
     */
    @Shadow @Final private GameProfile profile;

    /**
     * Injecting at TAIL lets the hook read getSkin's computed result and then replace it.
     */
    @Inject(method = "getSkin", at = @At(value = "TAIL"), cancellable = true)
    private void getCapeTexture(CallbackInfoReturnable<PlayerSkin> cir) {
        if (FabricLoader.getInstance().isModLoaded("waveycapes")) {
            PlayerSkin skinTextures = cir.getReturnValue();

            Cosmetic cosmetic = PlayerDataHandler
                    .getInstance().
                    getEquippedCosmetic(Cosmetic.CosmeticType.CAPE, profile.id());

            // With no cape equipped, the vanilla skin is returned unchanged.
            if (cosmetic == null) {
                return;
            }

            // The same texture object fills both cape-related slots below.
            ClientAsset.DownloadedTexture capeTexture = new ClientAsset.DownloadedTexture(cosmetic.getTextureIdentifier().toIdentifier(),"");
            // A null original skin is left as is, because the body, model and secure flag are
            // copied from it.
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
