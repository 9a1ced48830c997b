/*
 * Wraps a PoseStack passed in as a plain Object and forwards push, pop, translate and rotation to
 * it. push and pop must be paired, as on the stack itself.
 */
package com.jallenex.bettercapes.wrapper;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public final class MatrixStackWrapper {
    private final PoseStack poseStack;

    /**
     * The cast happens here, so an object that is not a PoseStack fails when the wrapper is built,
     * not on first use.
     */
    public MatrixStackWrapper(Object poseStack) {
        this.poseStack = (PoseStack) poseStack;
    }

    public void push() {
        this.poseStack.pushPose();
    }

    public void pop() {
        this.poseStack.popPose();
    }

    public void translate(double x, double y, double z) {
        this.poseStack.translate(x, y, z);
    }

    public void multiply(Quaternionf quaternion) {
        this.poseStack.mulPose(quaternion);
    }

    public PoseStack unwrap() {
        return this.poseStack;
    }
}
