/*
 * Immutable picture-in-picture render state for a cosmetic preview player. It wraps a
 * PreviewRenderState and derives three things from its position and size: a padded pixel box, a
 * scale of size plus 25, and a ScreenRectangle over that box.
 * CosmeticDisplayPlayerGuiElementRenderer draws it into a texture.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public record CosmeticDisplayPlayerGuiElementRenderState(
        PreviewRenderState state,
        CosmeticDisplayPlayerGuiElementRenderState.RenderBounds renderBounds,
        float scale,
        @Nullable ScreenRectangle bounds
) implements PictureInPictureRenderState {
    /**
     * PADDING widens the box on every side, and EXTRA_SCALE is added to the size to get the scale.
     */
    private static final int PADDING = 40;
    private static final int EXTRA_SCALE = 25;

    /**
     * The private constructor chain builds renderBounds first, because bounds is derived from it.
     */
    public CosmeticDisplayPlayerGuiElementRenderState(PreviewRenderState state) {
        this(state, RenderBounds.from(state), CosmeticDisplayPlayerGuiElementRenderState.calculateScale(state));
    }

    private CosmeticDisplayPlayerGuiElementRenderState(PreviewRenderState state, RenderBounds renderBounds, float scale) {
        this(state, renderBounds, scale, CosmeticDisplayPlayerGuiElementRenderState.createBounds(renderBounds));
    }

    private static float calculateScale(PreviewRenderState state) {
        return (float)(state.size() + CosmeticDisplayPlayerGuiElementRenderState.EXTRA_SCALE);
    }

    public int x() {
        return this.state.x();
    }

    public int y() {
        return this.state.y();
    }

    public int size() {
        return this.state.size();
    }

    @Override
    public int x0() {
        return this.renderBounds.x0();
    }

    @Override
    public int y0() {
        return this.renderBounds.y0();
    }

    @Override
    public int x1() {
        return this.renderBounds.x1();
    }

    @Override
    public int y1() {
        return this.renderBounds.y1();
    }

    /**
     * The null last argument means no scissor rectangle, which matches scissorArea() returning
     * null.
     */
    private static ScreenRectangle createBounds(RenderBounds renderBounds) {
        return PictureInPictureRenderState.getBounds(renderBounds.x0(), renderBounds.y0(), renderBounds.x1(), renderBounds.y1(), null);
    }

    @Override
    public @Nullable ScreenRectangle scissorArea() {
        return null;
    }

    @Override
    public @Nullable ScreenRectangle bounds() {
        return this.bounds;
    }

    public record RenderBounds(int x0, int y0, int x1, int y1) {
        /**
         * The box spans size horizontally and 2.5 × size upward from y, with 40 px of padding on
         * each side. For example, x 100, y 200 and size 45 give x0 38, x1 163, y0 47 and y1 239,
         * because 87.5 and 112.5 truncate to 87 and 112.
         */
        public static RenderBounds from(PreviewRenderState state) {
            int x0 = state.x() - state.size() / 2 - CosmeticDisplayPlayerGuiElementRenderState.PADDING;
            int y0 = (int)((float)state.y() - (float)state.size() * 2.5F) - CosmeticDisplayPlayerGuiElementRenderState.PADDING;
            int x1 = state.x() - state.size() / 2 + state.size() + CosmeticDisplayPlayerGuiElementRenderState.PADDING;
            int y1 = (int)((float)state.y() - (float)state.size() * 2.5F) + (int)((float)state.size() * 2.5F) + CosmeticDisplayPlayerGuiElementRenderState.PADDING;
            return new RenderBounds(x0, y0, x1, y1);
        }
    }
}
