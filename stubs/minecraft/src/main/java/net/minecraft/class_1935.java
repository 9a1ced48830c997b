// Stand-in for Minecraft's net.minecraft.class_1935 (intermediary name of ItemLike): something that stands for an item.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
