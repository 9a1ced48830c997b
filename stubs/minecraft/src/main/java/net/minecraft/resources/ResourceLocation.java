// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (1.21 name of Identifier); every object is a class_2960.
package net.minecraft.resources;

import net.minecraft.class_2960;

/**
 * Repeats the Identifier factories with a ResourceLocation return type; each one builds a
 * class_2960.
 */
public abstract class ResourceLocation extends Identifier {
    protected ResourceLocation(String namespace, String path) {
        super(namespace, path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public static ResourceLocation parse(String id) {
        return new class_2960(id);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new class_2960(DEFAULT_NAMESPACE, path);
    }
}
