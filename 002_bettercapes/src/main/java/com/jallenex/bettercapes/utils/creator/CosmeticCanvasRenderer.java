/*
 * Paints cosmetic textures onto BufferedImages laid out on a 64x32 grid (cape and elytra) or a
 * 28x7 grid (ears). The mask tables give rectangles in those base pixels. applyRects fills mask
 * groups with one solid color at the coordinates as given. drawImage works out the canvas's
 * integer multiple of the base size, scales one mask group to a clip region, and draws a source
 * image into that region's bounding box, sized by a Formatting mode. Each public method makes and
 * disposes its own Graphics2D, so calls share no drawing state and need no set order.
 */
package com.jallenex.bettercapes.utils.creator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

/**
 * Only static members plus a private constructor, so the class is used without instances.
 */
public final class CosmeticCanvasRenderer {
    private CosmeticCanvasRenderer() {}

    /**
     * Base texture sizes that the mask coordinates refer to; drawImage callers pass one of these
     * pairs as baseWidth and baseHeight.
     */
    public static final int CAPE_ELYTRA_W = 64, CAPE_ELYTRA_H = 32;
    public static final int EARS_W = 28, EARS_H = 7;

    /**
     * How calculateDrawRect sizes the source image within the masked area: FIT keeps the whole
     * image visible, COVER fills the area and lets the clip trim the overflow, and STRETCH ignores
     * aspect ratio.
     */
    public enum Formatting {
        FIT, COVER, STRETCH
    }

    /**
     * Rectangle in base-grid pixels; any mask with zero or negative width or height is skipped by
     * every method that reads masks.
     */
    public record RectMask(int x, int y, int width, int height) {}

    /**
     * Destination rectangle in canvas pixels, which may reach past the clip bounds under COVER.
     */
    private record DrawRect(int x, int y, int width, int height) {}

    // Ears
    public static final RectMask[] VANILLA_IMAGE_FILL_RECTS_EARS_RIGHT = {
            new RectMask(15, 1, 6, 6),
            new RectMask(22, 1, 6, 6)
    };
    /**
     * Image rects are the inner faces an image is drawn into, while the matching solid rects are
     * larger, for example the right-ear solid rect 14,1,14,6 spans x 14 to 27 and holds both
     * right-ear image rects.
     */
    public static final RectMask[] VANILLA_IMAGE_FILL_RECTS_EARS_LEFT = {
            new RectMask(1, 1, 6, 6),
            new RectMask(8, 1, 6, 6)
    };
    /**
     * Solid-fill groups pass to applyRects, which uses them unscaled.
     */
    public static final RectMask[] VANILLA_SOLID_FILL_RECTS_EARS_RIGHT = {
            new RectMask(14, 1, 14, 6),
            new RectMask(15, 0, 12, 1)
    };
    public static final RectMask[] VANILLA_SOLID_FILL_RECTS_EARS_LEFT = {
            new RectMask(0, 1, 14, 6),
            new RectMask(1, 0, 12, 1)
    };

    // Cape
    public static final RectMask[] VANILLA_SOLID_FILL_RECTS_CAPE = {
            new RectMask(1, 0, 20, 1),
            new RectMask(0, 1, 1, 16),
            new RectMask(11, 1, 1, 16),
            new RectMask(12, 1, 10, 16),
            new RectMask(1, 1, 10, 16)
    };

    // Elytra
    public static final RectMask[] VANILLA_SOLID_FILL_RECTS_ELYTRA = {
            new RectMask(22, 11, 1, 11),
            new RectMask(31, 0, 9, 1),
            new RectMask(32, 1, 2, 1),
            new RectMask(34, 2, 1, 2),
            new RectMask(35, 2, 1, 9),
            new RectMask(36, 2, 6, 14),
            new RectMask(37, 16, 5, 1),
            new RectMask(42, 11, 4, 11),
            new RectMask(42, 7, 3, 4),
            new RectMask(42, 4, 2, 3),
            new RectMask(42, 3, 1, 1),
            new RectMask(39, 17, 3, 5),
            new RectMask(38, 17, 1, 4),
            new RectMask(37, 17, 1, 2)
    };

