/*
 * Hooks the start of PlayerModel's renderCloak; while the static CapePlayer.renderingCapePlayer
 * flag is set, it draws the cloak part itself with the caller's pose stack, vertex consumer, light
 * and overlay, and then cancels the method. With the flag clear it returns at once and renderCloak
 * runs unchanged.
 */
package com.jallenex.bettercapes.mixin.CapePlayer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.jallenex.bettercapes.screen.widget.capeplayer.CapePlayer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerModel.class, priority = 100)
public class MixinPlayerModel {
    @Shadow
    @Final
    private ModelPart cloak;

    @Inject(method = "renderCloak", at = @At("HEAD"), cancellable = true)
    private void preventCloakCancellation(PoseStack matrices, VertexConsumer vertices, int light, int overlay, CallbackInfo ci) {
        if (!CapePlayer.renderingCapePlayer) {
            return;
        }
        // Cancelling after this draw stops the rest of renderCloak's body from running for this
        // call.
        this.cloak.render(matrices, vertices, light, overlay);
        ci.cancel();
    }
}
