// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager (Mojang name of class_1060).
package net.minecraft.client.renderer.texture;

import net.minecraft.class_1060;
import net.minecraft.resources.Identifier;

public class TextureManager extends class_1060 {
    public void register(Identifier id, AbstractTexture texture) {
        method_4616(id, texture);
    }

    public void release(Identifier id) {
        method_4615(id);
    }

    public AbstractTexture getTexture(Identifier id) {
        return (AbstractTexture) method_4619(id);
    }
}
