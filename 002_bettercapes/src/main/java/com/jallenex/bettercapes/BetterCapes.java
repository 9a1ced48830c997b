/*
 * Client entry point of the mod. At start it creates the config and builtin cosmetic singletons
 * and opens the server connection, which is stopped again when the client shuts down. It also
 * registers the preview renderer and a key binding, and starts an update check on a daemon thread.
 * A tick handler then opens the cosmetic menu on each key press, prunes player data once a second
 * and pings the server once a minute. The static fields hold client-wide state (the outdated flag,
 * newest version, update links and premium flag), which the setters change and
 * openScreenOrOutdatedClientScreen reads before showing any screen.
 */
package com.jallenex.bettercapes;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.screen.BuiltinCosmeticSelectScreen;
import com.jallenex.bettercapes.screen.CapeSelectScreen;
import com.jallenex.bettercapes.screen.OutdatedClientScreen;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerGuiElementRenderer;
import com.jallenex.bettercapes.utils.BetterCapesUpdater;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.PingC2SPacket;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.minecraft.class_437;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.msgpack.jackson.dataformat.MessagePackFactory;

public class BetterCapes implements ClientModInitializer {
    private static final Logger LOGGER = LogManager.getLogger("Better Capes");
    private static final Gson GSON = new Gson();
    private static final ObjectMapper MESSAGE_PACK_MAPPER = new ObjectMapper(new MessagePackFactory())
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true)
            .configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    // Set by the outdated client check
    public static boolean outdated = false;
    /**
     * Shown in the default outdated message, and stays null until setNewestVersion is called.
     */
    public static String newestVersion;
    public static String modrinthUrl = "https://modrinth.com/mod/better-capes";
    public static String curseforgeUrl = "https://www.curseforge.com/minecraft/mc-mods/better-capes";
    /**
     * When this array is not empty, its lines replace the built-in two-line outdated message.
     */
    public static String[] outdatedClientMessages = new String[0];
    /**
     * Only chooses the second line of the built-in outdated message.
     */
    private static boolean updateDownloaded = false;

    private static boolean premium = false;

    private static KeyMapping openMenuKey;
    /**
     * Counts client ticks since start; only its remainders by 20 and 1200 are used.
     */
    private static int ticks = 0;

    @Override
    public void onInitializeClient() {
        // Load the config and the cached builtin cosmetics, then connect to the Better Capes server
        ConfigHandler.getInstance();
        BuiltinCosmeticHandler.getInstance();
        ConnectionHandler.getInstance().start();
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ConnectionHandler.getInstance().stop());

        SpecialGuiElementRegistry.register(context -> new CosmeticDisplayPlayerGuiElementRenderer());

        // Defaults to the B key, which players can rebind in the controls menu.
        openMenuKey = KeyBindingHelper.registerKeyBinding(new KeyMapping("Better Capes", InputConstants.KEY_B, "Better Capes"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick yields true once per queued press, so several presses within one tick
            // each open the menu. The screen open at that moment becomes its parent.
            while (openMenuKey.consumeClick()) {
                openScreenOrOutdatedClientScreen(new BuiltinCosmeticSelectScreen(client.screen, BuiltinCosmeticHandler.getInstance(),
                        ConfigHandler.getInstance().get(ConfigKeys.COSMETIC_TYPE_IN_MENU)), client.screen);
            }

            // Runs at the end of every client tick, also in menus, since the counter does not
            // depend on a world.
            ticks++;
            // Unload the data of players that left the level
            if (ticks % 20 == 0 && client.level != null) {
                // Runs every 20 ticks (once a second at the normal 20 ticks per second) and only
                // while a level is loaded. The list holds the ids of the players still present, in
                // the mod's own UUID string form.
                PlayerDataHandler.getInstance().removePlayers(client.level.players().stream()
                        .map(player -> new com.jallenex.bettercapes.utils.UUID(player.getUUID()).toString()).toList());
            }
            // Keep the connection alive
            if (ticks % 1200 == 0) {
                // 1200 ticks is one minute at 20 ticks per second; the ping goes out whether or
                // not a world is loaded.
                ConnectionHandler.getInstance().sendC2SPacket(new PingC2SPacket());
            }
        });

        // The check runs on its own daemon thread, so a slow network call neither delays start-up
        // nor keeps the JVM alive at exit.
        Thread updateThread = new Thread(() -> BetterCapesUpdater.checkForUpdates(false), "BetterCapes-Update-Check");
        updateThread.setDaemon(true);
        updateThread.start();
    }

    // Opens the screen, or the outdated client screen while a newer version exists
    public static void openScreenOrOutdatedClientScreen(class_437 screen, Object parent) {
        // When the client is not outdated the requested screen is shown directly, and parent is
        // not used.
        if (!outdated) {
            setScreen(screen);
            return;
        }
        // Example: with no server lines, newest version "1.2" and no download, the lines are
        // "Better Capes 1.2 is available." and "Please update to use Better Capes.".
        String[] messages = outdatedClientMessages.length > 0 ? outdatedClientMessages : new String[]{
                "Better Capes " + newestVersion + " is available.",
                updateDownloaded ? "It has been downloaded and will be used after a restart." : "Please update to use Better Capes."
        };
        // parent is cast to class_437, so it must be a screen or null. The outdated screen
        // receives both links and the chosen lines instead of the requested screen.
        setScreen(new OutdatedClientScreen(modrinthUrl, curseforgeUrl, messages, (class_437) parent));
    }

    public static void openCapeSelectScreen(Screen parent) {
        setScreen(new CapeSelectScreen(parent));
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static Minecraft getClient() {
        return Minecraft.getInstance();
    }

    public static Gson getGson() {
        return GSON;
    }

    public static ObjectMapper getMessagePackMapper() {
        return MESSAGE_PACK_MAPPER;
    }

    public static UUID getUuid() {
        // The logged-in account's profile id, read from the client's user on each call.
        return getClient().getUser().getProfileId();
    }

    // Shows a toast, can be called from any thread
    public static void showInfoToast(String title, String description) {
        Minecraft client = getClient();
        // client.execute queues the work for the client thread. A null description gives a toast
        // with only a title.
        client.execute(() -> SystemToast.add(client.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal(title), description == null ? null : Component.literal(description)));
    }

    // Opens the screen on the client thread, the screen may be null
    public static void setScreen(Object screen) {
        Minecraft client = getClient();
        // The cast happens inside the queued task, so an object that is not a screen fails later
        // on the client thread, not in the caller.
        client.execute(() -> client.setScreen((class_437) screen));
    }

    public static class_437 getCurrentScreen() {
        return getClient().screen;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void setIsPremium(boolean isPremium) {
        premium = isPremium;
    }

    public static boolean isOutdated() {
        return outdated;
    }

    public static void setIsOutdated(boolean isOutdated) {
        outdated = isOutdated;
    }

    public static void setNewestVersion(String version) {
        newestVersion = version;
    }

    public static void setUpdateDownloaded(boolean downloaded) {
        updateDownloaded = downloaded;
    }
}
