// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.HumanoidRenderState (Mojang name of class_10034).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.class_10034;

public class HumanoidRenderState extends class_10034 {
    public float elytraRotX;
    public float elytraRotY;
    public float elytraRotZ;
}
