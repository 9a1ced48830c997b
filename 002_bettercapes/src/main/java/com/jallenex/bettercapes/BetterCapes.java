package com.jallenex.bettercapes;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_437;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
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
    public static String newestVersion;
    public static String modrinthUrl;
    public static String curseforgeUrl;
    public static String[] outdatedClientMessages = new String[0];
    private static boolean updateDownloaded = false;

    private static boolean premium = false;

    private static KeyMapping openMenuKey;

    @Override
    public void onInitializeClient() {
        openMenuKey = KeyBindingHelper.registerKeyBinding(new KeyMapping("Better Capes", InputConstants.KEY_B, "Better Capes"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openMenuKey.consumeClick()) {
                LOGGER.info("Better Capes key pressed");
            }
        });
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
        return getClient().getUser().getProfileId();
    }

    // Shows a toast, can be called from any thread
    public static void showInfoToast(String title, String description) {
        Minecraft client = getClient();
        client.execute(() -> SystemToast.add(client.getToastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.literal(title), description == null ? null : Component.literal(description)));
    }

    // Opens the screen on the client thread, the screen may be null
    public static void setScreen(Object screen) {
        Minecraft client = getClient();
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
