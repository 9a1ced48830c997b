// Stand-in for Minecraft's net.minecraft.class_630 (intermediary name of ModelPart): a part of a model (drawing does nothing here).
package net.minecraft;

public class class_630 {
    public void method_22698(class_4587 poseStack, class_4588 vertices, int light, int overlay) {
    }
}
