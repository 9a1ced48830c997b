/*
 * Draws a rotated player preview with cape, elytra and ear cosmetics as a GUI picture-in-picture
 * element, and maps mouse positions to the cosmetic part under the cursor. drawPreview only queues
 * a render state, and render later receives a matrix stack and collector for the actual drawing.
 * render pushes a transform, shifts and rotates the model, sets player-skin lighting, and draws
 * the skin model. It then draws each cosmetic pushed slightly forward, optionally preceded by a
 * shadow copy. Hover detection uses fixed pixel boxes placed relative to the preview anchor.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer;

import com.mojang.blaze3d.platform.Lighting;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.ShadowTextureHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.PlaceholderTextureProvider;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer.CapeRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer.EarsRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer.ElytraRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer.SkinModelRenderer;
import com.jallenex.bettercapes.wrapper.MatrixStackWrapper;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Quaternionf;

public class CosmeticDisplayPlayerRenderer {

    /**
     * The graphics argument must be a GuiGraphicsExtractor or the cast throws; nothing is drawn
     * here, the state is only queued for the picture-in-picture pass.
     */
    public static void drawPreview(Object graphics, PreviewRenderState state) {
        ((GuiGraphicsExtractor) graphics).guiRenderState.addPicturesInPictureState(new CosmeticDisplayPlayerGuiElementRenderState(state));
    }

    public static void render(Object matrixStack, PreviewRenderState state, SubmitNodeCollector submitNodeCollector) {
        MatrixStackWrapper matrixStackWrapper = new MatrixStackWrapper(matrixStack);
        // Paired with the pop at the end so the translation and rotation never leak into the
        // caller's stack.
        matrixStackWrapper.push();

        Quaternionf entityRotation = createEntityRotation(state);
        // Applied before the rotation is multiplied in, so the model turns about the shifted
        // origin instead of the shift itself being rotated.
        matrixStackWrapper.translate(0.0, -1.9, 0.0);

        matrixStackWrapper.multiply(entityRotation);

        setupPlayerLighting();
        
        renderEntity(matrixStackWrapper, state, submitNodeCollector);
        matrixStackWrapper.pop();
    }

    private static Quaternionf createEntityRotation(PreviewRenderState state) {
        // Each mul post-multiplies, giving half-turn * pitch * yaw * scroll, so the scroll
        // rotation acts innermost; pitch and yaw are already radians while rotation() is degrees,
        // e.g. 90 adds a quarter turn about Y.
        Quaternionf entityRotation = new Quaternionf().rotateY((float) Math.toRadians(180)); // Turn the model half a turn around the Y axis
        Quaternionf pitchRotation = new Quaternionf().rotateX(-state.pitch());
        Quaternionf yawRotation = new Quaternionf().rotateY(state.yaw());
        Quaternionf scrollRotation = new Quaternionf().rotateY((float) Math.toRadians(state.rotation()));

        entityRotation.mul(pitchRotation);
        entityRotation.mul(yawRotation);
        entityRotation.mul(scrollRotation);

        return entityRotation;
    }

    private static void setupPlayerLighting() {
        // Must run before the entity is submitted so the skin and cosmetics are lit for a player
        // model.
        BetterCapes.getClient().gameRenderer.lighting().setupFor(Lighting.Entry.PLAYER_SKIN);
    }

    private static void renderEntity(MatrixStackWrapper matrixStackWrapper, PreviewRenderState state, SubmitNodeCollector submitNodeCollector) {

        SkinModelRenderer.renderSkinModel(matrixStackWrapper, state, submitNodeCollector);

        matrixStackWrapper.push();
        // The 0.2 forward offset is in the rotated frame and confined to the cosmetics by the
        // push/pop; the skin is drawn without it.
        matrixStackWrapper.translate(0.0f, 0.0f, 0.2f);
        renderCosmetics(matrixStackWrapper, state, submitNodeCollector);
        matrixStackWrapper.pop();
    }

    private static void renderCosmetics(MatrixStackWrapper matrixStackWrapper, PreviewRenderState state, SubmitNodeCollector submitNodeCollector) {
        // A cosmetic that fails the check is skipped together with its shadow; otherwise the
        // shadow goes first so the real cosmetic is submitted after it.
        for (Cosmetic cosmetic : state.cosmetics()) {
            if (!isRenderableCosmetic(cosmetic)) continue;

            if (state.hasShadow()) {
                Cosmetic shadowCosmetic = createShadowCosmetic(cosmetic);
                // The shadow copy gets its texture from ShadowTextureHandler by cosmetic type and
                // is dropped when that copy has no texture identifier.
                if (isRenderableCosmetic(shadowCosmetic)) {
                    renderCosmetic(matrixStackWrapper, state.shadowHighlightState(), shadowCosmetic, submitNodeCollector);
                }
            }
            renderCosmetic(matrixStackWrapper, state, cosmetic, submitNodeCollector);
        }
    }

    private static boolean isRenderableCosmetic(Cosmetic cosmetic) {
        // False for a null cosmetic or one whose texture identifier is null.
        return cosmetic != null && cosmetic.getTextureIdentifier() != null;
    }

    private static Cosmetic createShadowCosmetic(Cosmetic cosmetic) {
        return new Cosmetic(
                cosmetic.cosmeticType,
                new PlaceholderTextureProvider(ShadowTextureHandler.getInstance().getTextureIdentifier(cosmetic.cosmeticType))
        );
    }

    private static void renderCosmetic(MatrixStackWrapper matrixStackWrapper, PreviewRenderState state, Cosmetic cosmetic, SubmitNodeCollector submitNodeCollector) {
        // Cosmetic types other than CAPE and EARS draw nothing.
        switch (cosmetic.cosmeticType) {
            case CAPE -> renderCapeCosmetic(matrixStackWrapper, state, cosmetic, submitNodeCollector);
            case EARS -> EarsRenderer.renderEars(matrixStackWrapper, cosmetic, state, submitNodeCollector);
        }
    }

    private static void renderCapeCosmetic(MatrixStackWrapper matrixStackWrapper, PreviewRenderState state, Cosmetic cosmetic, SubmitNodeCollector submitNodeCollector) {
        // The elytra replaces the cape entirely and is drawn with the same cosmetic's texture.
        if (state.showElytra()) {
            ElytraRenderer.renderElytra(matrixStackWrapper, cosmetic, state, submitNodeCollector);
        } else CapeRenderer.renderCape(matrixStackWrapper, cosmetic, state, submitNodeCollector);
    }

    /**
     * Screen-space box around a cosmetic part in the character preview, used for hover checks.
     */
    public record BoundingBox(int x, int y, int width, int height) {
        public boolean contains(double mouseX, double mouseY) {
            // Both edges are inclusive, so a box of width 45 at x 77 accepts mouseX from 77
            // through 122.
            return mouseX >= this.x  && mouseX <= this.x + this.width &&
                    mouseY >= this.y && mouseY <= this.y + this.height;
        }

        public static boolean isInBounds(double mouseX, double mouseY, BoundingBox bounds) {
            // A null box never contains the mouse.
            return bounds != null && bounds.contains(mouseX, mouseY);
        }
    }

    public enum HighlightPart {NONE, CAPE, ELYTRA, LEFT_EAR, RIGHT_EAR}

    /**
     * Get the hovered part of the player model
     * @return The hovered part of the player model
     */
    private static HighlightPart getHoveredPart(double mouseX, double mouseY, BoundingBox capeBounds, BoundingBox elytraBounds,
                                                BoundingBox leftEarBounds, BoundingBox rightEarBounds, boolean showElytra, Cosmetic.CosmeticType cosmeticType) {
        // The elytra box is tested only when showElytra is set and the cape box only when it is
        // not, so at most one of them can match.
        switch (cosmeticType) {
            case CAPE:
                if (showElytra && BoundingBox.isInBounds(mouseX, mouseY, elytraBounds)) return HighlightPart.ELYTRA;
                if (!showElytra && BoundingBox.isInBounds(mouseX, mouseY, capeBounds)) return HighlightPart.CAPE;
                break;
            case EARS:
                if (BoundingBox.isInBounds(mouseX, mouseY, leftEarBounds)) return HighlightPart.LEFT_EAR;
                if (BoundingBox.isInBounds(mouseX, mouseY, rightEarBounds)) return HighlightPart.RIGHT_EAR;
                break;
            default:
                break;
        }
        return HighlightPart.NONE;
    }

    /**
     * Get the hovered part of the player model
     * @return The hovered part of the player model
     */
    public static HighlightPart getHoveredPart(int x, int y, double mouseX, double mouseY, boolean showElytra, Cosmetic.CosmeticType cosmeticType) {
        // Offsets are screen pixels from the anchor; with x=100, y=200 the cape box spans x 77–122
        // and y 112–183.
        BoundingBox capeBounds = new BoundingBox(x - 23, y - 88, 45, 71);
        BoundingBox elytraBounds = new BoundingBox(x - 45, y - 95, 90, 110);
        BoundingBox rightEarBounds = new BoundingBox(x - 39, y - 110, 33, 31);
        BoundingBox leftEarBounds = new BoundingBox(x + 7, y - 110, 32, 31);

        return getHoveredPart(mouseX, mouseY, capeBounds, elytraBounds, leftEarBounds, rightEarBounds, showElytra, cosmeticType);
    }

}
