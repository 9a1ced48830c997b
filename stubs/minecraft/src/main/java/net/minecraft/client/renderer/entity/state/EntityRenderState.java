// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState (Mojang name of class_10017).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.class_10017;
import net.minecraft.network.chat.Component;

public class EntityRenderState extends class_10017 {
    public int id;
    public Component nameTag;
    public boolean isInvisible;
    public int outlineColor;
}
