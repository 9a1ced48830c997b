// Stand-in for Minecraft's client under its intermediary name class_310: the one client object, its current screen,
// settings, player and level, and its queue of tasks for the client thread. The one object is a
// net.minecraft.client.Minecraft; paired fields of the two names are kept equal.
package net.minecraft;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import net.minecraft.client.gui.screens.TitleScreen;

public abstract class class_310 implements Executor {
    // The size of the scaled GUI that screens are laid out in.
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    protected static class_310 instance;

    public class_437 field_1755;
    public final class_327 field_1772;
    public class_315 field_1690;
    public final File field_1697;
    public class_746 field_1724;
    public class_638 field_1687;
    private final class_320 user;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread mainThread = Thread.currentThread();

    protected class_310(File gameDirectory, class_320 user, class_327 font, class_315 options) {
        this.field_1697 = gameDirectory;
        this.user = user;
        this.field_1772 = font;
        this.field_1690 = options;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new TitleScreen();
        field_1755 = screen;
        onScreenChanged(screen);
        if (screen != null) screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
    }

    protected void onScreenChanged(class_437 screen) {
    }

    public class_320 method_1548() {
        return user;
    }

    public abstract class_1060 method_1531();

    public abstract class_898 method_1561();

    public abstract MinecraftSessionService method_1495();

    public abstract class_634 method_1562();

    public boolean isSameThread() {
        return Thread.currentThread() == mainThread;
    }

    // Runs the task now on the client thread, else queues it for the client thread.
    @Override
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public CompletableFuture<Void> method_20493(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        tasks.add(() -> {
            try {
                task.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    // Runs the queued tasks, on the client thread.
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
