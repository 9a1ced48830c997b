/*
 * Replaces the cape and elytra textures in the skin that the client player's getSkin returns, but
 * only while the waveycapes mod is loaded. The cape comes from the config handler for the local
 * player and from a UUID-keyed data handler for anyone else. A missing cape, a cape with no type,
 * or the DEFAULT type leaves the original result untouched.
 */
package com.jallenex.bettercapes.mixin;

import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.PlayerCapeDataHandler;
import com.jallenex.bettercapes.data.cape.Cape;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractClientPlayer.class, priority = 1100)
public class MixinPlayerEntity{

    /**
     * Injected at RETURN so the result of the original getSkin is readable through cir and can be
     * swapped with setReturnValue.
     */
    @Inject(at = @At("RETURN"), method = "getSkin", cancellable = true)
    public void getSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        if (!FabricLoader.getInstance().isModLoaded("waveycapes")) {
            return;
        }
        PlayerSkin skinTextures = cir.getReturnValue();
        AbstractClientPlayer player = (AbstractClientPlayer) (Object)this;
        Cape cape;
        if(player.isLocalPlayer()) {
            cape = ConfigHandler.getInstance().getPlayerCape();
        } else {
            cape = PlayerCapeDataHandler.getInstance().getPlayerCape(player.getUUID());
        }
        // Checking for a null type first keeps the DEFAULT comparison from throwing.
        if(cape == null || cape.type == null) return;
        if(cape.type.equals(Cape.CapeType.DEFAULT)) return;
        // The same texture value goes into both the cape and elytra slots of the new PlayerSkin,
        // so the elytra shows the chosen cape.
        ClientAsset.DownloadedTexture capeTexture = new ClientAsset.DownloadedTexture(cape.getCapeTexture(), "");
        if (skinTextures == null) {
            // With no original result, the skin is built from SkinApi instead: the player's own
            // skin when local, otherwise the default skin for the UUID. The model comes from the
            // slim flag and the result is marked secure.
            SkinApi.SkinTextures currentSkinTexture = player.isLocalPlayer() ? SkinApi.getPlayerSkin() : SkinApi.getDefaultSkin(player.getUUID());
            cir.setReturnValue(new PlayerSkin(
                    new ClientAsset.DownloadedTexture(currentSkinTexture.texture().toIdentifier(), ""),
                    capeTexture,
                    capeTexture,
                    currentSkinTexture.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE,
                    true
            ));
        } else {
            if (skinTextures != null) {
                // Keeps the original body texture, model and secure flag, and replaces only the
                // cape and elytra.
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
