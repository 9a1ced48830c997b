// Stand-in for Mojang's com.mojang.blaze3d.platform.NativeImage (Mojang name of class_1011).
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.class_1011;

public class NativeImage extends class_1011 {
    public NativeImage(int width, int height, boolean clear) {
        super(width, height, clear);
    }

    public static NativeImage read(InputStream stream) throws IOException {
        return (NativeImage) method_4309(stream);
    }

    public int getWidth() {
        return method_4307();
    }

    public int getHeight() {
        return method_4323();
    }

    public int getPixelRGBA(int x, int y) {
        return method_4315(x, y);
    }

    public void setPixelRGBA(int x, int y, int color) {
        method_4305(x, y, color);
    }

    public byte getLuminanceOrAlpha(int x, int y) {
        return method_4311(x, y);
    }
}
