// Stand-in for Minecraft's client launcher net.minecraft.client.main.Main: makes the client and the local player in a
// level, calls each mod's "main" and "client" entrypoints, shows the title screen, and runs the client tick loop
// (20 ticks a second) on the main thread, with commands typed on standard input, one a tick (type "help").
// Tests use it in-process: boot(args) on the test's thread (which becomes the client thread), then run(client, line)
// and tick(client) on that thread, and stop(client).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_11239;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_7529;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;

public class Main {
    public static final String HELP = String.join("\n",
            "Commands:",
            "  screen                   print the current screen: its widgets and the text it draws",
            "  click <label>            click the widget with that label",
            "  press X Y | drag X Y | release X Y   the left mouse button at a position",
            "  type <text>              type into the focused box",
            "  key <name>               press the key mapping with that name (or category)",
            "  drop <file> [file...]    drop files on the screen",
            "  esc                      press Escape",
            "  addplayer <name> [uuid]  add another player to the level and tab list",
            "  removeplayer <name>      remove that player",
            "  toasts                   list the toasts shown",
            "  quit                     stop the client");
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private static double mouseX = -1;
    private static double mouseY = -1;
    private static boolean stopped;

    public static void main(String[] args) throws InterruptedException {
        Minecraft client = boot(args);
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) commands.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            commands.add("quit");
        }, "Stdin reader");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Client started. Type \"help\" for the commands.");
        while (client.isRunning()) {
            long start = System.nanoTime();
            try {
                tick(client);
                // A frame after each tick, as the game draws them (screens load their textures as they draw).
                drawnText(client);
            } catch (RuntimeException e) {
                // As the game does: a tick that throws ends the client.
                System.out.println("The game crashed while ticking the client:");
                e.printStackTrace(System.out);
                stop(client);
                System.exit(-1);
            }
            // One command a tick, so that each sees what the ticks before it did.
            String line = commands.poll();
            if (line != null) {
                String output = run(client, line);
                if (!output.isEmpty()) System.out.println(output);
            }
            long left = TICK_NANOS - (System.nanoTime() - start);
            if (left > 0) TimeUnit.NANOSECONDS.sleep(left);
        }
        stop(client);
        System.exit(0);
    }

    // Args as Minecraft's: --gameDir DIR --username NAME --uuid UUID --accessToken TOKEN (each optional).
    public static Minecraft boot(String... args) {
        Path gameDir = Paths.get(".");
        String username = null;
        UUID uuid = null;
        String accessToken = "0";
        // Only these four options are read, unlike the game, which takes many more, such as
        // --version or --assetsDir. Any other word is stepped over one at a time: i-- then the
        // loop's i += 2 move one word on, so the next word is tried as an option.
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Paths.get(args[i + 1]);
                case "--username" -> username = args[i + 1];
                case "--uuid" -> uuid = parseUuid(args[i + 1]);
                case "--accessToken" -> accessToken = args[i + 1];
                default -> i--;
            }
        }
        if (username == null) username = "Player" + System.currentTimeMillis() % 1000;
        if (uuid == null) uuid = offlineUuid(username);
        stopped = false;
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.setEnvironmentType(EnvType.CLIENT);
        loader.setGameDir(gameDir);
        System.setProperty("minecraft.gameDir", loader.getGameDir().toString());
        Minecraft client = new Minecraft(loader.getGameDir().toFile(), new User(username, uuid, accessToken));
        // Unlike the game, which has no level or player until a world is joined, a level holding
        // the local player exists from boot, even while the title screen shows.
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level, new GameProfile(uuid, username));
        level.players().add(player);
        client.setLevel(level, player);
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) initializer.onInitialize();
        for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) initializer.onInitializeClient();
        client.setScreen(new TitleScreen());
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return client;
    }

    // One client tick: the queued tasks, the tick events and the current screen's tick.
    public static void tick(Minecraft client) {
        // Unlike the game's tick, nothing here ticks the level, the players, the GUI or the
        // renderer. Only the tasks, the tick events and the screen run.
        client.runAllTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.screen != null) client.screen.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runAllTasks();
    }

    // Fires CLIENT_STOPPING once and ends the client loop.
    public static void stop(Minecraft client) {
        if (stopped) return;
        stopped = true;
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        client.stop();
    }

    // Runs one command line on the client thread and returns what it prints.
    public static String run(Minecraft client, String line) {
        String[] words = line.trim().split("\\s+", 2);
        String command = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            return switch (command) {
                case "" -> "";
                case "help" -> HELP;
                case "screen" -> describeScreen(client);
                case "click" -> click(client, rest);
                case "press", "drag", "release" -> mouse(client, command, rest);
                case "type" -> type(client, rest);
                case "key" -> key(client, rest);
                case "drop" -> drop(client, rest);
                case "esc" -> esc(client);
                case "addplayer" -> addPlayer(client, rest);
                case "removeplayer" -> removePlayer(client, rest);
                case "toasts" -> toasts(client);
                case "quit" -> {
                    stop(client);
                    yield "Stopping";
                }
                default -> "Unknown command: " + command + " (type \"help\")";
            };
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "Error: " + e;
        }
    }

    public static String describeScreen(Minecraft client) {
        class_437 screen = client.screen;
        if (screen == null) return "No screen (in game)";
        StringBuilder sb = new StringBuilder();
        sb.append("Screen: ").append(screen.getClass().getName()).append(" \"").append(text(screen.method_25440())).append("\"\n");
        sb.append("Widgets:\n");
        for (class_339 widget : widgets(screen)) sb.append("  ").append(describeWidget(widget)).append('\n');
        sb.append("Text:\n");
        for (String text : drawnText(client)) sb.append("  ").append(text).append('\n');
        return sb.toString().stripTrailing();
    }

    public static String describeWidget(class_339 widget) {
        StringBuilder sb = new StringBuilder();
        sb.append(widget.getClass().getSimpleName().isEmpty() ? widget.getClass().getName() : widget.getClass().getSimpleName());
        sb.append(" \"").append(text(widget.method_25369())).append("\" at ").append(widget.method_46426()).append(',').append(widget.method_46427());
        sb.append(" size ").append(widget.method_25368()).append('x').append(widget.method_25364());
        sb.append(widget.method_37303() ? " active" : widget.isShown() ? " inactive" : " hidden");
        if (widget instanceof class_4286 checkbox) sb.append(checkbox.method_20372() ? " selected" : " unselected");
        if (widget instanceof class_7529 box) sb.append(" value=\"").append(box.method_44405()).append('"');
        if (widget instanceof class_357 slider) sb.append(" value=").append(slider.sliderValue());
        if (widget.method_25370()) sb.append(" focused");
        return sb.toString();
    }

    // The widgets of the current screen, in the order it draws them.
    public static List<class_339> widgets(class_437 screen) {
        List<class_339> widgets = new ArrayList<>();
        for (class_4068 renderable : screen.renderables()) {
            if (renderable instanceof class_339 widget) widgets.add(widget);
        }
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_339 widget && !widgets.contains(widget)) widgets.add(widget);
        }
        return widgets;
    }

    // Draws one frame of the current screen (its picture-in-picture states go to the registered renderers) and
    // returns the text it drew.
    public static List<String> drawnText(Minecraft client) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The partial tick is always 0 here, where the game passes the frame's fraction of a tick.
        // The mouse position is that of the last press, drag or release, or -1,-1 before any of
        // them.
        if (client.screen != null) client.screen.method_25394(graphics, (int) mouseX, (int) mouseY, 0);
        MultiBufferSource.BufferSource bufferSource = client.renderBuffers().bufferSource();
        List<class_11239<?>> renderers = new ArrayList<>(SpecialGuiElementRegistry.createRenderers(new SpecialGuiElementRegistry.Context() {
            @Override
            public MultiBufferSource.BufferSource vertexConsumers() {
                return bufferSource;
            }

            @Override
            public Minecraft client() {
                return client;
            }
        }));
        try (GuiRenderer renderer = new GuiRenderer(graphics.guiRenderState, bufferSource, renderers)) {
            renderer.render();
        }
        return graphics.drawnText();
    }

    public static class_339 findWidget(Minecraft client, String label) {
        if (client.screen == null) return null;
        List<class_339> widgets = widgets(client.screen);
        for (class_339 widget : widgets) {
            if (widget.isShown() && text(widget.method_25369()).trim().equalsIgnoreCase(label.trim())) return widget;
        }
        class_339 found = null;
        for (class_339 widget : widgets) {
            if (widget.isShown() && text(widget.method_25369()).toLowerCase().contains(label.trim().toLowerCase())) {
                if (found != null) return null;
                found = widget;
            }
        }
        return found;
    }

    private static String click(Minecraft client, String label) {
        class_339 widget = findWidget(client, label);
        if (widget == null) return "No single shown widget labelled \"" + label + "\"";
        double x = widget.method_46426() + widget.method_25368() / 2.0;
        double y = widget.method_46427() + widget.method_25364() / 2.0;
        boolean handled = press(client, x, y);
        release(client, x, y);
        return "Clicked " + describeWidget(widget) + (handled ? "" : " (not handled)");
    }

    private static String mouse(Minecraft client, String command, String rest) {
        String[] xy = rest.split("\\s+");
        double x = Double.parseDouble(xy[0]);
        double y = Double.parseDouble(xy[1]);
        boolean handled = switch (command) {
            case "press" -> press(client, x, y);
            case "drag" -> drag(client, x, y);
            default -> release(client, x, y);
        };
        return command + " " + x + " " + y + (handled ? " handled" : " not handled");
    }

    public static boolean press(Minecraft client, double x, double y) {
        mouseX = x;
        mouseY = y;
        client.mouseHandler.setLeftPressed(true);
        return client.screen != null && client.screen.method_25402(mouseEvent(x, y), false);
    }

    public static boolean drag(Minecraft client, double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        return client.screen != null && client.screen.method_25403(mouseEvent(x, y), dragX, dragY);
    }

    public static boolean release(Minecraft client, double x, double y) {
        mouseX = x;
        mouseY = y;
        client.mouseHandler.setLeftPressed(false);
        return client.screen != null && client.screen.method_25406(mouseEvent(x, y));
    }

    private static MouseButtonEvent mouseEvent(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    private static String type(Minecraft client, String text) {
        if (client.screen == null || client.screen.method_25399() == null) return "Nothing is focused";
        boolean handled = true;
        for (int codepoint : text.codePoints().toArray()) handled &= client.screen.method_25400(new CharacterEvent(codepoint, 0));
        return "Typed \"" + text + "\"" + (handled ? "" : " (not all taken)");
    }

    private static String key(Minecraft client, String name) {
        KeyMapping found = null;
        for (KeyMapping keyMapping : client.options.keyMappings()) {
            if (keyMapping.getName().equalsIgnoreCase(name)) found = keyMapping;
        }
        if (found == null) {
            for (KeyMapping keyMapping : client.options.keyMappings()) {
                if (keyMapping.getCategory().equalsIgnoreCase(name)) {
                    found = keyMapping;
                    break;
                }
            }
        }
        if (found == null) return "No key mapping named \"" + name + "\"";
        found.click();
        return "Pressed key mapping \"" + found.getName() + "\"";
    }

    private static String drop(Minecraft client, String files) {
        if (client.screen == null) return "No screen to drop on";
        List<Path> paths = new ArrayList<>();
        for (String file : files.split("\\s+")) {
            if (!file.isEmpty()) paths.add(Paths.get(file).toAbsolutePath());
        }
        client.screen.method_29638(paths);
        return "Dropped " + paths;
    }

    private static String esc(Minecraft client) {
        if (client.screen == null) return "No screen";
        boolean handled = client.screen.method_25404(new KeyEvent(class_437.KEY_ESCAPE, 1, 0));
        return "Escape" + (handled ? "" : " not handled");
    }

    private static String addPlayer(Minecraft client, String rest) {
        String[] args = rest.split("\\s+");
        if (args[0].isEmpty()) return "Usage: addplayer <name> [uuid]";
        UUID uuid = args.length > 1 ? parseUuid(args[1]) : offlineUuid(args[0]);
        client.level.players().add(new RemotePlayer(client.level, new GameProfile(uuid, args[0])));
        return "Added player " + args[0] + " " + uuid;
    }

    private static String removePlayer(Minecraft client, String name) {
        boolean removed = client.level.players().removeIf(player -> !(player instanceof LocalPlayer) && player.getGameProfile().name().equals(name));
        return removed ? "Removed player " + name : "No other player named " + name;
    }

    private static String toasts(Minecraft client) {
        List<Toast> shown = client.getToastManager().shownToasts();
        if (shown.isEmpty()) return "No toasts shown";
        StringBuilder sb = new StringBuilder("Toasts (oldest first):");
        for (Toast toast : shown) sb.append("\n  ").append(toast).append(client.getToastManager().isVisible(toast) ? " (visible)" : "");
        return sb.toString();
    }

    // The players in the level, the local one first.
    public static List<AbstractClientPlayer> players(Minecraft client) {
        return client.level.players();
    }

    private static String text(net.minecraft.class_2561 text) {
        return text == null ? "" : text.getString();
    }

    private static UUID parseUuid(String text) {
        if (text.length() == 32) {
            text = text.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
        }
        return UUID.fromString(text);
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
