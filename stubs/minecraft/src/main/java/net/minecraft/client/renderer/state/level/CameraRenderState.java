// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.CameraRenderState (Mojang name of class_12075).
package net.minecraft.client.renderer.state.level;

import net.minecraft.class_12075;

public class CameraRenderState extends class_12075 {
}
