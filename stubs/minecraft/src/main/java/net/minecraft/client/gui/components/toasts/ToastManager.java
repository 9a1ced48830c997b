// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.ToastManager: the toasts shown, in order.
// A toast is visible for 5 seconds after it was shown or last updated.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private final List<Toast> shown = new ArrayList<>();

    public synchronized void addToast(Toast toast) {
        shown.add(toast);
    }

    public synchronized <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            Toast toast = shown.get(i);
            if (type.isInstance(toast) && token.equals(toast.getToken()) && isVisible(toast)) return type.cast(toast);
        }
        return null;
    }

    public synchronized void clear() {
        shown.clear();
    }

    // The stand-in's own: every toast shown so far, oldest first.
    public synchronized List<Toast> shownToasts() {
        return new ArrayList<>(shown);
    }

    public boolean isVisible(Toast toast) {
        return !(toast instanceof SystemToast systemToast) || System.currentTimeMillis() - systemToast.lastChanged() < Toast.DISPLAY_TIME_MS;
    }
}
