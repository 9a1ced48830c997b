// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.SystemToast: a toast with a title and an
// optional message; toasts with the same id replace each other while visible (addOrUpdate).
package net.minecraft.client.gui.components.toasts;

import net.minecraft.class_2561;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private class_2561 title;
    private class_2561 message;
    private long lastChanged;

    public SystemToast(SystemToastId id, class_2561 title, class_2561 message) {
        this.id = id;
        reset(title, message);
    }

    public static void add(ToastManager manager, SystemToastId id, class_2561 title, class_2561 message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    public static void addOrUpdate(ToastManager manager, SystemToastId id, class_2561 title, class_2561 message) {
        SystemToast toast = manager.getToast(SystemToast.class, id);
        if (toast == null) add(manager, id, title, message);
        else toast.reset(title, message);
    }

    public void reset(class_2561 title, class_2561 message) {
        this.title = title;
        this.message = message;
        // The time is taken at once, where Minecraft's toast marks itself changed and restarts its
        // timer on the next render.
        this.lastChanged = System.currentTimeMillis();
    }

    @Override
    public SystemToastId getToken() {
        return id;
    }

    public class_2561 getTitle() {
        return title;
    }

    public class_2561 getMessage() {
        return message;
    }

    public long lastChanged() {
        return lastChanged;
    }

    @Override
    public String toString() {
        return title.getString() + (message == null ? "" : " - " + message.getString());
    }

    /**
     * These ids carry no display time, unlike Minecraft's, which each hold one; every toast here
     * is visible for the same span.
     */
    public static class SystemToastId {
        public static final SystemToastId NARRATOR_TOGGLE = new SystemToastId();
        public static final SystemToastId WORLD_BACKUP = new SystemToastId();
        public static final SystemToastId PACK_LOAD_FAILURE = new SystemToastId();
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
        public static final SystemToastId UNSECURE_SERVER_WARNING = new SystemToastId();
    }
}
