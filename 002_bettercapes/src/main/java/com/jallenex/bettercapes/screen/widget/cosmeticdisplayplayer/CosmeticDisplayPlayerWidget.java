/*
 * Shows a player model wearing the given cosmetics as a clickable widget that the user can spin by
 * dragging sideways; two seconds after the last interaction it eases back to facing forward. The
 * suppliers are read again on every render, so skin, slim model, elytra and cosmetic changes
 * appear without rebuilding the widget. Each render first advances the rotation animation, then
 * packs the current state into a PreviewRenderState for CosmeticDisplayPlayerRenderer.drawPreview.
 * The click bounds scale with size against a 72-pixel base and are recomputed whenever position or
 * size changes.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;

public class CosmeticDisplayPlayerWidget extends UIWrapper.CustomRendererClickableWidget {
    /**
     * Horizontal drag scale: a 10-pixel drag turns the model 18.5 degrees.
     */
    private static final double ROTATION_DEGREES_PER_PIXEL = 1.85D;
    private static final long ROTATION_IDLE_DELAY_MS = 2000L;
    /**
     * Exponential decay rate per second; one capped 0.1-second step multiplies rotation by
     * exp(-0.75), about 0.47.
     */
    private static final double ROTATION_RETURN_SPEED = 7.5D;
    /**
     * Caps the time step so that one long gap between frames moves rotation by at most that single
     * step.
     */
    private static final double MAX_ANIMATION_DELTA_SECONDS = 0.1D;
    private static final double ROTATION_RESET_THRESHOLD = 0.05D;
    /**
     * The clickable box is measured at the base size of 72 and scaled by size / 72 for other
     * sizes.
     */
    private static final double BASE_PREVIEW_HALF_WIDTH = 42.0D;
    private static final double BASE_PREVIEW_TOP_OFFSET = 155.0D;
    private static final double BASE_PREVIEW_BOTTOM_OFFSET = 6.0D;
    private static final double BASE_PREVIEW_SIZE = 72.0D;

    private final Supplier<IdentifierWrapper> skinSupplier;
    private final Supplier<Boolean> slimSupplier;
    private final Supplier<Boolean> elytraSupplier;
    private final Supplier<List<Cosmetic>> cosmeticsSupplier;

    private int centerX;
    private int baseY;
    private int size;
    private double rotation = 0.0D;
    /**
     * Gates the return animation; drags, releases and setRotation all restart this two-second
     * wait.
     */
    private long lastInteractionMs = System.currentTimeMillis();
    /**
     * Time of the previous animation update, used to measure the frame delta.
     */
    private long lastAnimationMs = System.currentTimeMillis();
    private boolean dragging = false;
    private boolean highlightHovered;
    private boolean showShadow;
    /**
     * Never null, because the setter maps null to NONE.
     */
    private CosmeticDisplayPlayerRenderer.HighlightPart shadowPartToShow;

    public CosmeticDisplayPlayerWidget(
            int centerX,
            int baseY,
            int size,
            Supplier<IdentifierWrapper> skinSupplier,
            Supplier<Boolean> slimSupplier,
            Supplier<Boolean> elytraSupplier,
            Supplier<List<Cosmetic>> cosmeticsSupplier
    ) {
        this(centerX, baseY, size, skinSupplier, slimSupplier, elytraSupplier, cosmeticsSupplier, false, false);
    }

    public CosmeticDisplayPlayerWidget(
            int centerX,
            int baseY,
            int size,
            Supplier<IdentifierWrapper> skinSupplier,
            Supplier<Boolean> slimSupplier,
            Supplier<Boolean> elytraSupplier,
            Supplier<List<Cosmetic>> cosmeticsSupplier,
            boolean highlightHovered,
            boolean showShadow
    ) {
        // With size 72, centerX 100 and baseY 200, the box starts at (58, 45) and is 84 wide and
        // 161 tall, so it reaches 6 pixels below baseY.
        super(
                centerX - getClickableHalfWidth(size),
                baseY - getClickableTopOffset(size),
                getClickableHalfWidth(size) * 2,
                getClickableTopOffset(size) + getClickableBottomOffset(size),
                new TextWrapper().addComponent("Cosmetic Preview")
        );

        this.shadowPartToShow = CosmeticDisplayPlayerRenderer.HighlightPart.NONE;

        this.centerX = centerX;
        this.baseY = baseY;
        this.size = size;

        this.skinSupplier = Objects.requireNonNull(skinSupplier, "skinSupplier");
        this.slimSupplier = Objects.requireNonNull(slimSupplier, "slimSupplier");
        this.elytraSupplier = Objects.requireNonNull(elytraSupplier, "elytraSupplier");
        this.cosmeticsSupplier = Objects.requireNonNull(cosmeticsSupplier, "cosmeticsSupplier");

        this.highlightHovered = highlightHovered;
        this.showShadow = showShadow;
    }

    @Override
    public void onRender(Object graphics, int mouseX, int mouseY) {
        updateRotationAnimation();

        CosmeticDisplayPlayerRenderer.drawPreview(graphics, createPreviewRenderState(mouseX, mouseY));
    }

    private PreviewRenderState createPreviewRenderState(double mouseX, double mouseY) {
        // Boolean.TRUE.equals treats a null supplier result as false.
        return new PreviewRenderState(
                centerX,
                baseY,
                size,
                mouseX,
                mouseY,
                skinSupplier.get(),
                Boolean.TRUE.equals(slimSupplier.get()),
                Boolean.TRUE.equals(elytraSupplier.get()),
                showShadow,
                cosmeticsSupplier.get(),
                rotation,
                highlightHovered,
                shadowPartToShow
        );
    }

    @Override
    public void onClick() {}

    @Override
    public void onMouseDown(double mouseX, double mouseY) {
        dragging = true;
        lastInteractionMs = System.currentTimeMillis();
    }

    @Override
    public void onMouseUp(double mouseX, double mouseY) {
        stopDragging();
    }

    @Override
    public void onMouseDragged(double mouseX, double mouseY, double mouseDragX, double mouseDragY) {
        // Only drags that began with onMouseDown on this widget rotate the model.
        if(!dragging) return;

        // The release can happen where onMouseUp is not received, so the button state is read
        // directly.
        if(!isLeftMouseButtonDown()) {
            stopDragging();
            return;
        }

        // Dragging right turns rotation negative: 20 pixels from 0 gives -37, and the result is
        // kept within -180 to 180.
        rotation = normalizeRotation(rotation - mouseDragX * ROTATION_DEGREES_PER_PIXEL);
        lastInteractionMs = System.currentTimeMillis();
    }

    private void stopDragging() {
        dragging = false;
        lastInteractionMs = System.currentTimeMillis();
    }

    private void updateRotationAnimation() {
        long now = System.currentTimeMillis();
        long elapsedMs = now - lastAnimationMs;
        lastAnimationMs = now;

        // Ends a drag whose release was missed, so the idle timer can start.
        if(dragging && !isLeftMouseButtonDown()) {
            dragging = false;
            lastInteractionMs = now;
        }

        // Skips the update when the clock did not advance or went backwards.
        if(elapsedMs <= 0L || dragging) return;

        if(now - lastInteractionMs < ROTATION_IDLE_DELAY_MS) return;

        // Snaps small values to exactly zero instead of decaying them forever.
        if(Math.abs(rotation) < ROTATION_RESET_THRESHOLD) {
            rotation = 0.0D;
            return;
        }

        // Ease the rotation back towards zero exponentially once the user has been idle long enough
        double deltaSeconds = Math.min(elapsedMs / 1000.0D, MAX_ANIMATION_DELTA_SECONDS);
        // At about 60 frames per second (16 ms), the factor is exp(-0.12), roughly 0.887 per
        // frame.
        double factor = Math.exp(-ROTATION_RETURN_SPEED * deltaSeconds);

        rotation *= factor;

        if(Math.abs(rotation) < ROTATION_RESET_THRESHOLD) {
            rotation = 0.0D;
        }
    }

    private static boolean isLeftMouseButtonDown() {
        return Minecraft.getInstance().mouseHandler.isLeftPressed();
    }

    /**
     * x is the model's center and y its base, not the box's top-left corner.
     */
    public void setPreviewPosition(int x, int y) {
        this.centerX = x;
        this.baseY = y;
        updateClickableBounds();
    }

    public void setPreviewSize(int size) {
        this.size = size;
        updateClickableBounds();
    }

    /**
     * Also restarts the idle timer, so the new angle holds for two seconds before easing back.
     */
    public void setRotation(double rotation) {
        this.rotation = normalizeRotation(rotation);
        this.lastInteractionMs = System.currentTimeMillis();
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Resetting lastAnimationMs keeps the next frame's delta from including the time before the
     * reset.
     */
    public void resetRotation() {
        rotation = 0.0D;
        dragging = false;
        lastInteractionMs = System.currentTimeMillis();
        lastAnimationMs = System.currentTimeMillis();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isHighlightHovered() {
        return highlightHovered;
    }

    public void setHighlightHovered(boolean highlightHovered) {
        this.highlightHovered = highlightHovered;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public CosmeticDisplayPlayerRenderer.HighlightPart getShadowPartToShow() {
        return shadowPartToShow;
    }

    public void setShadowPartToShow(CosmeticDisplayPlayerRenderer.HighlightPart shadowPartToShow) {
        this.shadowPartToShow = shadowPartToShow == null
                ? CosmeticDisplayPlayerRenderer.HighlightPart.NONE
                : shadowPartToShow;
    }

    /**
     * Must run after any change to centerX, baseY or size, or clicks will hit stale bounds.
     */
    private void updateClickableBounds() {
        setX(centerX - getClickableHalfWidth(size));
        setY(baseY - getClickableTopOffset(size));

        width = getClickableHalfWidth(size) * 2;
        height = getClickableTopOffset(size) + getClickableBottomOffset(size);
    }

    private static double normalizeRotation(double rotation) {
        // Java's remainder keeps the dividend's sign, so 370 becomes 10, 270 becomes -90 and -190
        // becomes 170.
        rotation %= 360.0D;

        if(rotation > 180.0D) {
            rotation -= 360.0D;
        }
        else if(rotation < -180.0D) {
            rotation += 360.0D;
        }

        return rotation;
    }

    /**
     * Rounding up keeps the box from being smaller than the scaled size; size 36 gives a half
     * width of 21, a top offset of 78 and a bottom offset of 3.
     */
    private static int getClickableHalfWidth(int size) {
        double scale = size / BASE_PREVIEW_SIZE;

        return (int) Math.ceil(BASE_PREVIEW_HALF_WIDTH * scale);
    }

    private static int getClickableTopOffset(int size) {
        double scale = size / BASE_PREVIEW_SIZE;

        return (int) Math.ceil(BASE_PREVIEW_TOP_OFFSET * scale);
    }

    private static int getClickableBottomOffset(int size) {
        double scale = size / BASE_PREVIEW_SIZE;

        return (int) Math.ceil(BASE_PREVIEW_BOTTOM_OFFSET * scale);
    }
}
