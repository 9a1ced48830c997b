// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (Mojang name of class_922).
package net.minecraft.client.renderer.entity;

import net.minecraft.class_922;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends class_922<T, S, M> implements RenderLayerParent<S, M> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    public M getModel() {
        return field_4737;
    }

    // White flash while hurt by the given progress, red while the state shows the red overlay
    public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15.0F), state.field_53460 ? 3 : 10);
    }
}
