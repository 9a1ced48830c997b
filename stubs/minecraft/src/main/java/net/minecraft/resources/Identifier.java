// Stand-in for Minecraft's net.minecraft.resources.Identifier (26.x name of ResourceLocation): a namespace and a path.
// Abstract here: every identifier object is a net.minecraft.class_2960, which extends ResourceLocation extends Identifier.
package net.minecraft.resources;

import net.minecraft.class_2960;

/**
 * Holds a namespace and a path and compares them by value; every factory builds a class_2960, and
 * toString joins the two as namespace:path.
 */
public abstract class Identifier {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    protected Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public static Identifier parse(String id) {
        return new class_2960(id);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new class_2960(DEFAULT_NAMESPACE, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
