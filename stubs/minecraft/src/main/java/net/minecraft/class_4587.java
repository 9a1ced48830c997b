// Stand-in for Minecraft's net.minecraft.class_4587 (intermediary name of PoseStack): a stack of transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /**
     * Holds only position matrices; Minecraft's entries also keep a normal matrix, which rotations
     * update.
     */
    private final Deque<Matrix4f> field_20898 = new ArrayDeque<>();

    public class_4587() {
        field_20898.push(new Matrix4f());
    }

    public void method_22903() {
        field_20898.push(new Matrix4f(field_20898.peek()));
    }

    public void method_22909() {
        field_20898.pop();
    }

    public void method_22904(double x, double y, double z) {
        field_20898.peek().translate((float) x, (float) y, (float) z);
    }

    public void method_34425(Matrix4f matrix) {
        field_20898.peek().mul(matrix);
    }

    public void method_22907(Quaternionf rotation) {
        field_20898.peek().rotate(rotation);
    }
}
