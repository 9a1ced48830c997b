// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (Mojang name of class_4587).
package com.mojang.blaze3d.vertex;

import net.minecraft.class_4587;

import org.joml.Quaternionf;

public class PoseStack extends class_4587 {
    public void pushPose() {
        method_22903();
    }

    public void popPose() {
        method_22909();
    }

    public void translate(double x, double y, double z) {
        method_22904(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        method_22907(rotation);
    }
}
