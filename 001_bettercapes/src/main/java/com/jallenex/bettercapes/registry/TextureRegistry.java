/*
 * Decodes PNG bytes or a PNG file into DynamicTextures and registers them with the game's texture
 * manager under bettercapes-namespace identifiers, returning null when decoding fails. The file
 * path also enforces a 2 MiB limit. It then tests how well the image covers the elytra-wing region
 * of a 64x32 cape layout, scaled to the image's size. If too few pixels are drawn where the elytra
 * texture also has content, the empty ones are filled from that texture, which is read once into a
 * shared static image.
 */
package com.jallenex.bettercapes.registry;

import com.mojang.blaze3d.platform.NativeImage;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.utils.UUID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class TextureRegistry {
    public static ResourceLocation identifier;
    /**
     * Used in every identifier built below; the overloads that add no suffix use it alone, so they
     * all share one identifier.
     */
    public static String prefix = "bettercapes";
    public static ResourceLocation unknownCape = ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/question_cape.png");
    /**
     * Filled on first use by needsCapeOverlay or applyCapeTexture, which both map image
     * coordinates onto it on a 64x32 grid.
     */
    private static NativeImage elytraImage;

    /**
     * The path gets an index suffix; for example, index 3 gives bettercapes:bettercapes_builtin_3
     * while prefix is unchanged.
     */
    public static ResourceLocation registerBuiltinTexture(byte[] data, int index) {
        NativeImage image = TextureRegistry.loadImage(data);
        if (image == null) return null;
        DynamicTexture texture = new DynamicTexture(image);
        ResourceLocation identifier = ResourceLocation.fromNamespaceAndPath("bettercapes", prefix + "_builtin_" + index);
        Minecraft.getInstance().getTextureManager().register(identifier, texture);
        return identifier;
    }

    public static ResourceLocation registerTexture(byte[] data, UUID uuid) {
        NativeImage image = TextureRegistry.loadImage(data);
        if (image == null) return null;
        DynamicTexture texture = new DynamicTexture(image);
        ResourceLocation identifier = ResourceLocation.fromNamespaceAndPath("bettercapes", prefix + "_" + uuid.toString());
        Minecraft.getInstance().getTextureManager().register(identifier, texture);
        return identifier;
    }

    /**
     * Each call uses the same identifier (bettercapes:bettercapes while prefix is unchanged), so
     * each registration reuses the previous call's name.
     */
    public static ResourceLocation registerTexture(byte[] data) {
        NativeImage image = TextureRegistry.loadImage(data);
        if (image == null) return null;
        DynamicTexture texture = new DynamicTexture(image);
        ResourceLocation identifier = ResourceLocation.fromNamespaceAndPath("bettercapes", prefix);
        Minecraft.getInstance().getTextureManager().register(identifier, texture);
        return identifier;
    }

    /**
     * Shares the identifier of registerTexture(byte[]), but goes through loadTexture's size,
     * format and elytra checks, which report failures by toast.
     */
    public static ResourceLocation registerTexture(Path path) {
        var tex = loadTexture(path);
        if (tex == null) return null;
        ResourceLocation identifier = ResourceLocation.fromNamespaceAndPath("bettercapes", prefix);
        Minecraft.getInstance().getTextureManager().register(identifier, tex);
        return identifier;
    }

    private static DynamicTexture loadTexture(Path path) {
        try {
            byte[] pngImageData = Files.readAllBytes(path);
            // The limit is 2,097,152 bytes, and the whole file is read before its length is
            // checked.
            if (pngImageData.length > 1024 * 1024 * 2) {
                BetterCapes.showInfoToast("Failed to update cape!", "Image exceeds 2MB limit!");
                return null;
            }
            NativeImage nativeImage = TextureRegistry.loadImage(pngImageData);
            if (nativeImage == null) {
                BetterCapes.showInfoToast("Failed to update cape!", "Invalid png format!");
                return null;
            }

            // The overlay changes nativeImage in place before it is wrapped, so the returned
            // texture contains the filled pixels.
            boolean needsOverlay = needsCapeOverlay(nativeImage);
            if (needsOverlay) {
                BetterCapes.showInfoToast("Elytra overlay applied!", "Your elytra texture was too empty!");
                applyCapeTexture(nativeImage);
            }

            return new DynamicTexture(nativeImage);
        } catch (IOException ignored) {
            BetterCapes.showInfoToast("Failed to update cape!", "Could not read the file!");
            return null;
        }
    }

    public static void loadElytraImage() {
        elytraImage = ResourceTextureUtil.loadNativeImage(ResourceLocation.parse("textures/entity/elytra.png"));
    }

    /**
     * Returns true when fewer than minPixels pixels in the wing region are both non-transparent in
     * image and non-zero in the elytra texture; counting stops once the threshold is reached.
     */
    public static boolean needsCapeOverlay(NativeImage image) {
        if (elytraImage == null) TextureRegistry.loadElytraImage();

        float minPixelCountPc = 5.0F; // At least we need 5% of the areas that the "wings" are rendered on
        // Scales 5% of 194 by the image area relative to 64x32 (2048 pixels): a 64x32 image gives
        // floor(1 × 9.7) = 9, and a 128x64 image gives floor(4 × 9.7) = 38.
        int minPixels = (int) Math.floor((image.getWidth() * image.getHeight() / 2048.0F) * (194.0F * minPixelCountPc / 100.0F));
        AtomicInteger pixels = new AtomicInteger(0);
        runForEachElytraPixel(image, (x, y) -> {
            if (pixels.get() >= minPixels) return;
            if (image.getLuminanceOrAlpha(x, y) == 0) return;
            // Dividing by the scale factor lands on the 64x32 grid; for example, x = 50 in a
            // 128-wide image maps to 25.
            int originalX = Math.min((int) (x / (image.getWidth() / 64.0F)), elytraImage.getWidth());
            int originalY = Math.min((int) (y / (image.getHeight() / 32.0F)), elytraImage.getHeight());
            if (elytraImage.getPixelRGBA(originalX, originalY) != 0)
                pixels.incrementAndGet();
        });
        return pixels.get() < minPixels;
    }

    public static void applyCapeTexture(NativeImage image) {
        if (elytraImage == null) TextureRegistry.loadElytraImage();
        runForEachElytraPixel(image, (x, y) -> {
            int originalX = (int) (x / (image.getWidth() / 64.0F));
            int originalY = (int) (y / (image.getHeight() / 32.0F));
            int color = elytraImage.getPixelRGBA(originalX, originalY);
            // Only pixels that are zero or have a zero luminance-or-alpha byte are replaced, so
            // pixels already drawn on the cape keep their colour.
            if (image.getPixelRGBA(x, y) == 0 || image.getLuminanceOrAlpha(x, y) == 0) {
                image.setPixelRGBA(x, y, color);
            }
        });
    }

    /**
     * A decode failure comes back as null, and every caller checks for it before wrapping the
     * image.
     */
    private static NativeImage loadImage(byte[] imageData) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData);
        try {
            return NativeImage.read(inputStream);
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * The bounds are x 22–46 and y 0–22 on the 64x32 layout, scaled and rounded to the image size
     * with exclusive ends; a 128x64 image visits x 44–91 and y 0–43, row by row.
     */
    private static void runForEachElytraPixel(NativeImage image, BiConsumer<Integer, Integer> pixelAction) {
        int startX = 22, endX = 46, startY = 0, endY = 22;
        startX = (int) Math.round(image.getWidth() / 64.0 * startX);
        endX = (int) Math.round(image.getWidth() / 64.0 * endX);
        startY = (int) Math.round(image.getHeight() / 32.0 * startY);
        endY = (int) Math.round(image.getHeight() / 32.0 * endY);

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                pixelAction.accept(x, y);
            }
        }
    }

}
