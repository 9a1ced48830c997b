package com.jallenex.bettercapes.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.UnknownTextureHandler;
import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.data.cape.CapeCustom;
import com.jallenex.bettercapes.data.cape.CapeDefault;
import com.jallenex.bettercapes.data.cape.CapeDeserializer;
import com.jallenex.bettercapes.data.cape.CapePlaceholder;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.PlaceholderTextureProvider;
import com.jallenex.bettercapes.gson.CapeCustomAdapter;
import com.jallenex.bettercapes.gson.UUIDAdapter;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps the settings, the own cape and the cosmetics in memory. Every setter writes both files at
 * once through save(), so what is on disk follows each change.
 */
public class ConfigHandler {
    /**
     * Built the first time the class is used, so the game directory has to be set before then; the
     * config directory is read at that moment.
     */
    private static final ConfigHandler CONFIG_HANDLER = new ConfigHandler();

    private final Path DATA_DIR = FabricLoader.getInstance().getConfigDir().resolve("bettercapes");
    // the settings (all key styles, by name) and the older cape model, as json
    private final File configFile = DATA_DIR.resolve("config.json").toFile();
    // the equipped and the custom cosmetics, as MessagePack
    private final File cosmeticsFile = DATA_DIR.resolve("cosmetics.bc").toFile();

    /**
     * The same Gson reads config.json and each stored setting value, so a setting is JSON text,
     * e.g. "true" or "AFTER".
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Cape.class, new CapeDeserializer())
            .registerTypeAdapter(CapeCustom.class, new CapeCustomAdapter())
            .registerTypeAdapter(UUID.class, new UUIDAdapter())
            .setPrettyPrinting()
            .create();

    /**
     * These defaults stay in place when a file is missing or cannot be read.
     */
    private ConfigFile config = new ConfigFile();
    private CosmeticsFile cosmetics = new CosmeticsFile();
    private PlayerData playerData;

    public ConfigHandler() {
        load();
    }

    public static ConfigHandler getInstance() {
        return CONFIG_HANDLER;
    }

    private void ensureDataDir() {
        if (!DATA_DIR.toFile().exists()) {
            try {
                Files.createDirectories(DATA_DIR);
            } catch (IOException e) {
                throw new RuntimeException("Failed to create " + DATA_DIR, e);
            }
        }
    }

    private void load() {
        ensureDataDir();

        if (configFile.exists()) {
            try {
                // Gson gives null for an empty file, and the defaults are then kept.
                ConfigFile loadedConfig = gson.fromJson(Files.readString(configFile.toPath()), ConfigFile.class);
                if (loadedConfig != null) config = loadedConfig;
            } catch (IOException | JsonParseException e) {
                BetterCapes.getLogger().error("Failed To Read Better Capes Config!", e);
            }
        }
        // A file that lacks playerCape, or holds "playerCape": null, would otherwise leave the
        // cape null.
        if (config.playerCape == null) config.playerCape = new CapeDefault();

        if (cosmeticsFile.exists()) {
            try {
                cosmetics = BetterCapes.getMessagePackMapper().readValue(Files.readAllBytes(cosmeticsFile.toPath()), CosmeticsFile.class);
            } catch (IOException e) {
                BetterCapes.getLogger().error("Failed To Read Better Capes Cosmetics!", e);
                // Kept aside, as the next save writes the file anew
                cosmeticsFile.renameTo(DATA_DIR.resolve("cosmetics.bc.unreadable").toFile());
            }
        }

        // Made after the config is read so it carries the stored cape type and id; the identifier
        // stays null until getPlayerData looks it up.
        playerData = new PlayerData(getEntry(ConfigEntry.CAPE_TYPE, SetCapeC2SPacket.CapeType.class), null, getEntry(ConfigEntry.CAPE_ID, Integer.class));
    }

    /**
     * Writes config.json first; if that throws, cosmetics.bc is not written either.
     */
    public synchronized void save() {
        ensureDataDir();
        try {
            Files.writeString(configFile.toPath(), gson.toJson(config));
            Files.write(cosmeticsFile.toPath(), BetterCapes.getMessagePackMapper().writeValueAsBytes(cosmetics));
        } catch (IOException e) {
            BetterCapes.getLogger().error("Failed To Save Better Capes Config!", e);
        }
    }

    // Settings: one stored value per name, whichever key style names it

    private synchronized String getValue(String name, String defaultValue) {
        // A name never stored gives the caller's default.
        return config.entries.getOrDefault(name, defaultValue);
    }

    private synchronized void setValue(String name, String value) {
        config.entries.put(name, value);
        save();
    }

    /**
     * A stored enum name such as BEFORE parses as a JSON string and becomes the constant again,
     * and "false" becomes a boolean.
     */
    public <T> T get(ConfigKeys.Key<T> key) {
        String value = getValue(key.name(), null);
        if (value == null) return key.defaultValue();
        return gson.fromJson(value, key.type());
    }

    public <T> void set(ConfigKeys.Key<T> key, T value) {
        // Enums are stored by name(), so get() can parse them back whatever toString() returns.
        setValue(key.name(), value instanceof Enum<?> enumValue ? enumValue.name() : String.valueOf(value));
    }

