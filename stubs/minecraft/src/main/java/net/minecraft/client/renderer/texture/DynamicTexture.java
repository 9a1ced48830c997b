// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture (Mojang name of class_1043).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.class_1043;

public class DynamicTexture extends class_1043 {
    public DynamicTexture(NativeImage pixels) {
        super(pixels);
    }
}
