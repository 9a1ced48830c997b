/*
 * Exposes Screen's addRenderableWidget and children to mixins that extend this class, and adds an
 * empty handler at the head of extractRenderState. A subclass mixin overrides that handler, so on
 * its target screen each render pass runs the override before the screen's own state extraction.
 */
package com.jallenex.bettercapes.mixin.screen;

import java.util.List;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class MixinExposeRenderForInject {
    @Shadow
    protected abstract <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(
            T renderableWidgetEntry
    );

    @Shadow
    public abstract List<? extends GuiEventListener> children();

    @Inject(
            method = "extractRenderState",
            at = @At("HEAD")
    )
    protected void extractRenderState(CallbackInfo ci) {}
}