    /**
     * Reads the same map as get(Key), so a name shared with ConfigKeys gives one value; the enum's
     * default counts only while nothing is stored.
     */
    public <T> T getEntry(ConfigEntry entry, Class<T> type) {
        return gson.fromJson(getValue(entry.name(), entry.defaultValue), type);
    }

    public <T> T getEntry(ConfigEntryType entry, Class<T> type) {
        return gson.fromJson(getValue(entry.name(), entry.defaultValue), type);
    }

    public void setEntry(ConfigEntry entry, String value) {
        setValue(entry.name(), value);
    }

    public void setEntry(ConfigEntryType entry, String value) {
        setValue(entry.name(), value);
    }

    // Sets the next value of the enum (after the last comes the first again) and returns it
    public <E extends Enum<E>> E toggleButton(E current, Class<E> type, ConfigEntry entry) {
        E[] values = type.getEnumConstants();
        // LEFT (ordinal 0 of 2) gives RIGHT; RIGHT gives (1 + 1) % 2 = 0, so LEFT again.
        E next = values[(current.ordinal() + 1) % values.length];
        setEntry(entry, next.name());
        return next;
    }

    public static String formatEnumValue(Enum<?> value) {
        // "BEFORE" becomes "Before"; underscores stay, so "TYPE_DEFAULT" becomes "Type_default".
        String name = value.name().toLowerCase();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    // Own cape of the older protocol

    public PlayerData getPlayerData() {
        // The texture is looked up only when first asked for, not in load().
        if (playerData.identifier == null) refreshCapeIdentifier();
        return playerData;
    }

    public void setPlayerData(PlayerData playerData, boolean changedByOtherInstance) {
        this.playerData = playerData;
        // Both are stored as text; CAPE_ID "5" is read back by getEntry as the Integer 5.
        setEntry(ConfigEntry.CAPE_TYPE, playerData.capeType.name());
        setEntry(ConfigEntry.CAPE_ID, String.valueOf(playerData.capeId));

        // A change made on another instance came from the server, so it is not sent back
        if (!changedByOtherInstance) {
            Websocket.getInstance().updatePlayerCapeData(playerData, false);
        }
    }

    // Looks up the texture of the own cape again, e.g. after the builtin capes were reloaded
    public void refreshCapeIdentifier() {
        // For a builtin cape, an unknown id leaves the identifier null, so the next getPlayerData
        // tries again. For a custom cape, an identifier already set is kept.
        if (playerData.capeType == SetCapeC2SPacket.CapeType.TYPE_BUILTIN) {
            BuiltinCapesHandler.CapeData capeData = BuiltinCapesHandler.getInstance().getCapeById(playerData.capeId);
            playerData.identifier = capeData != null ? capeData.capeTexture : null;
        } else if (playerData.capeType == SetCapeC2SPacket.CapeType.TYPE_CUSTOM && playerData.identifier == null) {
            // With no custom cape this is the texture of the placeholder.
            playerData.identifier = getCustomCape().getCapeTexture();
        }
    }

    // Cape model

    public synchronized Cape getPlayerCape() {
        return config.playerCape;
    }

    public synchronized void setPlayerCape(Cape cape, boolean changedByThisInstance) {
        config.playerCape = cape;
        save();
    }

    // The newest custom cape, or a placeholder when there is none yet
    public synchronized Cape getCustomCape() {
        // A new placeholder on each call; it is never added to the list.
        if (config.customCapes.isEmpty()) return new CapePlaceholder(TextureRegistry.unknownCape);
        return config.customCapes.get(0);
    }

    public synchronized void addCapeFromOtherInstance(CapeCustom capeCustom) {
        // Matched by UUID, so a cape that arrives a second time is not added twice.
        for (CapeCustom cape : config.customCapes) {
            if (Objects.equals(cape.capeUUID, capeCustom.capeUUID)) return;
        }
        // Index 0 is the newest cape, which getCustomCape returns.
        config.customCapes.add(0, capeCustom);
        save();
    }

    // Cosmetics

    public synchronized EnumMap<Cosmetic.CosmeticType, Cosmetic> getEquipped() {
        // A copy, so callers cannot change the stored map without going through setEquipped, which
        // saves. The Cosmetic objects themselves are shared.
        return new EnumMap<>(cosmetics.equipped);
    }

    public synchronized Cosmetic getEquipped(Cosmetic.CosmeticType cosmeticType) {
        return cosmetics.equipped.get(cosmeticType);
    }

    /**
     * Saved before sending, so the choice stays on disk even if sending throws.
     */
    public synchronized void setEquipped(Cosmetic.CosmeticType cosmeticType, Cosmetic cosmetic, boolean changedByThisInstance) {
        cosmetics.equipped.put(cosmeticType, cosmetic);
        save();

        // A change made on another instance came from the server, so it is not sent back
        if (changedByThisInstance) {
            ConnectionHandler.getInstance().updatePlayerCosmetic(cosmeticType, cosmetic, true);
        }
    }

    private List<Cosmetic> getCustomCosmeticList(Cosmetic.CosmeticType cosmeticType) {
        // An empty list made for a type that was never used stays in the map and is written on the
        // next save.
        return cosmetics.customCosmetics.computeIfAbsent(cosmeticType, type -> new ArrayList<>());
    }

    // The custom cosmetic in front, or a placeholder that leads to creating one when there is none yet
    public synchronized Cosmetic getCustomCosmetic(Cosmetic.CosmeticType cosmeticType) {
        List<Cosmetic> customCosmetics = getCustomCosmeticList(cosmeticType);
        if (customCosmetics.isEmpty()) {
            // The placeholder is returned only; it is not added to the list.
            return new Cosmetic(cosmeticType, new PlaceholderTextureProvider(UnknownTextureHandler.getInstance().getTextureIdentifier(cosmeticType)));
        }
        return customCosmetics.get(0);
    }

    public synchronized Cosmetic[] getCustomCosmetics(Cosmetic.CosmeticType cosmeticType) {
        return getCustomCosmeticList(cosmeticType).toArray(new Cosmetic[0]);
    }

    public synchronized void addCustomCosmetic(Cosmetic cosmetic) {
        // No UUID check here, unlike addCustomCosmeticFromOtherInstance.
        getCustomCosmeticList(cosmetic.cosmeticType).add(0, cosmetic);
        save();
    }

    public synchronized void addCustomCosmeticFromOtherInstance(Cosmetic cosmetic) {
        List<Cosmetic> customCosmetics = getCustomCosmeticList(cosmetic.cosmeticType);
        for (Cosmetic customCosmetic : customCosmetics) {
            if (Objects.equals(customCosmetic.cosmeticUUID, cosmetic.cosmeticUUID)) return;
        }
        customCosmetics.add(0, cosmetic);
        save();
    }

    public synchronized void removeCustomCosmetic(Cosmetic.CosmeticType cosmeticType, UUID cosmeticUUID) {
        // An unknown UUID removes nothing, but the file is still saved.
        getCustomCosmeticList(cosmeticType).removeIf(cosmetic -> Objects.equals(cosmetic.cosmeticUUID, cosmeticUUID));
        save();
    }

    public synchronized void moveCustomCosmeticToFront(Cosmetic.CosmeticType cosmeticType, UUID cosmeticUUID) {
        List<Cosmetic> customCosmetics = getCustomCosmeticList(cosmeticType);
        for (int i = 0; i < customCosmetics.size(); i++) {
            if (Objects.equals(customCosmetics.get(i).cosmeticUUID, cosmeticUUID)) {
                // remove(i) returns the element and it goes back in at index 0: [C, B, A] with A
                // at i = 2 becomes [A, C, B]. An unknown UUID changes nothing and saves nothing.
                customCosmetics.add(0, customCosmetics.remove(i));
                save();
                return;
            }
        }
    }

    /**
     * The field names are the keys in config.json, so renaming one drops what existing files hold.
     */
    private static class ConfigFile {
        public Map<String, String> entries = new HashMap<>();
        public Cape playerCape = new CapeDefault();
        public List<CapeCustom> customCapes = new ArrayList<>();
    }

    /**
     * The field names are the keys in cosmetics.bc, with the same rule.
     */
    private static class CosmeticsFile {
        public EnumMap<Cosmetic.CosmeticType, Cosmetic> equipped = new EnumMap<>(Cosmetic.CosmeticType.class);
        public EnumMap<Cosmetic.CosmeticType, List<Cosmetic>> customCosmetics = new EnumMap<>(Cosmetic.CosmeticType.class);
    }

    // Settings of the oldest key style, with their defaults
    public enum ConfigEntry {
        /**
         * The constant names are the stored keys. Each default is JSON text that getEntry parses.
         */
        CAPE_TYPE("TYPE_DEFAULT"),
        CAPE_ID("0"),
        SELECT_SCREEN_BUTTON_POSITION("LEFT"),
        BADGE_RENDER_POSITION("AFTER"),
        SHOW_BADGE_IN_TABLIST("true"),
        SHOW_BADGE_ON_NAMETAG("true"),
        ALIGN_PLAYER_NAMES("true"),
        SEND_TELEMETRY("true");

        private final String defaultValue;

        ConfigEntry(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    // Settings of the cape model's key style, with their defaults
    public enum ConfigEntryType {
        /**
         * Names that also appear in ConfigEntry share one stored value with it and carry the same
         * default.
         */
        SHOW_PREMIUM_CAPES_IN_MENU("true"),
        SHOW_BADGE_ON_NAMETAG("true"),
        SHOW_BADGE_IN_TABLIST("true"),
        BADGE_RENDER_POSITION("AFTER"),
        ALIGN_PLAYER_NAMES("true"),
        OUTDATED_CLIENT("false"),
        OUTDATED_CLIENT_DATA("{}");

        private final String defaultValue;

        ConfigEntryType(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public enum ButtonPositioning {
        LEFT,
        RIGHT
    }

    public enum BadgeRenderPosition {
        BEFORE,
        AFTER
    }
}
