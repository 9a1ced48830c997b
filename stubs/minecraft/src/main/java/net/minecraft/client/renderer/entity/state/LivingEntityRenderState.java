// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.LivingEntityRenderState (Mojang name of class_10042).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.class_10042;

public class LivingEntityRenderState extends class_10042 {
}
