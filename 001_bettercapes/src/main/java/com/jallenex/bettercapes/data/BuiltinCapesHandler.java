/*
 * Holds the list of built-in capes the client can show. Until a list is loaded, it serves seven
 * bundled capes. A list can come from capes.json in the bettercapes config folder, read once at
 * construction, or from the server, which replaces the saved file. Each loaded list gets new cape
 * textures and a SHA-256 hash of its names, positions and IDs. After a server list arrives, cached
 * player data is reset, the config's cape identifier is refreshed and an open cape selection
 * screen reloads.
 */
package com.jallenex.bettercapes.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.screen.CapeSelectScreen;
import com.jallenex.bettercapes.websocket.packet.s2c.BuiltinCapesS2CPacket;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class BuiltinCapesHandler {
    /**
     * Created when the class is initialised, so capes.json is read from disk on first use of this
     * class.
     */
    private final static BuiltinCapesHandler BUILTIN_CAPES_HANDLER = new BuiltinCapesHandler();

    private final Path DATA_DIR = FabricLoader.getInstance().getConfigDir().resolve("bettercapes");
    private final File capesFile = DATA_DIR.resolve("capes.json").toFile();
    /**
     * Stays null until loadBuiltinCapes runs, so callers see an empty string while only the
     * bundled capes are in use.
     */
    private String loadedCapesHash;

    public String getLoadedCapesHash() {
        if (loadedCapesHash == null) return "";
        return loadedCapesHash;
    }

    /**
     * Fallback list returned while no list is loaded; each entry's menu position and ID equal its
     * index.
     */
    private static final CapeData[] preloadedCapes = new CapeData[] {
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/microsoft_cape.png"), "Microsoft Cape", 0, 0),
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/vanilla_cape.png"), "Vanilla Cape", 1, 1),
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/cherry_blossom_cape.png"), "Cherry Blossom", 2, 2),
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/minecon_2011_cape.png"), "Minecon 2011 Cape", 3, 3),
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/minecon_2012_cape.png"), "Minecon 2012 Cape", 4, 4),
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/minecon_2013_cape.png"), "Minecon 2013 Cape", 5, 5),
            new CapeData(ResourceLocation.fromNamespaceAndPath("bettercapes", "textures/capes/minecon_2015_cape.png"), "Minecon 2015 Cape", 6, 6),
    };

    public BuiltinCapesHandler() {
        // An IOException while reading the file is rethrown unchecked here, which fails
        // initialisation of the singleton.
        loadCapesFromDisc();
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

    public static BuiltinCapesHandler getInstance() {
        return BUILTIN_CAPES_HANDLER;
    }

    /**
     * Mutable holder for one cape, pairing its registered texture with the name, menu slot and ID
     * used to look it up.
     */
    public static class CapeData {
        public ResourceLocation capeTexture;
        public String capeName;
        public int menuPosition;
        public int capeId;

        public CapeData(ResourceLocation capeTexture, String capeName, int menuPosition, int capeId) {
            this.capeTexture = capeTexture;
            this.capeName = capeName;
            this.menuPosition = menuPosition;
            this.capeId = capeId;
        }
    }

    /**
     * Shape of capes.json: one object whose "capes" array uses the same entry type the server
     * sends, so the saved file can be fed straight to loadBuiltinCapes.
     */
    private record CapeFile(BuiltinCapesS2CPacket.BuiltinCape[] capes) {}

    /**
     * Null means no list is loaded and lookups fall back to the bundled capes.
     */
    private CapeData[] capes = null;

    public void loadCapesFromDisc() {
        ensureDataDir();
        // With no saved file, the bundled capes stay in use.
        if (!capesFile.exists()) return;

        try {
            String json = Files.readString(capesFile.toPath());
            CapeFile capeFile = new Gson().fromJson(json, CapeFile.class);
            // An empty or unreadable file leaves the preloaded capes until the server sends its list
            if (capeFile == null || capeFile.capes == null) return;
            loadBuiltinCapes(capeFile.capes);
        } catch (JsonParseException ignored) {
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Returns whether a loaded cape has the given ID
    public boolean capeIdExists(int capeId) {
        // Linear scan over whichever list is current, bundled or loaded.
        CapeData[] allCapes = getLoadedCapes();
        for (CapeData cape : allCapes) {
            if (cape.capeId == capeId) {
                return true;
            }
        }

        return false;
    }

    // Returns null if no loaded cape has the given ID
    public CapeData getCapeById(int capeId) {
        CapeData[] allCapes = getLoadedCapes();
        for (CapeData cape : allCapes) {
            if (cape.capeId == capeId) {
                return cape;
            }
        }

        return null;
    }

    public CapeData[] getLoadedCapes() {
        if (capes == null) {
            return preloadedCapes;
        } else {
            return capes;
        }
    }

    public void loadBuiltinCapes(BuiltinCapesS2CPacket.BuiltinCape[] builtinCapes) {
        // The previous array is replaced outright; releasing the old textures is left to
        // loadBuiltinCapesFromServer.
        capes = new CapeData[builtinCapes.length];
        Base64.Decoder decoder = Base64.getDecoder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < builtinCapes.length; i++) {
            // Each image is Base64-decoded and registered under its index in the list, so the
            // texture for entry 2 is registered with slot 2.
            capes[i] = new CapeData(
                    TextureRegistry.registerBuiltinTexture(decoder.decode(builtinCapes[i].imageDataBase64()), i),
                    builtinCapes[i].displayName(),
                    builtinCapes[i].menuPosition(),
                    builtinCapes[i].capeId()
            );
            // Fields are joined without separators, so a cape named "Foo" at position 1 with ID 2
            // contributes "Foo12".
            names.append(builtinCapes[i].displayName()).append(builtinCapes[i].menuPosition()).append(builtinCapes[i].capeId());
        }


        // Hash of the cape list, used to tell whether the loaded capes are current
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A SHA-256 digest is 32 bytes, which Base64 encodes as a 44-character string.
            loadedCapesHash = Base64.getEncoder().encodeToString(digest.digest(names.toString().getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public void loadBuiltinCapesFromServer(BuiltinCapesS2CPacket.BuiltinCape[] builtinCapes) {
        ensureDataDir();

        // When capes is null the bundled capes are in use, and their textures are not released
        // here.
        if (capes != null) {
            for (CapeData capeData : capes) {
                Minecraft.getInstance().getTextureManager().release(capeData.capeTexture);
            }
        }

        try {
            // Overwrites capes.json so the next start loads this list through loadCapesFromDisc.
            Files.write(capesFile.toPath(), new Gson().toJson(new CapeFile(builtinCapes)).getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Runs after the old textures are released and the file is saved, so the texture manager
        // holds only the new list's textures.
        loadBuiltinCapes(builtinCapes);

        // resetData releases custom cape textures and cosmetics for every cached player and clears
        // all pending requests, so player data is fetched again against the new list.
        PlayerDataHandler.getInstance().resetData();
        ConfigHandler.getInstance().refreshCapeIdentifier();
        // Only a cape selection screen that is currently open is reloaded.
        if (Minecraft.getInstance().screen instanceof CapeSelectScreen capeSelectScreen) {
            capeSelectScreen.reload();
        }
    }
}
