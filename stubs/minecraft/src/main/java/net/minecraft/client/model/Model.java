// Stand-in for Minecraft's net.minecraft.client.model.Model: a model made of parts (drawing does nothing here).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {
    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public final ModelPart root() {
        return root;
    }

    // The part of that name anywhere in the model, or null
    public ModelPart getChildPart(String name) {
        return root.findDescendant(name);
    }
}
