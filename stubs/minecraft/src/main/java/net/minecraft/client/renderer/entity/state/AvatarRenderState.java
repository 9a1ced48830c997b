// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.AvatarRenderState (Mojang name of class_10055, PlayerRenderState in 1.21).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.class_10055;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends class_10055 {
    public PlayerSkin skin = DefaultPlayerSkin.getDefaultSkin();
    public boolean showCape;
}
