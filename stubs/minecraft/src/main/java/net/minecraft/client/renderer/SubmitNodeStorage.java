// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeStorage: the collector the renderers submit to. Drawing does
// nothing here, so what is submitted is dropped.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SubmitNodeStorage implements SubmitNodeCollector {
    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int outlineColor) {
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int tintColor, TextureAtlasSprite sprite, int outlineColor) {
    }
}
