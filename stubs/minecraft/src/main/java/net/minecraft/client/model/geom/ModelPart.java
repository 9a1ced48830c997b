// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (Mojang name of class_630): a named part with its rotation,
// visibility and children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.class_630;

/**
 * Keeps no cubes and draws nothing, unlike Minecraft's ModelPart, whose render emits the vertices
 * of its visible cubes and children.
 */
public final class ModelPart extends class_630 {
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    // The part of that name here or below, or null
    public ModelPart findDescendant(String name) {
        if (children.containsKey(name)) {
            return children.get(name);
        }
        for (ModelPart child : children.values()) {
            ModelPart found = child.findDescendant(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void render(PoseStack poseStack, VertexConsumer vertices, int light, int overlay) {
    }
}
