// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (Mojang name of class_4597).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.class_4597;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Gives one shared consumer for every render type, unlike Minecraft's per-type buffers.
 */
public interface MultiBufferSource extends class_4597 {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource extends class_4597.class_4598 implements MultiBufferSource {
        private static final VertexConsumer NO_VERTICES = new VertexConsumer() {
        };

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return NO_VERTICES;
        }

        // Drawing does nothing here
        public void endBatch() {
        }
    }
}
