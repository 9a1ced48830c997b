/*
 * Rewrites a player's render state after the avatar renderer has filled it, so a player with an
 * equipped cape cosmetic is drawn with that cosmetic's texture as both cape and elytra. The hook
 * finds the cosmetic by the player's UUID in PlayerDataHandler. It then builds a new PlayerSkin
 * that keeps the existing body, model and secure values, and forces the cape to show.
 */
package com.jallenex.bettercapes.mixin.cape;

import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AvatarRenderer.class, priority = 100)
public abstract class MixinApplyCapeTexture extends LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> {
    /**
     * Exists so the class can extend LivingEntityRenderer, whose constructor takes these three
     * arguments.
     */
    public MixinApplyCapeTexture(EntityRendererProvider.Context context, PlayerModel entityModel, float shadowRadius) {
        super(context, entityModel, shadowRadius);
    }

    /**
     * Runs at RETURN so the vanilla values are already in the state; changes made earlier would be
     * replaced by the vanilla assignments.
     */
    @Inject(
            at = @At("RETURN"),
            method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V"
    )
    public void updateRenderStateReturn(Avatar playerLikeEntity, AvatarRenderState playerEntityRenderState, float partialTickDelta, CallbackInfo ci) {
        // The cast to Object lets the pattern bind cosmetic. A null result fails the instanceof
        // test, so non-player avatars and players without a cape cosmetic keep the state vanilla
        // computed.
        if (playerLikeEntity instanceof Player playerEntity
                && (Object) PlayerDataHandler.getInstance().getEquippedCosmetic(
                        Cosmetic.CosmeticType.CAPE, playerEntity.getUUID()
        ) instanceof Cosmetic cosmetic) {
            PlayerSkin existingSkinContainer = playerEntityRenderState.skin;

            // Arguments are body, cape, elytra, model and secure; the same cosmetic texture fills
            // both the cape and the elytra slot.
            PlayerSkin patchedSkinContainer = new PlayerSkin(
                    existingSkinContainer.body(),
                    new ClientAsset.DownloadedTexture(cosmetic.getTextureIdentifier().toIdentifier(), ""),
                    new ClientAsset.DownloadedTexture(cosmetic.getTextureIdentifier().toIdentifier(), ""),
                    existingSkinContainer.model(),
                    existingSkinContainer.secure()
            );

            // Overrides whatever extractRenderState stored, so the cosmetic cape is drawn even
            // when that step turned the cape off.
            playerEntityRenderState.showCape = true;
            playerEntityRenderState.skin = patchedSkinContainer;
        }
    }
}
