/*
 * Diverts method_70888 of class_11228 so that each CosmeticDisplayPlayerGuiElementRenderState gets
 * its own new CosmeticDisplayPlayerGuiElementRenderer instead of the method's normal handling. It
 * also closes all renderers made this way at the end of method_70890. The two injections share the
 * renderers list: the first adds to it and the second closes and empties it. So each renderer
 * lives until the next method_70890 call finishes.
 */
package com.jallenex.bettercapes.mixin.CapePlayer;

import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerGuiElementRenderState;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerGuiElementRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11228;
import net.minecraft.class_11246;
import net.minecraft.class_11256;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11228.class)
public class MixinGuiRenderer {

    @Shadow @Final
    class_11246 field_59914;
    @Shadow @Final
    private class_4597.class_4598 field_59917;
    /**
     * Holds one entry per matching render state since the last method_70890 finished, so they can
     * be closed together.
     */
    List<CosmeticDisplayPlayerGuiElementRenderer> renderers = new ArrayList<>();

    @Inject(method = "method_70888", at = @At("HEAD"), cancellable = true)
    private void instancedGuiElementRendering(class_11256 specialGuiElementRenderState, int windowScaleFactor, CallbackInfo ci) {
        // Other render state types fall through, and the original method runs for them.
        if (specialGuiElementRenderState instanceof CosmeticDisplayPlayerGuiElementRenderState instanced) {
            final CosmeticDisplayPlayerGuiElementRenderer renderer = new CosmeticDisplayPlayerGuiElementRenderer();
            renderers.add(renderer);
            renderer.method_70913(instanced, field_59914, windowScaleFactor);
            // Stops the original method_70888 body for this state; this is only allowed because
            // the injection is marked cancellable.
            ci.cancel();
        }
    }

    @Inject(method = "method_70890(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V", at = @At("TAIL"))
    private void clearUnusedRenderers(CallbackInfo ci) {
        for (CosmeticDisplayPlayerGuiElementRenderer renderer : renderers) {
            renderer.close();
        }
        // Emptied after closing so the next pass does not close the same renderers again.
        renderers.clear();
    }

}
