// Stand-in for Minecraft's net.minecraft.class_2535 (intermediary name of Connection): whether the connection stays in memory.
package net.minecraft;

public class class_2535 {
    private final boolean memory;

    public class_2535(boolean memory) {
        this.memory = memory;
    }

    /**
     * Set by the constructor in this stub; Minecraft's asks whether the channel is a local one.
     */
    public boolean method_10756() {
        return memory;
    }
}
