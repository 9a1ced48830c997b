// Stand-in for Minecraft's net.minecraft.world.level.Level: a world.
package net.minecraft.world.level;

public abstract class Level {
}
