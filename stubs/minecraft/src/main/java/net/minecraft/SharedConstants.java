// Stand-in for Minecraft's net.minecraft.SharedConstants: the game version the stand-in plays.
package net.minecraft;

public class SharedConstants {
    /**
     * A fixed version in this stub, unlike Minecraft, which gives the version of the running game.
     */
    private static final WorldVersion CURRENT_VERSION = () -> "26.1";

    public static WorldVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
