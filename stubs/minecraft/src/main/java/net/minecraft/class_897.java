// Stand-in for Minecraft's net.minecraft.class_897 (intermediary name of EntityRenderer): draws an entity from its render state
// (drawing does nothing here).
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected float field_4673;

    /**
     * The context is ignored here, unlike Minecraft's EntityRenderer, which takes its render
     * dispatcher and font from it.
     */
    protected class_897(class_5617.class_5618 context) {
    }

    protected float method_55831(class_10017 state) {
        return field_4673;
    }
}
