/*
 * Replaces the body of the ears render layer. The vanilla drawing is cancelled on every call, and
 * a player with an equipped ears cosmetic instead gets the layer's own ears model submitted with
 * that cosmetic's texture. The player is found by looking up the render state's entity id in the
 * client's current level, and the cosmetic by that player's UUID in PlayerDataHandler. Invisible
 * avatars, a missing level, non-player entities and players without an ears cosmetic get nothing
 * drawn by this layer.
 */
package com.jallenex.bettercapes.mixin.ears;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.Deadmau5EarsLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Deadmau5EarsLayer.class)
public abstract class MixinInjectEars extends RenderLayer<AvatarRenderState, PlayerModel> {

    /**
     * The ears model built by the target layer, reused here so only the texture changes.
     */
    @Shadow @Final
    private HumanoidModel<AvatarRenderState> model;

    public MixinInjectEars(RenderLayerParent<AvatarRenderState, PlayerModel> featureRendererContext) {
        super(featureRendererContext);
    }

    @Inject(
            at = @At("HEAD"),
            method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/AvatarRenderState;FF)V",
            cancellable = true
    )
    public void renderEars(
            PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int light, AvatarRenderState livingEntityRenderState, float yaw, float pitch, CallbackInfo ci
    ) {
        // Cancelled first, before any early return, so the vanilla ears are skipped on every path,
        // including those that draw nothing.
        ci.cancel();

        if (livingEntityRenderState.isInvisible) {
            return;
        }
        // Without a loaded level there is no entity to look up, so nothing is drawn.
        if (BetterCapes.getClient().level == null) {
            return;
        }

        if (BetterCapes.getClient().level.getEntity(livingEntityRenderState.id)
                instanceof Player playerEntity) {
            var cosmetic = PlayerDataHandler.getInstance().getEquippedCosmetic(
                    Cosmetic.CosmeticType.EARS, playerEntity.getUUID()
            );
            if (cosmetic == null) return;

            // A white-overlay progress of 0.0 means only the state's own hurt tint can affect the
            // overlay.
            int overlay = LivingEntityRenderer.getOverlayCoords(livingEntityRenderState, 0.0F);
            // armorCutoutNoCull draws both faces of the ears with cutout transparency; passing the
            // outline colour lets outlined players outline the ears too.
            submitNodeCollector.submitModel(
                    model,
                    livingEntityRenderState,
                    poseStack,
                    RenderTypes.armorCutoutNoCull(cosmetic.getTextureIdentifier().toIdentifier()),
                    light,
                    overlay,
                    livingEntityRenderState.outlineColor
            );
        }
    }
}
