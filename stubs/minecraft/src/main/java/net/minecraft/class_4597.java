// Stand-in for Minecraft's net.minecraft.class_4597 (intermediary name of MultiBufferSource): vertex buffers by render type.
package net.minecraft;

public interface class_4597 {
    // Stand-in for MultiBufferSource.BufferSource: buffers that are drawn in a batch
    class class_4598 implements class_4597 {
    }
}
