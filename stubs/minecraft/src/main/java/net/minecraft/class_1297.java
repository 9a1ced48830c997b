// Stand-in for Minecraft's net.minecraft.class_1297 (intermediary name of Entity): its id, uuid, rotation and age.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int field_5986 = NEXT_ID.incrementAndGet();
    protected UUID field_6021 = UUID.randomUUID();
    public int field_6012;
    private float field_6031;
    private float field_5965;

    public int method_5628() {
        return field_5986;
    }

    public String method_5845() {
        return field_6021.toString();
    }

    // No one is given permissions on this stand-in
    public boolean method_5687(int level) {
        return false;
    }

    public boolean method_5756(class_1657 player) {
        return false;
    }

    public void method_5773() {
        field_6012++;
    }

    public boolean method_7325() {
        return false;
    }

    /**
     * Keeps any value, even NaN; Minecraft discards a rotation that is not finite, in both
     * rotation setters.
     */
    public void method_36456(float yRot) {
        field_6031 = yRot;
    }

    public void method_36457(float xRot) {
        field_5965 = xRot;
    }

    public float method_36454() {
        return field_6031;
    }

    public float method_36455() {
        return field_5965;
    }
}
