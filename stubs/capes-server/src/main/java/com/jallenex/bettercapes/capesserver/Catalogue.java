// Part of the stand-in (small working replacement) for the Better Capes server: the built-in cosmetics catalogue.
package com.jallenex.bettercapes.capesserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * The catalogue lives in {@code <data>/catalogue/catalogue.json} (entries per type, frames as PNG files next to it).
 * It is reloaded whenever a file in that folder changes, and its hash is the SHA-256 of the cosmetics map as sent.
 */
public class Catalogue {
    public static final List<String> TYPES = List.of("CAPE", "EARS");
    private static final int MAX_MESSAGE_SIZE = 19_500_000;

    private final Path dir;
    private final Path file;
    private String stamp = null;
    private Map<String, List<Map<String, Object>>> cosmetics = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> frameCounts = new LinkedHashMap<>();
    private String cosmeticsHash = "";

    public Catalogue(Path dataDir) {
        this.dir = dataDir.resolve("catalogue");
        this.file = dir.resolve("catalogue.json");
    }

    public synchronized String getCosmeticsHash() {
        reloadIfChanged();
        return cosmeticsHash;
    }

    public synchronized Map<String, List<Map<String, Object>>> getCosmetics() {
        reloadIfChanged();
        return cosmetics;
    }

    /** number of frames of a catalogue entry, null when the id is not in the catalogue */
    public synchronized Integer getFrameCount(String cosmeticType, int id) {
        reloadIfChanged();
        Map<Integer, Integer> counts = frameCounts.get(cosmeticType);
        return counts == null ? null : counts.get(id);
    }

    /** a cosmetic (wire form) is premium when its texture has more than one frame */
    public boolean isPremium(JsonNode cosmetic) {
        if (cosmetic == null || cosmetic.isNull()) return false;
        JsonNode provider = cosmetic.path("textureProvider");
        switch (provider.path("type").asText()) {
            case "BUILTIN_TEXTURE_PROVIDER": {
                Integer frames = getFrameCount(provider.path("cosmeticType").asText(), provider.path("id").asInt());
                return frames != null && frames > 1;
            }
            case "CUSTOM_TEXTURE_PROVIDER":
                return provider.path("animatedTexture").path("frames").size() > 1;
            default:
                return false;
        }
    }

    private void reloadIfChanged() {
        String newStamp = currentStamp();
        if (newStamp.equals(stamp)) return;
        stamp = newStamp;
        cosmetics = new LinkedHashMap<>();
        frameCounts.clear();
        try {
            JsonNode root = CapesServer.JSON.readTree(file.toFile());
            for (String type : TYPES) {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (JsonNode entry : root.path(type)) {
                    Map<String, Object> cosmetic = loadEntry(type, entry);
                    if (cosmetic == null || counts.containsKey(entry.path("cosmeticId").asInt())) continue;
                    list.add(cosmetic);
                    counts.put(entry.path("cosmeticId").asInt(), entry.path("frames").size());
                }
                if (!list.isEmpty()) cosmetics.put(type, list);
                frameCounts.put(type, counts);
            }
            byte[] data = CapesServer.MSGPACK.writeValueAsBytes(cosmetics);
            if (data.length > MAX_MESSAGE_SIZE) CapesServer.log("catalogue is " + data.length + " bytes, too large for one message");
            cosmeticsHash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
            CapesServer.log("loaded catalogue: " + frameCounts.get("CAPE").size() + " capes, " + frameCounts.get("EARS").size() + " ears, hash " + cosmeticsHash);
        } catch (Exception e) {
            CapesServer.log("failed to load catalogue " + file + ": " + e);
            cosmeticsHash = "";
        }
    }

