// Stand-in for Minecraft's net.minecraft.world.entity.Avatar: the living entity shaped like a player.
package net.minecraft.world.entity;

public abstract class Avatar extends LivingEntity {
}