    // Cape
    public static final RectMask[] VANILLA_IMAGE_FILL_RECTS_CAPE = {new RectMask(1, 1, 10, 16)};
    // Elytra
    public static final RectMask[] VANILLA_IMAGE_FILL_RECTS_ELYTRA = {
            new RectMask(36, 2, 6, 14),
            new RectMask(37, 16, 5, 1),
            new RectMask(42, 11, 4, 11),
            new RectMask(42, 7, 3, 4),
            new RectMask(42, 4, 2, 3),
            new RectMask(42, 3, 1, 1),
            new RectMask(39, 17, 3, 5),
            new RectMask(38, 17, 1, 4),
            new RectMask(37, 17, 1, 2)
    };

    /**
     * Coordinates are not multiplied by any scale, so they line up with the texture only on a
     * canvas at base size. Filling uses the graphics' default compositing, so a translucent color
     * blends over existing pixels.
     */
    public static void applyRects(BufferedImage image, Color color, RectMask[]... masks) {
        if (image == null)
            throw new IllegalArgumentException("image cannot be null");
        if (color == null)
            throw new IllegalArgumentException("color cannot be null");
        if (masks == null)
            throw new IllegalArgumentException("masks cannot be null");

        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(color);

            for (RectMask[] maskGroup : masks) {
                // A null group is skipped rather than rejected, so callers may pass optional
                // groups in the varargs.
                if (maskGroup == null)
                    continue;

                for (RectMask mask : maskGroup) {
                    if (mask == null || mask.width() <= 0 || mask.height() <= 0)
                        continue;

                    graphics.fillRect(mask.x(), mask.y(), mask.width(), mask.height());
                }
            }
        } finally {
            // Disposing in finally frees the graphics context even if a fill throws.
            graphics.dispose();
        }
    }

    /**
     * Draws image into the union of applyMask, scaled to the canvas, with nearest-neighbour
     * sampling; it throws if the canvas is not an equal whole multiple of the base size.
     */
    public static void drawImage(BufferedImage canvas, BufferedImage image, RectMask[] applyMask,
                                 int baseWidth, int baseHeight, Formatting formatting) {
        if (canvas == null)
            throw new IllegalArgumentException("canvas cannot be null");
        if (image == null)
            throw new IllegalArgumentException("image cannot be null");
        if (applyMask == null)
            throw new IllegalArgumentException("applyMask cannot be null");
        if (baseWidth <= 0)
            throw new IllegalArgumentException("baseWidth must be greater than 0");
        if (baseHeight <= 0)
            throw new IllegalArgumentException("baseHeight must be greater than 0");
        if (formatting == null)
            throw new IllegalArgumentException("formatting cannot be null");

        // For example, a 128x64 canvas with base 64x32 gives scale 2.
        int scale = getBaseScale(canvas, baseWidth, baseHeight);
        Area clipArea = createScaledClipArea(applyMask, scale);
        // With the cape image mask 1,1,10,16 at scale 2 the bounds are x 2, y 2, 20 wide, 32 high;
        // for several masks it is the box around all of them.
        Rectangle targetBounds = clipArea.getBounds();

        // Empty when the mask array is empty or every mask was skipped, so nothing is drawn and
        // calculateDrawRect never divides by a zero height.
        if (targetBounds.isEmpty()) {
            return;
        }

        DrawRect drawRect = calculateDrawRect(image.getWidth(), image.getHeight(), targetBounds, formatting);
        Graphics2D graphics = canvas.createGraphics();
        try {
            configureNearest(graphics);
            Shape oldClip = graphics.getClip();
            // The clip keeps pixels outside the masks untouched, even where the draw rectangle is
            // larger than or offset from them.
            graphics.setClip(clipArea);

            // Maps the whole source image onto the draw rectangle's corners, scaling as needed.
            graphics.drawImage(
                    image,
                    drawRect.x(),
                    drawRect.y(),
                    drawRect.x() + drawRect.width(),
                    drawRect.y() + drawRect.height(),
                    0, 0,
                    image.getWidth(),
                    image.getHeight(),
                    null
            );

            graphics.setClip(oldClip);
        } finally {
            graphics.dispose();
        }
    }

    /**
     * Width and height must each divide evenly and give the same factor: 128x64 over 64x32 gives
     * 2, while 128x32 gives 2 and 1 and throws, and a canvas smaller than the base fails the
     * remainder check.
     */
    private static int getBaseScale(BufferedImage canvas, int baseWidth, int baseHeight) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        if (canvasWidth % baseWidth != 0) {
            throw new IllegalArgumentException("canvas width must be a multiple of " + baseWidth);
        }

        if (canvasHeight % baseHeight != 0) {
            throw new IllegalArgumentException("canvas height must be a multiple of " + baseHeight);
        }

        int scaleX = canvasWidth / baseWidth;
        int scaleY = canvasHeight / baseHeight;

        if (scaleX != scaleY) {
            throw new IllegalArgumentException("canvas must use the same scale factor for width and height");
        }

        return scaleX;
    }

    /**
     * Union of the scaled masks, so overlapping rectangles merge into one region and the bounding
     * box covers them all.
     */
    private static Area createScaledClipArea(RectMask[] masks, int scale) {
        Area clipArea = new Area();

        for (RectMask mask : masks) {
            if (mask == null || mask.width() <= 0 || mask.height() <= 0)
                continue;

            Rectangle scaledRect = new Rectangle(
                    mask.x() * scale,
                    mask.y() * scale,
                    mask.width() * scale,
                    mask.height() * scale
            );

            clipArea.add(new Area(scaledRect));
        }

        return clipArea;
    }

    /**
     * Example for bounds 2,2,20,32 with a 64x64 image: FIT gives 20x20 at 2,8, and COVER gives
     * 32x32 at -4,2, which the clip trims to the masks.
     */
    private static DrawRect calculateDrawRect(int imageWidth, int imageHeight, Rectangle targetBounds,
                                              Formatting formatting) {
        int targetX = targetBounds.x;
        int targetY = targetBounds.y;
        int targetWidth = targetBounds.width;
        int targetHeight = targetBounds.height;

        if (formatting == Formatting.STRETCH) {
            return new DrawRect(targetX, targetY, targetWidth, targetHeight);
        }

        // Both heights are positive here, since images have positive size and empty bounds
        // returned earlier.
        double imageAspect = (double) imageWidth / (double) imageHeight;
        double targetAspect = (double) targetWidth / (double) targetHeight;

        int drawWidth;
        int drawHeight;

        // Comparing aspects picks the limiting side: FIT matches the side that would overflow,
        // COVER the side that would fall short, and the other side is rounded from the image
        // aspect.
        switch (formatting) {
            case FIT -> {
                if (imageAspect > targetAspect) {
                    drawWidth = targetWidth;
                    drawHeight = (int) Math.round(targetWidth / imageAspect);
                } else {
                    drawHeight = targetHeight;
                    drawWidth = (int) Math.round(targetHeight * imageAspect);
                }
            }
            case COVER -> {
                if (imageAspect > targetAspect) {
                    drawHeight = targetHeight;
                    drawWidth = (int) Math.round(targetHeight * imageAspect);
                } else {
                    drawWidth = targetWidth;
                    drawHeight = (int) Math.round(targetWidth / imageAspect);
                }
            }
            // The default branch is needed for drawWidth and drawHeight to be definitely assigned
            // after the switch.
            default -> throw new IllegalStateException("Unknown formatting: " + formatting);
        }

        // Centres the draw rectangle on the bounds; an odd difference is cut toward zero by
        // integer division, leaving the extra pixel on the right or bottom.
        int drawX = targetX + (targetWidth - drawWidth) / 2;
        int drawY = targetY + (targetHeight - drawHeight) / 2;

        return new DrawRect(drawX, drawY, drawWidth, drawHeight);
    }

    /**
     * Returns a new image stretched to exactly the target size, without keeping aspect ratio.
     */
    public static BufferedImage scaleImageNearest(BufferedImage source, int targetWidth, int targetHeight) {
        if (source == null)
            throw new IllegalArgumentException("source cannot be null");
        if (targetWidth <= 0)
            throw new IllegalArgumentException("targetWidth must be greater than 0");
        if (targetHeight <= 0)
            throw new IllegalArgumentException("targetHeight must be greater than 0");

        // ARGB keeps the source's transparency in the scaled copy.
        BufferedImage scaledImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaledImage.createGraphics();
        try {
            configureNearest(graphics);
            graphics.drawImage(source, 0, 0, targetWidth, targetHeight, null);
        } finally {
            graphics.dispose();
        }

        return scaledImage;
    }

    /**
     * Nearest-neighbour sampling and antialiasing off keep pixel-art edges hard, so scaled texels
     * stay square and clip edges are not blended.
     */
    private static void configureNearest(Graphics2D graphics) {
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
}
