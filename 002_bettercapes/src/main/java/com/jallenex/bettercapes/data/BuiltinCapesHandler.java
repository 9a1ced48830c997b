/*
 * Keeps the client's list of built-in capes in two forms. The first is a CapeData array loaded
 * from a cached capes.json or from a server response, with seven bundled capes as the fallback.
 * The second is a packet-based BuiltinCape array used for menu paging and id lookups. The
 * singleton's constructor reads the cached file, so capes saved in an earlier session apply before
 * the server answers. A response given to the array overload of loadBuiltinCapesFromServer
 * rewrites the cache and rebuilds the array and hash, while the packet overload swaps the second
 * array and takes its hash as given.
 */
package com.jallenex.bettercapes.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.screen.BuiltinCapeSelectScreen;
import com.jallenex.bettercapes.screen.CapeSelectScreen;
import com.jallenex.bettercapes.websocket.packet.s2c.BuiltinCapesS2CPacket;
import com.jallenex.bettercapes.websocket.response.ResponseBuiltinCapes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class BuiltinCapesHandler {
    /**
     * Static initializers run in order, so this instance is built while preloadedCapes below is
     * still null; if the constructor path reached getLoadedCapes before a load, it would return
     * null.
     */
    private static final BuiltinCapesHandler BUILTIN_CAPES_HANDLER = new BuiltinCapesHandler();
    private final Path DATA_DIR = FabricLoader.getInstance().getConfigDir().resolve("bettercapes");
    private final File capesFile = DATA_DIR.resolve("capes.json").toFile();
    private String loadedCapesHash;
    /**
     * While nothing has been loaded, this returns an empty string instead of null.
     */
    public String getLoadedCapesHash() {
        if(loadedCapesHash == null) {
            return "";
        }
        return loadedCapesHash;
    }

    /**
     * getLoadedCapes returns this list while capes is null; in each entry the menu position equals
     * the cape id, 0 to 6.
     */
    private static final CapeData[] preloadedCapes = new CapeData[] {
            new CapeData(new class_2960("bettercapes", "textures/capes/microsoft_cape.png"), "Microsoft Cape", 0, 0),
            new CapeData(new class_2960("bettercapes", "textures/capes/vanilla_cape.png"), "Vanilla Cape", 1, 1),
            new CapeData(new class_2960("bettercapes", "textures/capes/cherry_blossom_cape.png"), "Cherry Blossom", 2, 2),
            new CapeData(new class_2960("bettercapes", "textures/capes/minecon_2011_cape.png"), "Minecon 2011 Cape", 3, 3),
            new CapeData(new class_2960("bettercapes", "textures/capes/minecon_2012_cape.png"), "Minecon 2012 Cape", 4, 4),
            new CapeData(new class_2960("bettercapes", "textures/capes/minecon_2013_cape.png"), "Minecon 2013 Cape", 5, 5),
            new CapeData(new class_2960("bettercapes", "textures/capes/minecon_2015_cape.png"), "Minecon 2015 Cape", 6, 6),
    };
    /**
     * An IOException from the disk load escapes as a RuntimeException, which would fail static
     * initialization of the singleton.
     */
    public BuiltinCapesHandler() {
        loadCapesFromDisc();
    }

    private void ensureDataDir() {
        if(!DATA_DIR.toFile().exists()) {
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
    public void loadCapesFromDisc() {
        ensureDataDir();
        // A missing file returns early and leaves capes null, so the bundled list stays active.
        if(!capesFile.exists()) {
            return;
        };
        // Malformed JSON is swallowed with the same effect as a missing file, while read failures
        // are rethrown unchecked.
        try {
            var json = Files.readString(capesFile.toPath());
            CapeFile capeFile = new Gson().fromJson(json, CapeFile.class);
            // An empty or unreadable file leaves the preloaded capes until the server sends its list
            if (capeFile == null || capeFile.capes == null) return;
            loadBuiltinCapes(capeFile.capes);
            return;
        } catch (JsonParseException ignored) {
        } catch (IOException err) {
            throw new RuntimeException(err);
        }
    }
    public boolean capeIdExists(int capeId) {
        CapeData[] allCapes = getLoadedCapes();
        for(CapeData cape : allCapes) {
            if(cape.capeId == capeId) return true;
        }
        return false;
    }
    /**
     * Scans getLoadedCapes, so ids resolve against the bundled list until a load replaces it; when
     * ids repeat, the first match wins.
     */
    public CapeData getCapeById(int capeId) {
        CapeData[] allCapes = getLoadedCapes();
        for(CapeData cape : allCapes) {
            if(cape.capeId == capeId) return cape;
        }
        return null;
    }
    /**
     * Only the packet-based array is searched, and it stays empty until a packet arrives, so this
     * returns null before then.
     */
    public BuiltinCapesS2CPacket.BuiltinCape getBuiltinCapeById(int capeId) {
        for(BuiltinCapesS2CPacket.BuiltinCape cape : builtinCapes) {
            if(cape.capeId() == capeId) return cape;
        }
        return null;
    }
    // The capes shown in the menu, in menu order; animated capes (more than one frame) only with includePremium
    private List<BuiltinCapesS2CPacket.BuiltinCape> getMenuCapes(boolean includePremium) {
        List<BuiltinCapesS2CPacket.BuiltinCape> menuCapes = new ArrayList<>();
        for(BuiltinCapesS2CPacket.BuiltinCape cape : builtinCapes) {
            if(cape.showInMenu() && (includePremium || cape.capeTexture().frames.size() <= 1)) menuCapes.add(cape);
        }
        return menuCapes;
    }
    public int capeCount(boolean includePremium) {
        return getMenuCapes(includePremium).size();
    }
    /**
     * menuPosition indexes the filtered list, not the capes' own menuPosition values. With
     * showInMenu flags true, false, true, position 1 returns the third cape, and out-of-range
     * positions give null.
     */
    public BuiltinCapesS2CPacket.BuiltinCape getCapeByMenuPosition(int menuPosition, boolean includePremium) {
        List<BuiltinCapesS2CPacket.BuiltinCape> menuCapes = getMenuCapes(includePremium);
        if(menuPosition < 0 || menuPosition >= menuCapes.size()) return null;
        return menuCapes.get(menuPosition);
    }
    public CapeData[] getLoadedCapes() {
        if(capes == null) return preloadedCapes;
        return capes;
    }
    
    /**
     * Represents a Cape. Contains textureIdentifier, name, menuPosition and capeId
     */
    public static class CapeData {
        public CapeData(class_2960 capeTexture, String capeName, int menuPosition, int capeId) {
            this.capeTexture = capeTexture;
            this.capeName = capeName;
            this.menuPosition = menuPosition;
            this.capeId = capeId;
        }
        public class_2960 capeTexture;
        public String capeName;
        public int menuPosition;
        public int capeId;
    }

    /**
     * Loads the given built-in capes, registers their textures and computes their hash.
     * @param builtinCapes The list of capes.
     */
    public void loadBuiltinCapes(ResponseBuiltinCapes.BuiltinCape[] builtinCapes) {
        // Replaces capes outright in response order; each index i is passed to
        // registerBuiltinTexture with the decoded image bytes.
        capes = new CapeData[builtinCapes.length];
        Base64.Decoder decoder = Base64.getDecoder();
        StringBuilder names = new StringBuilder();
        for(int i = 0; i < builtinCapes.length; i++) {
            // Malformed Base64 makes the decoder throw IllegalArgumentException, leaving later
            // slots of the new array null.
            var cape = new CapeData(TextureRegistry.registerBuiltinTexture(decoder.decode(builtinCapes[i].imageDataBase64()), i), builtinCapes[i].displayName(), builtinCapes[i].menuPosition(), builtinCapes[i].capeId());
            capes[i] = cape;
            // Name, menu position and id are joined with no separators: a cape "Red" at position 2
            // with id 5 adds "Red25".
            names.append(builtinCapes[i].displayName()).append(builtinCapes[i].menuPosition()).append(builtinCapes[i].capeId());
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The hash is SHA-256 over that string, Base64-encoded, so the same entries in the
            // same order always give the same hash.
            loadedCapesHash = Base64.getEncoder().encodeToString(digest.digest(names.toString().getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Order matters here. Old identifiers go to method_4615 while capes still holds them, the
     * response is cached for the next start, and only then is the array rebuilt. As a result,
     * resetData, refreshCapeIdentifier and the CapeSelectScreen reload all run after
     * getLoadedCapes already returns the new capes.
     */
    public void loadBuiltinCapesFromServer(ResponseBuiltinCapes.BuiltinCape[] builtinCapes) {
        ensureDataDir();
        if(capes != null) {
            for(var capeData : capes) {
                class_310.method_1551().method_1531().method_4615(capeData.capeTexture);
            }
        }
        try {
            Files.write(capesFile.toPath(), new Gson().toJson(new CapeFile(builtinCapes)).getBytes());
        } catch (IOException err) {
            throw new RuntimeException(err);
        }
        loadBuiltinCapes(builtinCapes);
        PlayerDataHandler.getInstance().resetData();
        ConfigHandler.getInstance().refreshCapeIdentifier();
        if (class_310.method_1551().field_1755 instanceof CapeSelectScreen) {
            ((CapeSelectScreen) class_310.method_1551().field_1755).reload();
        }
    }

    /**
     * Writes no cache and computes no hash, since the packet carries both. The previous packet's
     * textures are unloaded before the array is replaced, and an open BuiltinCapeSelectScreen has
     * its page count reset.
     */
    public void loadBuiltinCapesFromServer(BuiltinCapesS2CPacket builtinCapesS2CPacket) {
        for(var cape : builtinCapes) {
            cape.capeTexture().unloadCapeTextures();
        }
        builtinCapes = builtinCapesS2CPacket.builtinCapes;
        loadedCapesHash = builtinCapesS2CPacket.capesHash;
        if (class_310.method_1551().field_1755 instanceof BuiltinCapeSelectScreen builtinCapeSelectScreen) {
            builtinCapeSelectScreen.resetPageCount();
        }
    }

    private CapeData[] capes = null;
    /**
     * Starts empty rather than null, so the lookup and unload loops run safely before any packet
     * arrives.
     */
    private BuiltinCapesS2CPacket.BuiltinCape[] builtinCapes = new BuiltinCapesS2CPacket.BuiltinCape[0];

    /**
     * Gson writes and reads capes.json in this shape: one object whose capes field holds the
     * response entries.
     */
    private record CapeFile(
            ResponseBuiltinCapes.BuiltinCape[] capes
    ) {};
}
