// Stand-in for Minecraft's net.minecraft.class_1792 (intermediary name of Item): a kind of item.
package net.minecraft;

public class class_1792 implements class_1935 {
    @Override
    public class_1792 method_8389() {
        return this;
    }
}
