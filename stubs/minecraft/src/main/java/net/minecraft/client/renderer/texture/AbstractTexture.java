// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture (Mojang name of class_1044).
package net.minecraft.client.renderer.texture;

import net.minecraft.class_1044;

public abstract class AbstractTexture extends class_1044 {
}
