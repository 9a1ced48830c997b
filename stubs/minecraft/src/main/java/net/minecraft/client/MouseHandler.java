// Stand-in for Minecraft's net.minecraft.client.MouseHandler: whether the left mouse button is held (the launcher's press
// and release set it).
package net.minecraft.client;

public class MouseHandler {
    private volatile boolean leftPressed;

    public boolean isLeftPressed() {
        return leftPressed;
    }

    // The stand-in's own: the launcher presses and releases the button.
    public void setLeftPressed(boolean leftPressed) {
        this.leftPressed = leftPressed;
    }
}
