// Stand-in for Minecraft's net.minecraft.class_1011 (intermediary name of NativeImage): an image's pixels, read from and
// written to PNG. Pixels are kept as Minecraft packs them, 0xAABBGGRR.
package net.minecraft;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The clear flag is ignored; Java zeroes the array, so every image starts transparent black,
     * while Minecraft leaves memory uninitialised when clear is false.
     */
    public class_1011(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not read the image: not a PNG");
        }
        NativeImage nativeImage = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                nativeImage.method_4305(x, y, swapRedBlue(image.getRGB(x, y)));
            }
        }
        return nativeImage;
    }

    // ARGB <-> ABGR
    private static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /**
     * Unchecked: for width 64, (64, 0) reads pixel (0, 1); Minecraft throws
     * IllegalArgumentException outside the image.
     */
    public int method_4315(int x, int y) {
        return pixels()[y * width + x];
    }

    public void method_4305(int x, int y, int color) {
        pixels()[y * width + x] = color;
    }

    public byte method_4311(int x, int y) {
        return (byte) (method_4315(x, y) >> 24);
    }

    public byte[] method_24036() throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, swapRedBlue(method_4315(x, y)));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        pixels = null;
    }
}
