// Stand-in for Minecraft's net.minecraft.class_898 (intermediary name of EntityRenderDispatcher): draws entities (drawing does nothing here).
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private Quaternionf field_4686;
    private boolean field_4681 = true;

    public void method_24196(Quaternionf cameraOrientation) {
        this.field_4686 = cameraOrientation;
    }

    public void method_3948(boolean renderShadow) {
        this.field_4681 = renderShadow;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yRot, float partialTick, class_4587 poseStack, class_4597 buffers, int light) {
    }
}
