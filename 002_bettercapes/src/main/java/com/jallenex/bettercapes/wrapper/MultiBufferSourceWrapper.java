/*
 * Wraps a Minecraft buffer source so callers can get vertex consumers for armor render types keyed
 * by a texture, then submit everything queued through draw.
 */
package com.jallenex.bettercapes.wrapper;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.jallenex.bettercapes.BetterCapes;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public final class MultiBufferSourceWrapper {
    private final MultiBufferSource.BufferSource bufferSource;

    public MultiBufferSourceWrapper() {
        // Defaults to the client's shared render buffers.
        this(BetterCapes.getClient().renderBuffers().bufferSource());
    }

    /**
     * The argument is cast straight away, so anything that is not a BufferSource throws
     * ClassCastException here rather than at first use.
     */
    public MultiBufferSourceWrapper(Object bufferSource) {
        this.bufferSource = (MultiBufferSource.BufferSource) bufferSource;
    }

    public VertexConsumer getVertexConsumer(IdentifierWrapper texture, boolean highlighted) {
        // Highlighted requests use the translucent type; all others use cutout without face
        // culling.
        if (highlighted)
            return this.getArmorTranslucent(texture);
        return this.getArmorCutoutNoCull(texture);
    }

    public VertexConsumer getArmorTranslucent(IdentifierWrapper texture) {
        return this.bufferSource.getBuffer(RenderTypes.armorTranslucent(texture.toIdentifier()));
    }

    public VertexConsumer getArmorCutoutNoCull(IdentifierWrapper texture) {
        return this.bufferSource.getBuffer(RenderTypes.armorCutoutNoCull(texture.toIdentifier()));
    }

    /**
     * Ends the batch and submits what the consumers above have buffered.
     */
    public void draw() {
        this.bufferSource.endBatch();
    }

    public MultiBufferSource.BufferSource unwrap() {
        return this.bufferSource;
    }
}
