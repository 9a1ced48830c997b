// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.AvatarRenderer (Mojang 26 name of class_1007 and of 1.21's PlayerRenderer).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class AvatarRenderer extends PlayerRenderer {
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, slim);
    }
}
