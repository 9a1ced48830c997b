/*
 * Abstract cape model: each subclass supplies a texture identifier and a premium flag, and carries
 * a CapeType tag that CapeDeserializer maps to a concrete subclass.
 */
package com.jallenex.bettercapes.data.cape;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

public abstract class Cape {
    public CapeType type;
    public abstract class_2960 getCapeTexture();

    public Cape(CapeType type) {
        this.type = type;
    }

    public abstract boolean isPremium();

    /**
     * A type with no entry here, such as PLACEHOLDER, makes CapeDeserializer log an error and
     * return null.
     */
    public static final Map<CapeType, Class<? extends Cape>> typeToClassMap = new HashMap<>();

    static {
        typeToClassMap.put(CapeType.NONE, CapeNone.class);
        typeToClassMap.put(CapeType.CUSTOM, CapeCustom.class);
        typeToClassMap.put(CapeType.BUILTIN, CapeBuiltin.class);
        typeToClassMap.put(CapeType.DEFAULT, CapeDefault.class);
    }

    public enum CapeType {
        NONE, CUSTOM, BUILTIN, DEFAULT, PLACEHOLDER
    }
}
