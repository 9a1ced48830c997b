// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: the key codes the mod names, and which keys and
// mouse buttons are held (the launcher's press and release set them).
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    public static final int KEY_B = 66;

    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    public static boolean isKeyDown(int key) {
        return KEYS_DOWN.contains(key);
    }

    public static void setKeyDown(int key, boolean down) {
        if (down) KEYS_DOWN.add(key);
        else KEYS_DOWN.remove(key);
    }
}
