// Stand-in for Minecraft's net.minecraft.class_1060 (intermediary name of TextureManager): the textures registered by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class class_1060 {
    protected final Map<Identifier, class_1044> field_5286 = new HashMap<>();
    private final Map<String, Integer> field_5285 = new HashMap<>();

    // Registers the texture under a new id "minecraft:dynamic/<prefix>_<n>"
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = field_5285.merge(prefix, 1, Integer::sum);
        class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + n);
        field_5286.put(id, texture);
        return id;
    }

    public void method_4616(Identifier id, class_1044 texture) {
        class_1044 old = field_5286.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void method_4615(Identifier id) {
        class_1044 texture = field_5286.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    // The texture registered under the id, or null when none is
    public class_1044 method_4619(Identifier id) {
        return field_5286.get(id);
    }
}
