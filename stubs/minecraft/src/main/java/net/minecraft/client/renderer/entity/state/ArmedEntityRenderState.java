// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.ArmedEntityRenderState (Mojang name of class_10426).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.class_10426;

public class ArmedEntityRenderState extends class_10426 {
}
