// Part of the stand-in (small working replacement) for the Better Capes server: the GIF library behind the GIF search.
package com.jallenex.bettercapes.capesserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The GIFs are the {@code .gif} files in {@code <data>/gifs}; words of the file name and of an optional
 * {@code <name>.txt} next to it are the search tags. Downloads are counted for the "trending" order.
 */
public class GifLibrary {
    private final Path dir;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, String> validated = new HashMap<>(); // file name -> stamp of the file that passed the checks

    public GifLibrary(Path dataDir) {
        this.dir = dataDir.resolve("gifs");
    }

    /** file names of the GIFs on the given page (1-based) of the results */
    public List<String> search(String search, int page, int perPageCount) {
        int perPage = perPageCount <= 0 ? 24 : Math.min(perPageCount, 50);
        String[] query = tokens(search == null ? "" : search);
        List<String> names = new ArrayList<>();
        Map<String, Integer> scores = new HashMap<>();
        for (String name : listGifs()) {
            int score = 0;
            List<String> tags = tags(name);
            for (String word : query) {
                if (tags.stream().anyMatch(tag -> tag.startsWith(word))) score++;
            }
            if (query.length > 0 && score == 0) continue;
            names.add(name);
            scores.put(name, score);
        }
        names.sort(Comparator.<String>comparingInt(scores::get).reversed().thenComparing(Comparator.<String>comparingInt(name -> downloads.getOrDefault(name, 0)).reversed()).thenComparing(Comparator.naturalOrder()));
        int offset = (Math.max(page, 1) - 1) * perPage;
        if (offset >= names.size()) return List.of();
        return names.subList(offset, Math.min(offset + perPage, names.size()));
    }

    /** the file to serve for a download, or null; counts the download */
    public Path download(String name) {
        if (!listGifs().contains(name)) return null;
        downloads.merge(name, 1, Integer::sum);
        return dir.resolve(name);
    }

    private synchronized List<String> listGifs() {
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(dir)) return names;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path path : files.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".gif")).toList()) {
                String name = path.getFileName().toString();
                String stamp = Files.getLastModifiedTime(path).toMillis() + ":" + Files.size(path);
                if (!stamp.equals(validated.get(name))) {
                    if (!isValidGif(path)) continue;
                    validated.put(name, stamp);
                }
                names.add(name);
            }
        } catch (IOException e) {
            CapesServer.log("failed to list " + dir + ": " + e);
        }
        return names;
    }

    private static boolean isValidGif(Path path) {
        try (InputStream in = Files.newInputStream(path)) {
            String header = new String(in.readNBytes(6), java.nio.charset.StandardCharsets.US_ASCII);
            if (!header.equals("GIF87a") && !header.equals("GIF89a")) return false;
        } catch (IOException e) {
            return false;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(path.toFile())) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            int frames = reader.getNumImages(true);
            reader.dispose();
            if (frames < 1 || frames > 300) {
                CapesServer.log("skipping " + path + ": " + frames + " frames");
                return false;
            }
            return true;
        } catch (Exception e) {
            CapesServer.log("skipping " + path + ": " + e);
            return false;
        }
    }

    private List<String> tags(String name) {
        List<String> tags = new ArrayList<>(Arrays.asList(tokens(name.substring(0, name.length() - 4))));
        Path sidecar = dir.resolve(name.substring(0, name.length() - 4) + ".txt");
        if (Files.isRegularFile(sidecar)) {
            try {
                tags.addAll(Arrays.asList(tokens(Files.readString(sidecar))));
            } catch (IOException ignored) {
            }
        }
        return tags;
    }

    private static String[] tokens(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** writes two small animated GIFs when the folder holds none */
    public void seedIfMissing() throws IOException {
        Files.createDirectories(dir);
        try (Stream<Path> files = Files.list(dir)) {
            if (files.anyMatch(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".gif"))) return;
        }
        writeGif(dir.resolve("rainbow-stripes.gif"), 20, Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA);
        Files.writeString(dir.resolve("rainbow-stripes.txt"), "colorful colourful pride animated");
        writeGif(dir.resolve("blue-pulse.gif"), 40, new Color(0x1040A0), new Color(0x3070E0), new Color(0x70A0FF), new Color(0x3070E0));
        Files.writeString(dir.resolve("blue-pulse.txt"), "ocean water calm animated");
        CapesServer.log("created GIFs in " + dir);
    }

    private static void writeGif(Path path, int delayHundredths, Color... colours) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(path.toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < colours.length; i++) {
                BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                for (int stripe = 0; stripe < colours.length; stripe++) {
                    graphics.setColor(colours[(stripe + i) % colours.length]);
                    graphics.fillRect(0, stripe * 32 / colours.length, 64, 32 / colours.length + 1);
                }
                graphics.dispose();
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", String.valueOf(delayHundredths));
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                if (i == 0) {
                    IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[]{1, 0, 0});
                    extensions.appendChild(loop);
                    root.appendChild(extensions);
                }
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }
}
