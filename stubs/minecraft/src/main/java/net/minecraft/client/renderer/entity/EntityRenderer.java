// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (Mojang name of class_897).
package net.minecraft.client.renderer.entity;

import net.minecraft.class_5617;
import net.minecraft.class_897;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> extends class_897<T, S> {
    protected EntityRenderer(class_5617.class_5618 context) {
        super(context);
    }
}
