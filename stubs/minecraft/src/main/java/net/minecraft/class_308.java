// Stand-in for Minecraft's net.minecraft.class_308 (intermediary name of Lighting, its older static form): lighting setups (drawing does nothing here).
package net.minecraft;

public class class_308 {
    public static void method_34742() {
    }

    public static void method_24211() {
    }
}
