// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent: the renderer a layer draws on top of.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}
