// Stand-in for Minecraft's net.minecraft.class_1802 (intermediary name of Items): the items the mod names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8833 = new class_1792();
}
