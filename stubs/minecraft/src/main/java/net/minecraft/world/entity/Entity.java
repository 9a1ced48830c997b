// Stand-in for Minecraft's net.minecraft.world.entity.Entity (Mojang name of class_1297).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.class_1297;

public class Entity extends class_1297 {
    public UUID getUUID() {
        return field_6021;
    }

    public int getId() {
        return method_5628();
    }

    public String getStringUUID() {
        return method_5845();
    }
}
