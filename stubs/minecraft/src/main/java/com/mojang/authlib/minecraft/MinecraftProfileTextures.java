// Stand-in for Mojang's com.mojang.authlib.minecraft.MinecraftProfileTextures: the textures a profile names (none are fetched here).
package com.mojang.authlib.minecraft;

public class MinecraftProfileTextures {
    public static final MinecraftProfileTextures EMPTY = new MinecraftProfileTextures();
}
