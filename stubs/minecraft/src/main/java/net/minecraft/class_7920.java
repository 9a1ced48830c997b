// Stand-in for Minecraft's net.minecraft.class_7920 (intermediary name of PlayerModelType): the arm width of a player model.
package net.minecraft;

public class class_7920 {
    private final String name;

    protected class_7920(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
