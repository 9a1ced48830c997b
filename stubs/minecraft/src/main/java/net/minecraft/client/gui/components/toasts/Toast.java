// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.Toast: a notification in the corner.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    Object NO_TOKEN = new Object();

    long DISPLAY_TIME_MS = 5000;

    default Object getToken() {
        return NO_TOKEN;
    }
}
