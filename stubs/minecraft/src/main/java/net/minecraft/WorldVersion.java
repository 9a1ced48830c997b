// Stand-in for Minecraft's net.minecraft.WorldVersion: a game version.
package net.minecraft;

public interface WorldVersion {
    String name();
}
