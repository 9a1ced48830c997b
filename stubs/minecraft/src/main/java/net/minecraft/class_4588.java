// Stand-in for Minecraft's net.minecraft.class_4588 (intermediary name of VertexConsumer): where vertices go (drawing does nothing here).
package net.minecraft;

public interface class_4588 {
}
