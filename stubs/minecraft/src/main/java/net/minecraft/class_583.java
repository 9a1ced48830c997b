// Stand-in for Minecraft's net.minecraft.class_583 (intermediary name of EntityModel): a model posed from a render state.
package net.minecraft;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

public abstract class class_583<S> extends Model<S> {
    protected class_583(ModelPart root) {
        super(root);
    }
}
