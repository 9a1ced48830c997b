// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher (Mojang name of class_898).
package net.minecraft.client.renderer.entity;

import net.minecraft.class_898;

public class EntityRenderDispatcher extends class_898 {
}
