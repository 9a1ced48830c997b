// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: a sprite on an atlas (only passed as null here).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
