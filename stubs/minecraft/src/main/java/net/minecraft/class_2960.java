// Stand-in for Minecraft's identifier under its intermediary name class_2960 (Identifier / ResourceLocation).
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public class class_2960 extends ResourceLocation {
    public class_2960(String namespace, String path) {
        super(namespace, path);
    }

    public class_2960(String id) {
        // Splits at the first colon even when it leads the id, while Minecraft keeps the default
        // namespace when the colon comes first.
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : DEFAULT_NAMESPACE, id.substring(id.indexOf(':') + 1));
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public static class_2960 method_60654(String id) {
        return new class_2960(id);
    }

    public static class_2960 method_60656(String path) {
        return new class_2960(DEFAULT_NAMESPACE, path);
    }

    public String method_12832() {
        return getPath();
    }

    public String method_12836() {
        return getNamespace();
    }
}
