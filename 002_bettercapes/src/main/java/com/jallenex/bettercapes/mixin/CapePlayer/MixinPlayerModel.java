/*
 * While CapePlayer.renderingCapePlayer is set, this replaces the body of class_591's renderCape.
 * The shadowed field_3485 is drawn with method_22698 using the same matrices, vertices, light and
 * overlay, and the original method is cancelled.
 */
package com.jallenex.bettercapes.mixin.CapePlayer;

import com.jallenex.bettercapes.screen.widget.capeplayer.CapePlayer;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_591.class, priority = 100)
public class MixinPlayerModel {
	@Shadow @Final private class_630 field_3485;

	@Inject(method = "renderCape", at = @At("HEAD"), cancellable = true)
	private void preventCloakCancellation(class_4587 matrices, class_4588 vertices, int light, int overlay, CallbackInfo ci) {
		// When the static flag is false, the callback returns early and renderCape runs as usual.
		if (!CapePlayer.renderingCapePlayer) return;
		this.field_3485.method_22698(matrices, vertices, light, overlay);
		ci.cancel();
	}
}
