/*
 * Turns PNG bytes or dropped cape files into textures registered through
 * class_310.method_1551().method_1531().method_4617, and unregisters them through method_4615.
 * Each register path parses bytes with loadImage, wraps the resulting class_1011 in class_1043 and
 * registers it under a name built from prefix; a null return signals that the image could not be
 * used. Files from disk also pass a 2MB size check and an elytra coverage test. When coverage is
 * too low, the base elytra texture is painted into the empty spots. The base elytra image is
 * loaded lazily into a static field that the coverage and overlay methods share.
 */
package com.jallenex.bettercapes.registry;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class TextureRegistry {

    public static class_2960 identifier;
    public static String prefix = "bettercapes";

    /**
     * CapeSelectScreen compares the custom cape's path with this one; on a match it treats the
     * custom cape as not yet set and opens CustomCapeScreen.
     */
    public static class_2960 unknownCape = new class_2960("bettercapes", "textures/capes/question_cape.png");
    public static class_2960 noneCape = new class_2960("bettercapes", "textures/capes/none_cape.png");
    /**
     * Base texture cached by loadElytraImage and filled on first use by the coverage and overlay
     * methods; needsCapeOverlay's parameter of the same name shadows it, so there the static copy
     * is reached as TextureRegistry.elytraImage.
     */
    private static class_1011 elytraImage;

    /**
     * The name includes the id: id 3 with the default prefix gives "bettercapes_builtin_3", so
     * distinct ids get distinct names; returns null when the bytes do not parse.
     */
    public static class_2960 registerBuiltinTexture(byte[] imageBytes, int id) {
        class_1011 image = loadImage(imageBytes);
        if (image == null)
            return null;
        class_1043 texture = new class_1043(image);
        return class_310.method_1551().method_1531().method_4617(prefix + "_builtin_" + id, texture);
    }

    /**
     * The name is prefix plus the checksum's string form, so equal checksums map to the same name.
     */
    public static class_2960 registerTexture(byte[] imageBytes, UUID checksum) {
        class_1011 image = loadImage(imageBytes);
        if (image == null)
            return null;
        class_1043 texture = new class_1043(image);
        return class_310.method_1551().method_1531().method_4617(prefix + "_" + checksum.toString(), texture);
    }

    /**
     * Unlike the other overloads, the name is prefix alone, so every call passes the same name
     * string.
     */
    public static class_2960 registerTexture(byte[] imageBytes) {
        class_1011 image = loadImage(imageBytes);
        if (image == null)
            return null;
        class_1043 texture = new class_1043(image);
        return class_310.method_1551().method_1531().method_4617(prefix, texture);
    }

    /**
     * Goes through loadTexture, which applies the size limit, the overlay check and user-facing
     * toasts before registration; null means one of those steps failed.
     */
    public static class_2960 registerTexture(Path path) {
        class_310 minecraft = class_310.method_1551();

        class_1043 texture = loadTexture(path);
        if (texture == null)
            return null;

        return minecraft.method_1531().method_4617(prefix, texture);
    }

    public static void unloadCape(class_2960 identifier) {
        class_310.method_1551().method_1531().method_4615(identifier);
    }

    public static void unloadCape(IdentifierWrapper identifier) {
        unloadCape((class_2960) identifier.toIdentifier());
    }

    /**
     * Keeps the aspect ratio with integer math: 256x512 with maxHeight 128 gives width 256*128/512
     * = 64. Math.max stops a narrow 2x1000 image at maxHeight 100 from getting width 0, which
     * BufferedImage would reject. Images no taller than maxHeight are returned as the same object.
     */
    public static BufferedImage scaleToHeightIfLarger(BufferedImage image, int maxHeight) {
        if (image.getHeight() <= maxHeight) return image;

        int width = Math.max(1, image.getWidth() * maxHeight / image.getHeight());
        BufferedImage scaled = new BufferedImage(width, maxHeight, BufferedImage.TYPE_INT_ARGB);
        scaled.getGraphics().drawImage(image.getScaledInstance(width, maxHeight, Image.SCALE_SMOOTH), 0, 0, null);
        return scaled;
    }

    private static class_1043 loadTexture(Path path) {
        try {
            byte[] pngImageData = Files.readAllBytes(path);
            // The limit is 2*1024*1024 = 2,097,152 bytes, checked after the whole file has been
            // read.
            if (pngImageData.length > 1024 * 1024 * 2) {
                BetterCapes.showInfoToast("Failed to update cape!", "Image exceeds 2MB limit!");
                return null;
            }

            class_1011 nativeImage = loadImage(pngImageData);
            if(nativeImage == null) {
                BetterCapes.showInfoToast("Failed to update cape!", "Invalid png format!");
                return null;
            }

            // The overlay edits nativeImage in place, so it must happen before the image is
            // wrapped in class_1043 below.
            boolean needsOverlay = needsCapeOverlay(nativeImage);
            if (needsOverlay) {
                BetterCapes.showInfoToast("Elytra overlay applied!", "Your elytra texture was too empty!");
                applyCapeTexture(nativeImage);
            }

            return new class_1043(nativeImage);
        } catch (IOException exception) {
            BetterCapes.showInfoToast("Failed to update cape!", "Could not read the file!");
            return null;
        }
    }

    public static void loadElytraImage() {
        elytraImage = ResourceTextureUtil.loadNativeImage(new class_2960("textures/entity/elytra.png"));
    }

    // Runs the action for every pixel of the elytra area, scaled from the 64x32 base texture
    private static void runForEachElytraPixel(class_1011 customElytraImage, BiConsumer<Integer, Integer> action) {
        // Bounds are in base-texture pixels with exclusive maxima; a 128x64 image scales them to x
        // 44..91 and y 0..43 (round(22/64*128)=44, round(46/64*128)=92, round(22/32*64)=44).
        int minElytraPixelX = 22;
        int maxElytraPixelX = 46;
        int minElytraPixelY = 0;
        int maxElytraPixelY = 22;

        int minX = (int)Math.round(minElytraPixelX / 64d * customElytraImage.method_4307());
        int maxX = (int)Math.round(maxElytraPixelX / 64d * customElytraImage.method_4307());
        int minY = (int)Math.round(minElytraPixelY / 32d * customElytraImage.method_4323());
        int maxY = (int)Math.round(maxElytraPixelY / 32d * customElytraImage.method_4323());

        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                action.accept(x, y);
            }
        }
    }

    public static boolean needsCapeOverlay(class_1011 elytraImage) {
        if (TextureRegistry.elytraImage == null) {
            loadElytraImage();
        }

        // The threshold is 5% of 194 base pixels, scaled by image area over 2048 (64*32): a 64x32
        // image needs floor(9.7)=9 pixels and a 128x64 image needs floor(4*9.7)=38.
        float minPixelCountPc = 5f;
        int minPixels = (int)Math.floor(elytraImage.method_4307() * elytraImage.method_4323() / 2048f * (194f * minPixelCountPc / 100));
        // An AtomicInteger is used because the lambda below cannot assign a captured local int.
        AtomicInteger pixels = new AtomicInteger(0);

        runForEachElytraPixel(elytraImage, (x, y) -> {
            // Counting stops once the threshold is reached, though the loop still visits the
            // remaining pixels.
            if(pixels.get() >= minPixels)
                return;
            // Pixels where the uploaded image's method_4311 is zero never count.
            if(elytraImage.method_4311(x, y) == 0)
                return;


            // Maps back to base coordinates by dividing by the scale factor; x 50 on a 128-wide
            // image gives 50/2 = 25. A pixel counts only where the base texture's method_4315 is
            // non-zero at that spot.
            int originalX = Math.min((int)(x / (elytraImage.method_4307() / 64f)), TextureRegistry.elytraImage.method_4307());
            int originalY = Math.min((int)(y / (elytraImage.method_4323() / 32f)), TextureRegistry.elytraImage.method_4323());

            if (TextureRegistry.elytraImage.method_4315(originalX, originalY) != 0) {
                pixels.incrementAndGet();
            }
        });

        // True means too few pixels qualified, and loadTexture then calls applyCapeTexture.
        return pixels.get() < minPixels;
    }

    public static void applyCapeTexture(class_1011 capeImage) {
        if (elytraImage == null) {
            loadElytraImage();
        }

        // Uses the same base-coordinate mapping as needsCapeOverlay. Only cape pixels where
        // method_4315 or method_4311 is zero receive the base color; all others keep the uploaded
        // color.
        runForEachElytraPixel(capeImage, (x, y) -> {
            int originalX = (int)(x / (capeImage.method_4307() / 64f));
            int originalY = (int)(y / (capeImage.method_4323() / 32f));
            int color = elytraImage.method_4315(originalX, originalY);

            if(capeImage.method_4315(x, y) == 0 || capeImage.method_4311(x, y) == 0)
                capeImage.method_4305(x, y, color);
        });
    }

    /**
     * Any IOException from parsing becomes null, and every caller here treats null as an invalid
     * image.
     */
    private static class_1011 loadImage(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);

        try {
            return class_1011.method_4309(inputStream);
        } catch (IOException e) {
            return null;
        }
    }
}
