// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (Mojang name of class_1309).
package net.minecraft.world.entity;

import net.minecraft.class_1309;

public abstract class LivingEntity extends class_1309 {
}