    private Map<String, Object> loadEntry(String type, JsonNode entry) throws IOException {
        List<byte[]> datas = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        for (JsonNode frame : entry.path("frames")) {
            datas.add(Files.readAllBytes(dir.resolve(frame.path("file").asText())));
            delays.add(frame.path("delay").asInt(100));
        }
        String problem = checkFrames(type, datas, delays, Long.MAX_VALUE);
        if (problem != null) {
            CapesServer.log("skipping catalogue entry " + type + " " + entry.path("cosmeticId").asInt() + ": " + problem);
            return null;
        }
        List<Map<String, Object>> frames = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("data", datas.get(i));
            frame.put("delay", delays.get(i));
            frames.add(frame);
        }
        Map<String, Object> cosmetic = new LinkedHashMap<>();
        cosmetic.put("cosmeticType", type);
        cosmetic.put("texture", Map.of("frames", frames));
        cosmetic.put("name", entry.path("name").asText(""));
        cosmetic.put("cosmeticId", entry.path("cosmeticId").asInt());
        cosmetic.put("showInMenu", entry.path("showInMenu").asBoolean(true));
        return cosmetic;
    }

    private String currentStamp() {
        if (!Files.isDirectory(dir)) return "";
        StringBuilder builder = new StringBuilder();
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path path : files.sorted().toList()) {
                if (Files.isRegularFile(path)) builder.append(path).append(':').append(Files.getLastModifiedTime(path).toMillis()).append(':').append(Files.size(path)).append(';');
            }
        } catch (IOException e) {
            return "";
        }
        return builder.toString();
    }

    /** checks PNG frames against the client's rules; returns the reason, or null when they are fine */
    public static String checkFrames(String cosmeticType, List<byte[]> datas, List<Integer> delays, long maxBytes) {
        if (datas.isEmpty() || datas.size() > 300) return "A texture needs 1 to 300 frames";
        int baseWidth = cosmeticType.equals("EARS") ? 28 : 64;
        int baseHeight = cosmeticType.equals("EARS") ? 7 : 32;
        int[] firstSize = null;
        long total = 0;
        for (int i = 0; i < datas.size(); i++) {
            int[] size = pngSize(datas.get(i));
            if (size == null) return "Frame " + i + " is not a PNG";
            int scale = size[0] / baseWidth;
            if (scale < 1 || size[0] != scale * baseWidth || size[1] != scale * baseHeight) return "Frame " + i + " must be a multiple of " + baseWidth + "x" + baseHeight;
            if (firstSize == null) firstSize = size;
            else if (size[0] != firstSize[0] || size[1] != firstSize[1]) return "All frames must have the same size";
            if (delays.get(i) < 1) return "Frame delays must be at least 1 ms";
            total += datas.get(i).length;
        }
        if (total > maxBytes) return "Texture is too large";
        return null;
    }

    /** width and height from a PNG's IHDR chunk, null if the bytes are no PNG */
    public static int[] pngSize(byte[] data) {
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        if (data == null || data.length < 24) return null;
        for (int i = 0; i < 8; i++) {
            if (data[i] != signature[i]) return null;
        }
        if (data[12] != 'I' || data[13] != 'H' || data[14] != 'D' || data[15] != 'R') return null;
        int width = ((data[16] & 0xff) << 24) | ((data[17] & 0xff) << 16) | ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int height = ((data[20] & 0xff) << 24) | ((data[21] & 0xff) << 16) | ((data[22] & 0xff) << 8) | (data[23] & 0xff);
        return new int[]{width, height};
    }

    /** writes a first catalogue: the ids the client knows or hard-codes, with plain-colour textures */
    public void seedIfMissing() throws IOException {
        if (Files.exists(file)) return;
        Files.createDirectories(dir.resolve("textures"));
        ObjectNode root = CapesServer.JSON.createObjectNode();
        ArrayNode capes = root.putArray("CAPE");
        String[] names = {"Microsoft Cape", "Vanilla Cape", "Cherry Blossom", "Minecon 2011 Cape", "Minecon 2012 Cape", "Minecon 2013 Cape", "Minecon 2015 Cape"};
        for (int id = 0; id < names.length; id++) {
            addEntry(capes, "CAPE", id, names[id], new Color(Color.HSBtoRGB(id / 7f, 0.6f, 0.8f)));
        }
        int[] animatedIds = {100, 1002, 1003, 1004, 1006, 1008};
        String[] animatedNames = {"Rainbow Cape", "Ocean Cape", "Fire Cape", "Aurora Cape", "Galaxy Cape", "Pulse Cape"};
        for (int i = 0; i < animatedIds.length; i++) {
            addEntry(capes, "CAPE", animatedIds[i], animatedNames[i], new Color(Color.HSBtoRGB(i / 6f, 0.8f, 0.9f)), new Color(Color.HSBtoRGB(i / 6f + 0.5f, 0.8f, 0.9f)), new Color(Color.HSBtoRGB(i / 6f, 0.3f, 0.5f)));
        }
        addEntry(root.putArray("EARS"), "EARS", 0, "Test Ears", new Color(0xE0A080));
        CapesServer.JSON.writeValue(file.toFile(), root);
        CapesServer.log("created catalogue " + file);
    }

    private void addEntry(ArrayNode list, String type, int id, String name, Color... colours) throws IOException {
        ObjectNode entry = list.addObject();
        entry.put("cosmeticId", id);
        entry.put("name", name);
        entry.put("showInMenu", true);
        ArrayNode frames = entry.putArray("frames");
        for (int i = 0; i < colours.length; i++) {
            String framePath = "textures/" + type.toLowerCase() + "-" + id + (colours.length > 1 ? "-" + i : "") + ".png";
            BufferedImage image = type.equals("EARS") ? new BufferedImage(28, 7, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(colours[i]);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ImageIO.write(image, "PNG", dir.resolve(framePath).toFile());
            frames.addObject().put("file", framePath).put("delay", colours.length > 1 ? 200 : 100);
        }
    }
}
