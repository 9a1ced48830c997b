// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer (Mojang 1.21 name of class_1007).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.class_1007;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class PlayerRenderer extends class_1007 {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, slim);
    }
}
