// Stand-in for Minecraft's net.minecraft.class_922 (intermediary name of LivingEntityRenderer): draws a living entity with its model.
package net.minecraft;

import net.minecraft.client.renderer.entity.EntityRenderer;

public abstract class class_922<T extends class_1309, S extends class_10042, M> extends EntityRenderer<T, S> {
    protected M field_4737;

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    // The shadow grows with the entity's scale
    protected float method_55832(class_10042 state) {
        return super.method_55831(state) * state.field_53453;
    }
}
