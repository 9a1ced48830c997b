/*
 * Builds an immutable snapshot of what is needed to draw a player preview with cosmetics:
 * placement, size, skin, cosmetics and head yaw and pitch taken from the mouse position. The
 * public constructors shrink and raise the model when an ears cosmetic is present, then compute
 * the angles. They also ask CosmeticDisplayPlayerRenderer.getHoveredPart which part lies under the
 * mouse, using the first cosmetic's type. shadowHighlightState() derives a copy through the
 * private copying constructor. The copy keeps geometry and angles but turns the shadow off,
 * highlights cape, elytra and both ears, and marks itself as the shadow-highlight pass.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.List;

public final class PreviewRenderState {
    private static final float DEFAULT_YAW_MOUSE_DIVISOR = 140.0F;
    /**
     * A larger divisor than the default makes the yaw follow the mouse less steeply when ears are
     * worn.
     */
    private static final float EARS_YAW_MOUSE_DIVISOR = 350.0F;
    private static final float YAW_ROTATION_MULTIPLIER = 40.0F;
    private static final float DEGREES_TO_RADIANS = 0.017453292F;

    /**
     * The parts highlighted together in the copy made by shadowHighlightState().
     */
    private static final List<CosmeticDisplayPlayerRenderer.HighlightPart> ALL_SHADOW_HIGHLIGHT_PARTS = List.of(
            CosmeticDisplayPlayerRenderer.HighlightPart.CAPE,
            CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA,
            CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR,
            CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR
    );

    private final int x;
    private final int y;
    private final int size;
    private final double mouseX;
    private final double mouseY;
    private final IdentifierWrapper skin;
    private final boolean slim;
    private final boolean showElytra;
    private final boolean hasShadow;
    private final List<Cosmetic> cosmetics;
    private final double rotation;
    private final boolean highlightHovered;
    private final float yaw;
    private final float pitch;
    /**
     * Holds at least one entry: the public constructors store exactly one part, and the copying
     * constructor replaces a null or empty list with NONE.
     */
    private final List<CosmeticDisplayPlayerRenderer.HighlightPart> highlightedPart;
    private final CosmeticDisplayPlayerRenderer.HighlightPart shadowPartToShow;
    private final boolean shadowHighlightState;

    public PreviewRenderState(
            int x,
            int y,
            int size,
            double mouseX,
            double mouseY,
            IdentifierWrapper skin,
            boolean slim,
            boolean showElytra,
            boolean hasShadow,
            List<Cosmetic> cosmetics,
            double rotation,
            boolean highlightHovered,
            CosmeticDisplayPlayerRenderer.HighlightPart shadowPartToShow
    ) {
        // A null list becomes an empty one, and the stored list is an unmodifiable copy, so later
        // changes to the caller's list do not reach this state.
        this.cosmetics = cosmetics == null
                ? List.of()
                : List.copyOf(cosmetics);

        int calculatedY = y;
        int calculatedSize = size;

        boolean hasEars = hasEarsCosmetic(this.cosmetics);

        // With ears the model shrinks by 10 and moves up by a tenth of the new size: size 100
        // becomes 90, and y drops by (int)(90 * 0.1F) = 9.
        if(hasEars) {
            calculatedSize -= 10;
            calculatedY -= (int) (calculatedSize * 0.1F);
        }

        this.x = x;
        this.y = calculatedY;
        this.size = calculatedSize;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.skin = skin;
        this.slim = slim;
        this.showElytra = showElytra;
        this.hasShadow = hasShadow;
        this.rotation = rotation;
        this.highlightHovered = highlightHovered;
        this.shadowPartToShow = normalizeShadowPart(shadowPartToShow);
        this.shadowHighlightState = false;

        this.yaw = calculateYaw(x, mouseX, hasEars);
        // Pitch uses the adjusted y and size, so the ears shift also moves the point the head
        // looks from.
        this.pitch = calculatePitch(x, calculatedY, calculatedSize, mouseX, mouseY);

        // Only the first cosmetic decides the type passed to hover detection; an empty list or a
        // null type falls back to CAPE.
        Cosmetic.CosmeticType type = Cosmetic.CosmeticType.CAPE;

        if (!this.cosmetics.isEmpty()) {
            Cosmetic firstCosmetic = this.cosmetics.get(0);

            if (firstCosmetic != null && firstCosmetic.cosmeticType != null) {
                type = firstCosmetic.cosmeticType;
            }
        }

        CosmeticDisplayPlayerRenderer.HighlightPart hoveredPart =
                CosmeticDisplayPlayerRenderer.getHoveredPart(
                        x,
                        calculatedY,
                        mouseX,
                        mouseY,
                        showElytra,
                        type
                );

        // When hover highlighting is off, the list holds NONE whatever the mouse is over.
        this.highlightedPart = List.of(
                highlightHovered
                        ? normalizeHighlightedPart(hoveredPart)
                        : CosmeticDisplayPlayerRenderer.HighlightPart.NONE
        );
    }

    public PreviewRenderState(
            int x,
            int y,
            int size,
            double mouseX,
            double mouseY,
            IdentifierWrapper skin,
            boolean slim,
            boolean showElytra,
            boolean hasShadow,
            List<Cosmetic> cosmetics,
            double rotation,
            boolean highlightHovered
    ) {
        this(
                x,
                y,
                size,
                mouseX,
                mouseY,
                skin,
                slim,
                showElytra,
                hasShadow,
                cosmetics,
                rotation,
                highlightHovered,
                CosmeticDisplayPlayerRenderer.HighlightPart.NONE
        );
    }

    /**
     * Copying constructor: yaw and pitch are taken from the source instead of being recomputed,
     * and the cosmetics list is shared because the source already holds an unmodifiable copy.
     */
    private PreviewRenderState(
            PreviewRenderState source,
            boolean hasShadow,
            boolean highlightHovered,
            List<CosmeticDisplayPlayerRenderer.HighlightPart> highlightedPart,
            CosmeticDisplayPlayerRenderer.HighlightPart shadowPartToShow,
            boolean shadowHighlightState
    ) {
        this.x = source.x;
        this.y = source.y;
        this.size = source.size;
        this.mouseX = source.mouseX;
        this.mouseY = source.mouseY;
        this.skin = source.skin;
        this.slim = source.slim;
        this.showElytra = source.showElytra;
        this.hasShadow = hasShadow;
        this.cosmetics = source.cosmetics;
        this.rotation = source.rotation;
        this.highlightHovered = highlightHovered;
        this.yaw = source.yaw;
        this.pitch = source.pitch;
        this.highlightedPart = normalizeHighlightedParts(highlightedPart);
        this.shadowPartToShow = normalizeShadowPart(shadowPartToShow);
        this.shadowHighlightState = shadowHighlightState;
    }

    /**
     * Only CAPE, ELYTRA, LEFT_EAR and RIGHT_EAR can show a shadow; null and every other part map
     * to NONE.
     */
    private static CosmeticDisplayPlayerRenderer.HighlightPart normalizeShadowPart(
            CosmeticDisplayPlayerRenderer.HighlightPart part
    ) {
        if(part == null) {
            return CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
        }

        return switch(part) {
            case CAPE, ELYTRA, LEFT_EAR, RIGHT_EAR -> part;
            default -> CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
        };
    }

    private static CosmeticDisplayPlayerRenderer.HighlightPart normalizeHighlightedPart(
            CosmeticDisplayPlayerRenderer.HighlightPart part
    ) {
        return part == null
                ? CosmeticDisplayPlayerRenderer.HighlightPart.NONE
                : part;
    }

    /**
     * A null or empty list becomes a single NONE, and null entries are replaced by NONE one for
     * one, so the size is kept.
     */
    private static List<CosmeticDisplayPlayerRenderer.HighlightPart> normalizeHighlightedParts(
            List<CosmeticDisplayPlayerRenderer.HighlightPart> parts
    ) {
        if(parts == null || parts.isEmpty()) {
            return List.of(CosmeticDisplayPlayerRenderer.HighlightPart.NONE);
        }

        List<CosmeticDisplayPlayerRenderer.HighlightPart> normalizedParts = parts.stream()
                .map(PreviewRenderState::normalizeHighlightedPart)
                .toList();

        if(normalizedParts.isEmpty()) {
            return List.of(CosmeticDisplayPlayerRenderer.HighlightPart.NONE);
        }

        return normalizedParts;
    }

    /**
     * Returns a new state rather than changing this one; the shadow part to show carries over
     * unchanged.
     */
    public PreviewRenderState shadowHighlightState() {
        return new PreviewRenderState(
                this,
                false,
                true,
                ALL_SHADOW_HIGHLIGHT_PARTS,
                shadowPartToShow,
                true
        );
    }

    /**
     * Null entries are skipped, and the loop returns at the first EARS cosmetic.
     */
    public static boolean hasEarsCosmetic(List<Cosmetic> cosmetics) {
        if(cosmetics == null || cosmetics.isEmpty()) return false;

        for(Cosmetic cosmetic : cosmetics) {
            if(cosmetic != null && cosmetic.cosmeticType == Cosmetic.CosmeticType.EARS) {
                return true;
            }
        }

        return false;
    }

    /**
     * The horizontal mouse offset from x goes through atan, is clamped, then scaled. For example,
     * x=100, mouseX=240 and no ears give offset -140, and atan(-1) ≈ -0.785. Multiplied by 0.01745
     * and by 40, this gives a yaw of ≈ -0.548.
     */
    private static float calculateYaw(int x, double mouseX, boolean hasEars) {
        double mouseOffsetX = x - mouseX;
        float mouseDivisor = hasEars ? EARS_YAW_MOUSE_DIVISOR : DEFAULT_YAW_MOUSE_DIVISOR;

        float yaw = (float) Math.atan(mouseOffsetX / mouseDivisor);

        // atan stays within about ±1.571. The ±1.1 clamp takes effect once |offset / divisor|
        // exceeds about 1.96, which is roughly 275 units from x without ears.
        yaw = Math.max(-1.1F, Math.min(1.1F, yaw));

        return yaw * DEGREES_TO_RADIANS * YAW_ROTATION_MULTIPLIER;
    }

    private static float calculatePitch(
            int x,
            int y,
            int size,
            double mouseX,
            double mouseY
    ) {
        // The offset is positive when the mouse is above y. Subtracting 1.3 times the size moves
        // the reference point below y.
        double mouseOffsetY = -mouseY + y;

        mouseOffsetY -= size * 1.3F;

        // For example, y=50, size=90 and mouseY=100 give 50 - 100 - 117 = -167. atan(-4.175) ≈
        // -1.335, negated to 1.335, then clamped to 1.1. Multiplied by 0.01745 and by 20, this
        // gives a pitch of ≈ 0.384.
        float pitch = -(float) Math.atan(mouseOffsetY / 40.0D);

        pitch = Math.max(-1.1F, Math.min(1.1F, pitch));

        return pitch * DEGREES_TO_RADIANS * 20.0F;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int size() {
        return size;
    }

    public double mouseX() {
        return mouseX;
    }

    public double mouseY() {
        return mouseY;
    }

    public IdentifierWrapper skin() {
        return skin;
    }

    public boolean slim() {
        return slim;
    }

    public boolean showElytra() {
        return showElytra;
    }

    public boolean hasShadow() {
        return hasShadow;
    }

    public List<Cosmetic> cosmetics() {
        return cosmetics;
    }

    public double rotation() {
        return rotation;
    }

    public boolean highlightHovered() {
        return highlightHovered;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    /**
     * Always at least one element; NONE means nothing is highlighted.
     */
    public List<CosmeticDisplayPlayerRenderer.HighlightPart> highlightedPart() {
        return highlightedPart;
    }

    public CosmeticDisplayPlayerRenderer.HighlightPart shadowPartToShow() {
        return shadowPartToShow;
    }

    /**
     * True only on copies produced by shadowHighlightState().
     */
    public boolean isShadowHighlightState() {
        return shadowHighlightState;
    }
}
