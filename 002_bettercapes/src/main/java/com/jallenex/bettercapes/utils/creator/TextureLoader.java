/*
 * Turns raw image bytes into a list of ARGB frames with display delays and bounded size. load
 * sends GIF data, found by signature or by the first ImageIO reader's format name, to a GifDecoder
 * that stops past a frame limit. Other formats go to ImageIO, and for such a still image the EXIF
 * orientation read from the same bytes is applied. Every frame then passes a dimension check,
 * conversion to TYPE_INT_ARGB and nearest-neighbour downscaling to fit 1024×1024. A still image
 * becomes one frame with a fixed delay, and failures surface as IOException.
 */
package com.jallenex.bettercapes.utils.creator;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.madgag.gif.fmsware.GifDecoder;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public final class TextureLoader {
    /**
     * Bounding box each frame is shrunk into, keeping its aspect ratio.
     */
    private static final int MAX_FRAME_WIDTH = 1024;
    private static final int MAX_FRAME_HEIGHT = 1024;
    /**
     * Most GIF frames accepted; a longer GIF throws instead of being cut short.
     */
    private static final int MAX_GIF_FRAMES = 300;
    /**
     * Delay given to the single frame of a non-GIF image.
     */
    private static final int STATIC_IMAGE_DELAY_MS = 100;
    private static final int FALLBACK_GIF_DELAY_MS = 80;
    /**
     * GIF delays under this value, including 0, are replaced by FALLBACK_GIF_DELAY_MS.
     */
    private static final int MIN_GIF_DELAY_MS = 10;

    private TextureLoader() {
    }

    public record UnprocessedFrame(BufferedImage image, int delayMs) {
    }

    /**
     * Null or empty input and input that yields no frame both throw IOException; the returned list
     * is an unmodifiable copy.
     */
    public static List<UnprocessedFrame> load(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            throw new IOException("Image data is empty.");
        }

        final List<UnprocessedFrame> frames = isGif(data)
                ? readGifFrames(data)
                : readStaticImage(data);

        if (frames.isEmpty()) {
            throw new IOException("No frames parsed.");
        }

        return List.copyOf(frames);
    }

    /**
     * The signature check comes first; otherwise ImageIO probes the bytes and only the first
     * matching reader's format name decides. Any exception while probing counts as not a GIF.
     */
    public static boolean isGif(byte[] data) {
        if (hasGifHeader(data)) {
            return true;
        }

        try (var in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            if (in == null) {
                return false;
            }

            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return false;
            }

            ImageReader reader = readers.next();
            String format = safeLower(reader.getFormatName());

            return "gif".equals(format);
        } catch (Exception ignored) {
            return false;
        }
    }

    private static List<UnprocessedFrame> readGifFrames(byte[] data) throws IOException {
        GifDecoder decoder = new GifDecoder() {
            // Stops reading at the first frame past the limit, so that a longer GIF is not decoded whole
            @Override
            protected boolean err() {
                return super.err() || frameCount > MAX_GIF_FRAMES;
            }
        };
        // The anonymous subclass above is what bounds decoding; any status other than STATUS_OK
        // becomes an IOException.
        int status = decoder.read(new ByteArrayInputStream(data));

        if (status != GifDecoder.STATUS_OK) {
            throw new IOException("Failed to read GIF.");
        }

        int frameCount = decoder.getFrameCount();
        if (frameCount <= 0) {
            throw new IOException("GIF contains no frames.");
        }

        // Checked again after reading, so a GIF over the limit is rejected rather than returned
        // partially.
        if (frameCount > MAX_GIF_FRAMES) {
            throw new IOException("GIF has too many frames: more than " + MAX_GIF_FRAMES);
        }

        List<UnprocessedFrame> frames = new ArrayList<>(frameCount);

        for (int i = 0; i < frameCount; i++) {
            BufferedImage frame = decoder.getFrame(i);

            if (frame == null) {
                throw new IOException("GIF frame " + i + " could not be decoded.");
            }

            validatePositiveDimensions(frame, "GIF frame " + i);

            int delay = decoder.getDelay(i);
            // Example: a delay of 0 or 5 becomes 80 ms, while 10 stays 10.
            if (delay < MIN_GIF_DELAY_MS) {
                delay = FALLBACK_GIF_DELAY_MS;
            }

            // downscaleToMaxSize returns frames that already fit unchanged, so this conversion is
            // what makes every returned frame ARGB.
            BufferedImage frameArgb = toArgb(frame);
            BufferedImage frameDownscaled = downscaleToMaxSize(frameArgb, MAX_FRAME_WIDTH, MAX_FRAME_HEIGHT);

            frames.add(new UnprocessedFrame(frameDownscaled, delay));
        }

        return frames;
    }

    private static List<UnprocessedFrame> readStaticImage(byte[] data) throws IOException {
        BufferedImage image;

        try (InputStream in = new ByteArrayInputStream(data)) {
            image = ImageIO.read(in);
        }

        // ImageIO gives null when no installed reader handles the bytes; the empty list then makes
        // load throw "No frames parsed."
        if (image == null) {
            return new ArrayList<>();
        }

        // Orientation is read from the original bytes and applied before the size checks, so the
        // bounds apply to the upright image.
        int orientation = readExifOrientation(data);
        image = applyExifOrientation(image, orientation);

        validatePositiveDimensions(image, "Static image");

        BufferedImage normalizedImage = toArgb(image);
        BufferedImage downscaledImage = downscaleToMaxSize(normalizedImage, MAX_FRAME_WIDTH, MAX_FRAME_HEIGHT);

        return List.of(new UnprocessedFrame(downscaledImage, STATIC_IMAGE_DELAY_MS));
    }

    /**
     * Guards each decoded image before conversion; the label names its source in the message.
     */
    private static void validatePositiveDimensions(BufferedImage image, String label) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();

        if (width <= 0 || height <= 0) {
            throw new IOException(label + " has invalid dimensions: " + width + "x" + height);
        }
    }

    private static BufferedImage downscaleToMaxSize(BufferedImage src, int maxAllowedWidth, int maxAllowedHeight)
            throws IOException {
        Objects.requireNonNull(src, "src");

        final int sourceWidth = src.getWidth();
        final int sourceHeight = src.getHeight();

        if (sourceWidth <= 0 || sourceHeight <= 0) {
            throw new IOException("Image has invalid dimensions: " + sourceWidth + "x" + sourceHeight);
        }

        if (maxAllowedWidth <= 0 || maxAllowedHeight <= 0) {
            throw new IOException("Invalid max dimensions: " + maxAllowedWidth + "x" + maxAllowedHeight);
        }

        // Images within bounds come back as the same object, not a copy.
        if (sourceWidth <= maxAllowedWidth && sourceHeight <= maxAllowedHeight) {
            return src;
        }

        // The smaller ratio makes both sides fit. Example: 2048×512 gives min(0.5, 2.0) = 0.5 and
        // a 1024×256 target; the 1-pixel minimum keeps a very thin side from flooring to 0.
        final double scale = Math.min(
                (double) maxAllowedWidth / sourceWidth,
                (double) maxAllowedHeight / sourceHeight
        );

        final int targetWidth = Math.max(1, (int) Math.floor(sourceWidth * scale));
        final int targetHeight = Math.max(1, (int) Math.floor(sourceHeight * scale));

        BufferedImage target = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = target.createGraphics();

        try {
            // Nearest-neighbour sampling with antialiasing off copies source pixels without
            // blending colours, so hard pixel edges stay sharp.
            graphics.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
            );

            graphics.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED
            );

            graphics.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF
            );

            graphics.drawImage(src, 0, 0, targetWidth, targetHeight, null);
        } finally {
            graphics.dispose();
        }

        // Releases the source's cached resources once it has been drawn; the new image is the
        // result.
        src.flush();
        return target;
    }

    /**
     * Matches the six-byte GIF87a or GIF89a signature; null or shorter input is not a GIF.
     */
    private static boolean hasGifHeader(byte[] data) {
        if (data == null || data.length < 6) {
            return false;
        }

        return data[0] == 'G'
                && data[1] == 'I'
                && data[2] == 'F'
                && data[3] == '8'
                && (data[4] == '7' || data[4] == '9')
                && data[5] == 'a';
    }

    private static String safeLower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns 1, the EXIF value for no change, when there is no IFD0 directory or when reading
     * throws for any reason.
     */
    private static int readExifOrientation(byte[] imageBytes) {
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new ByteArrayInputStream(imageBytes));
            ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);

            if (directory == null) {
                return 1;
            }

            return directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
        } catch (Exception ignored) {
            return 1;
        }
    }

    private static BufferedImage applyExifOrientation(BufferedImage src, int orientation) {
        Objects.requireNonNull(src, "src");

        final int w = src.getWidth();
        final int h = src.getHeight();

        // Value 1, like any value outside 2 to 8, returns the source unchanged.
        if (orientation == 1) {
            return src;
        }

        AffineTransform tx = new AffineTransform();
        int newW = w;
        int newH = h;

        // Java composes these calls so that the last one acts first on a point. Example for 6: (x,
        // y) is rotated to (−y, x), then shifted to (h − y, x), so a 400×300 image becomes 300×400
        // with its top-left pixel at the top-right.
        switch (orientation) {
            // Cases 2 and 4 mirror across the vertical and the horizontal axis, and 3 turns the
            // image half a turn; all three keep the size.
            case 2 -> {
                tx.scale(-1, 1);
                tx.translate(-w, 0);
            }
            case 3 -> {
                tx.translate(w, h);
                tx.rotate(Math.PI);
            }
            case 4 -> {
                tx.scale(1, -1);
                tx.translate(0, -h);
            }
            // Cases 5 to 8 turn the image a quarter turn, so the new canvas takes the height as
            // its width and the width as its height.
            case 5 -> {
                tx.rotate(Math.PI / 2);
                tx.scale(1, -1);
                newW = h;
                newH = w;
            }
            case 6 -> {
                tx.translate(h, 0);
                tx.rotate(Math.PI / 2);
                newW = h;
                newH = w;
            }
            case 7 -> {
                tx.translate(h, w);
                tx.rotate(Math.PI / 2);
                tx.scale(-1, 1);
                newW = h;
                newH = w;
            }
            case 8 -> {
                tx.translate(0, w);
                tx.rotate(-Math.PI / 2);
                newW = h;
                newH = w;
            }
            default -> {
                return src;
            }
        }

        BufferedImage dst = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = dst.createGraphics();

        try {
            g2d.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
            );

            g2d.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED
            );

            g2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF
            );

            g2d.drawImage(src, tx, null);
        } finally {
            g2d.dispose();
        }

        src.flush();
        return dst;
    }

    /**
     * Already-ARGB images are returned as is; others are redrawn onto a new ARGB canvas of the
     * same size, where sources without alpha come out opaque.
     */
    private static BufferedImage toArgb(BufferedImage src) {
        Objects.requireNonNull(src, "src");

        if (src.getType() == BufferedImage.TYPE_INT_ARGB) {
            return src;
        }

        BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = dst.createGraphics();

        try {
            graphics.drawImage(src, 0, 0, null);
        } finally {
            graphics.dispose();
        }

        src.flush();
        return dst;
    }
}
