/*
 * Builds a cape/elytra or ears cosmetic from image bytes that callers supply. Each part's frames
 * are composed onto ARGB canvases, and the canvases are then encoded as PNG animation frames.
 * addImage decodes and stores frames per part in a shared map, and the fluent setters configure
 * formatting, background, resolution and a byte budget. renderToCosmetic then picks a mode from
 * the parts present, renders, encodes and wraps the result. When both parts of a mode are present,
 * their timelines are merged at every frame boundary. With a byte budget set, rendering repeats at
 * lower widths until the encoded total fits, and the lowered width stays stored in the session
 * afterward.
 */
package com.jallenex.bettercapes.utils.creator;

import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.CustomTextureProvider;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerRenderer;
import com.jallenex.bettercapes.utils.ImageEdgeColor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public final class CosmeticCreationSession {
    /**
     * Base64 PNG that loadNoneTexture decodes on each use and rejects unless it is 64x32; it is
     * drawn stretched across the whole canvas behind a cape that is rendered without an elytra.
     */
    private static final String NONE_IMAGE_BASE64 =
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgBAMAAABQs2O3AAAAIVBMVEUAAAB/j593iJptf5JneIpfb4BYZnVP" +
                    "XGpKVmNGUV1CTFgLTatUAAAAAXRSTlMAQObYZgAAAKFJREFUeNrtzbENwjAQBVArigTpuExAvEG4BQL2ABSYmiaM" +
                    "YG+AU1Jy3sBMCRLQIOunoeQ3V9zT/+orjRCRQhE1F8mSMLiLXBFoniDNAYEgZwkYpBj2ACzzbfIQTCFcTgAsYvRu" +
                    "KL7Wr+PPzm0RGN146Itg9QFH26MGZ5h3qMFYZjhRszWEJmrDG40aqpaIEFCkuzIY3rejVkNQdUTqn1/nAThNI5j0" +
                    "5ZvKAAAAAElFTkSuQmCC";

    /**
     * Pairs each output cosmetic type with the unscaled canvas size; every canvas is created as an
     * integer multiple of baseWidth by baseHeight, which getCanvasScale later relies on.
     */
    private enum CosmeticMode {
        CAPE_ELYTRA(Cosmetic.CosmeticType.CAPE, CosmeticCanvasRenderer.CAPE_ELYTRA_W, CosmeticCanvasRenderer.CAPE_ELYTRA_H),
        EARS(Cosmetic.CosmeticType.EARS, CosmeticCanvasRenderer.EARS_W, CosmeticCanvasRenderer.EARS_H);

        private final Cosmetic.CosmeticType cosmeticType;
        private final int baseWidth;
        private final int baseHeight;

        CosmeticMode(Cosmetic.CosmeticType cosmeticType, int baseWidth, int baseHeight) {
            this.cosmeticType = cosmeticType;
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
        }
    }

    /**
     * How a source image is placed into a part's mask bounds: FIT keeps the aspect ratio and
     * leaves empty bands, COVER keeps the aspect ratio and lets the clip cut off the overflow,
     * STRETCH distorts the image to the bounds exactly.
     */
    public enum Formatting {
        FIT,
        COVER,
        STRETCH
    }

    /**
     * Reported through onResolutionChanged; the value is on the same input scale that
     * setResolution accepts, not a pixel width.
     */
    public record ResolutionChange(int newResolution) {}

    /**
     * Decoded frames per part, each stored list immutable and non-empty; an absent key means the
     * part has no image. Every render path reads from here, so storing images for both a
     * cape/elytra part and an ear part makes detectMode throw.
     */
    private final Map<CosmeticDisplayPlayerRenderer.HighlightPart, List<GifTimingNormalizer.Frame>> sourceFrames =
            new EnumMap<>(CosmeticDisplayPlayerRenderer.HighlightPart.class);

    private Formatting imageFormatting = Formatting.COVER;
    private boolean applyBackgroundColor = true;
    private Color backgroundColorOverride = null;

    /**
     * Zero or below means no byte budget; the public setters only ever store a positive value, and
     * none of them clears an existing budget.
     */
    private long maxRenderedImageBytes = -1;
    /**
     * Never null: onResolutionChanged swaps null for a no-op like this one, so renderToCosmetic
     * calls it without checking.
     */
    private Consumer<ResolutionChange> resolutionChangedCallback = change -> {
    };
    /**
     * Target pixel width for the image drawn into a part, or -1 when no resolution was set;
     * renderToCosmetic may overwrite it with a lowered width while fitting the byte budget.
     */
    private double requestedAppliedImageWidth = -1.0;


    /**
     * Adds image bytes for one part. Passing null or empty bytes removes that part.
     * The decoded frames are stored as an immutable list of ARGB images.
     */
    public CosmeticCreationSession addImage(byte[] data, CosmeticDisplayPlayerRenderer.HighlightPart part) throws IOException {
        // A null part fails immediately, before any data is decoded.
        Objects.requireNonNull(part, "part");

        // NONE has no canvas area, so images for it are ignored rather than stored.
        if (part == CosmeticDisplayPlayerRenderer.HighlightPart.NONE) {
            return this;
        }

        if (data == null || data.length == 0) {
            sourceFrames.remove(part);
            return this;
        }

        // If TextureLoader.load throws, the part's previously stored frames stay as they were,
        // because the map is only changed after decoding succeeds.
        List<TextureLoader.UnprocessedFrame> loaded = TextureLoader.load(data);
        List<GifTimingNormalizer.Frame> frames = new ArrayList<>(loaded.size());

        for (TextureLoader.UnprocessedFrame frame : loaded) {
            BufferedImage image = frame.image();
            // A frame without a decoded image is dropped together with its delay, so the stored
            // animation is shorter by that amount.
            if (image == null) continue;
            // Converting to TYPE_INT_ARGB here means every later drawing and edge-color step works
            // on one pixel layout.
            frames.add(new GifTimingNormalizer.Frame(toArgb(image), frame.delayMs()));
        }

        // If every frame lacked an image, the part ends up removed, the same as when empty bytes
        // are passed.
        if (frames.isEmpty()) {
            sourceFrames.remove(part);
        } else {
            sourceFrames.put(part, List.copyOf(frames));
        }

        return this;
    }

    /**
     * Null is rejected here, so the formatting field is never null when the draw code switches on
     * it.
     */
    public CosmeticCreationSession imageFormatting(Formatting imageFormatting) {
        this.imageFormatting = Objects.requireNonNull(imageFormatting, "imageFormatting");
        return this;
    }

    public CosmeticCreationSession applyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
        return this;
    }

    /**
     * Optional solid opaque background color. When null, the first frame edge color is used.
     */
    public CosmeticCreationSession backgroundColorOverride(Color backgroundColorOverride) {
        // Alpha is forced to 255 so the background fill is never see-through, whatever alpha the
        // caller's color had.
        this.backgroundColorOverride = backgroundColorOverride == null
                ? null
                : new Color(backgroundColorOverride.getRed(), backgroundColorOverride.getGreen(), backgroundColorOverride.getBlue(), 255);
        return this;
    }

    /**
     * Optional solid opaque background color override from an HTML/hex color.
     * Supports #RGB, #RRGGBB, RGB and RRGGBB. Invalid or blank values clear the override.
     */
    public CosmeticCreationSession backgroundColorOverrideHex(String hex) {
        this.backgroundColorOverride = parseOptionalHexColor(hex);
        return this;
    }

    /**
     * Limits the total encoded PNG size of the entire rendered animation. Every rendered frame is counted.
     * When the limit is exceeded, the resolution is lowered until the animation fits.
     */
    public CosmeticCreationSession maxRenderedImageBytes(long maxRenderedImageBytes) {
        // A non-positive limit is rejected rather than treated as "no limit".
        if (maxRenderedImageBytes <= 0) {
            throw new IllegalArgumentException("maxRenderedImageBytes must be greater than 0");
        }
        this.maxRenderedImageBytes = maxRenderedImageBytes;
        return this;
    }

    public CosmeticCreationSession maxRenderedImageMegabytes(double maxRenderedImageMegabytes) {
        // Rejects NaN and both infinities as well as zero and negative values.
        if (!Double.isFinite(maxRenderedImageMegabytes) || maxRenderedImageMegabytes <= 0.0) {
            throw new IllegalArgumentException("maxRenderedImageMegabytes must be finite and greater than 0");
        }

        // Megabytes here are binary: 1.5 becomes 1.5 * 1024 * 1024 = 1,572,864 bytes.
        double bytes = maxRenderedImageMegabytes * 1024.0 * 1024.0;
        // Guards the long cast below, which would otherwise clamp a larger double to
        // Long.MAX_VALUE without any error.
        if (bytes > Long.MAX_VALUE) {
            throw new IllegalArgumentException("maxRenderedImageMegabytes is too large");
        }

        // Flooring keeps the budget at or under the requested size; a tiny value such as 0.0000001
        // MB floors to 0 bytes and is then rejected by maxRenderedImageBytes.
        return maxRenderedImageBytes((long) Math.floor(bytes));
    }

    /**
     * Passing null replaces the callback with a no-op instead of storing null.
     */
    public CosmeticCreationSession onResolutionChanged(Consumer<ResolutionChange> resolutionChangedCallback) {
        this.resolutionChangedCallback = resolutionChangedCallback == null ? change -> {
        } : resolutionChangedCallback;
        return this;
    }

    /**
     * Sets the rendered image support resolution. Small input values stay one-to-one up to 30;
     * larger values are softened so very high input reaches a maximum of 120 rendered image
     * width. This is clamped to the provided image's actual raw size, so it never upscales.
     */
    public CosmeticCreationSession setResolution(double resolution) {
        // Any finite positive value is accepted, including values above RESOLUTION_MAX_INPUT,
        // which map to the maximum width.
        if (!Double.isFinite(resolution) || resolution <= 0.0) {
            throw new IllegalArgumentException("resolution must be finite and > 0");
        }

        // Only the softened width is stored, not the input itself, which is why a ResolutionChange
        // has to convert a width back through convertAppliedWidthToInputResolution.
        this.requestedAppliedImageWidth = scaleResolutionSoftly(resolution);
        return this;
    }

    /**
     * Inputs up to RESOLUTION_SOFT_START pass through unchanged; inputs at or above
     * RESOLUTION_MAX_INPUT all map to RESOLUTION_MAX_OUTPUT.
     */
    private static final double RESOLUTION_SOFT_START = 30.0;
    private static final double RESOLUTION_MAX_INPUT = 1024.0;
    private static final double RESOLUTION_MAX_OUTPUT = 120.0;

    /**
     * Maps a requested resolution to an applied image width. For 527, t = (527 - 30) / 994 = 0.5
     * and curvedT = 1 - 0.5^2 = 0.75, so the result is 30 + 0.75 * 90 = 97.5. The curve joins both
     * flat parts without a jump, giving 30 at 30 and 120 at 1024.
     */
    private static double scaleResolutionSoftly(double resolution) {
        if (resolution <= RESOLUTION_SOFT_START) {
            return resolution;
        }

        if (resolution >= RESOLUTION_MAX_INPUT) {
            return RESOLUTION_MAX_OUTPUT;
        }

        double inputRange = RESOLUTION_MAX_INPUT - RESOLUTION_SOFT_START;
        double outputRange = RESOLUTION_MAX_OUTPUT - RESOLUTION_SOFT_START;
        double t = (resolution - RESOLUTION_SOFT_START) / inputRange;

        // Quadratic ease-out that reaches the flat maximum at RESOLUTION_MAX_INPUT.
        double curvedT = 1.0 - Math.pow(1.0 - t, 2.0);

        return RESOLUTION_SOFT_START + curvedT * outputRange;
    }

    /**
     * Inverts scaleResolutionSoftly for the callback. Width 75 gives curvedT = 45 / 90 = 0.5 and t
     * = 1 - sqrt(0.5) ≈ 0.293, so the input is about 30 + 0.293 * 994 ≈ 321; width 120 gives 1024.
     * Widths are clamped into 1..120 first. The forward value is rounded to an int before it
     * reaches here, so a round trip lands near the original input but not always exactly on it.
     */
    private static int convertAppliedWidthToInputResolution(int appliedImageWidth) {
        double outputResolution = Math.max(1.0, Math.min(appliedImageWidth, RESOLUTION_MAX_OUTPUT));
        if (outputResolution <= RESOLUTION_SOFT_START) {
            return Math.max(1, Math.min((int) RESOLUTION_MAX_INPUT, (int) Math.round(outputResolution)));
        }

        double inputRange = RESOLUTION_MAX_INPUT - RESOLUTION_SOFT_START;
        double outputRange = RESOLUTION_MAX_OUTPUT - RESOLUTION_SOFT_START;
        double curvedT = (outputResolution - RESOLUTION_SOFT_START) / outputRange;
        curvedT = Math.max(0.0, Math.min(1.0, curvedT));

        // Inverse of 30 + (1 - (1 - t)^2) * 90.
        double t = 1.0 - Math.sqrt(1.0 - curvedT);
        double inputResolution = RESOLUTION_SOFT_START + t * inputRange;
        return Math.max(1, Math.min((int) RESOLUTION_MAX_INPUT, (int) Math.round(inputResolution)));
    }

    /**
     * One part's normalized timeline: its frames play in order and the whole list repeats loops
     * times. The compact constructor raises a non-positive loop count to 1, so a track always
     * plays at least once.
     */
    private record Track(List<GifTimingNormalizer.Frame> frames, int loops) {
        private Track {
            frames = List.copyOf(frames);
            loops = Math.max(1, loops);
        }

        /**
         * Delays of 100, 50 and 150 give 300 here; with 2 loops, fullDurationMs gives 600.
         */
        private int singleLoopDurationMs() {
            return totalDurationMs(frames);
        }

        private int fullDurationMs() {
            return singleLoopDurationMs() * loops;
        }
    }

    /**
     * Target rectangle in canvas pixels; x and y may be negative and the size may exceed the clip
     * bounds when COVER overflows.
     */
    private record DrawRect(int x, int y, int width, int height) {
    }

    /**
     * totalBytes stops at Long.MAX_VALUE instead of wrapping to a negative number.
     */
    private record EncodedRender(List<AnimatedTexture.Frame> frames, long totalBytes) {
    }

    /**
     * Renders the stored parts into a cosmetic, or returns null when no part has frames or nothing
     * renderable remains. Without a byte budget it renders once. With a budget it probes, renders
     * and lowers the width until the encoded PNG total fits. It throws IllegalStateException when
     * no smaller width is left to try.
     */
    public Cosmetic renderToCosmetic() {
        try {
            CosmeticMode mode = detectMode();
            if (mode == null) {
                return null;
            }

            // -1 when no resolution was set; the effective width below then falls back to the
            // widest base image area, so the callback check still compares against a real width.
            int originalAppliedImageWidth = effectiveAppliedImageWidth(mode);
            int originalEffectiveAppliedImageWidth = originalAppliedImageWidth > 0 ? originalAppliedImageWidth : defaultAppliedImageWidth(mode);

            // No budget: a single pass at the configured resolution, with no probing and no
            // callback.
            if (maxRenderedImageBytes <= 0) {
                EncodedRender encodedRender = renderAndEncode(mode);
                if (encodedRender.frames().isEmpty()) {
                    return null;
                }

                return createCosmetic(mode, encodedRender.frames());
            }

            // Known before any pixel is drawn, so the estimate can be made from one encoded frame.
            int renderedFrameCount = calculateRenderedFrameCount(mode);
            if (renderedFrameCount <= 0) {
                return null;
            }

            // Starts at -1 when no resolution was set; the first pass then draws without the
            // applied-width path, and only a reduction produces a positive width.
            int currentAppliedImageWidth = originalAppliedImageWidth;

            while (true) {
                // The render methods read the width from session state, not from a parameter, so
                // it is written into requestedAppliedImageWidth here; a non-positive width leaves
                // the field unchanged.
                applyEffectiveResolution(currentAppliedImageWidth);

                // The first frame is used as a cheap size probe for the whole loop. If the estimate
                // already exceeds the limit, the resolution is lowered before encoding all frames.
                GifTimingNormalizer.Frame firstFrame = renderFirstFrame(mode);
                // A null probe means no part has a renderable frame, so there is nothing to
                // encode.
                if (firstFrame == null || firstFrame.image() == null) {
                    return null;
                }

                // Example: a 20,000-byte first frame with 60 rendered frames gives an estimate of
                // 1,200,000 bytes.
                long firstFrameBytes = toPngBytes(firstFrame.image()).length;
                long estimatedTotalBytes = saturatedMultiply(firstFrameBytes, renderedFrameCount);

                // The estimate lets a pass skip the full render, but other frames may compress
                // differently, so a passing estimate is still checked against the real total
                // below.
                if (estimatedTotalBytes > maxRenderedImageBytes) {
                    int reducedWidth = calculateReducedAppliedImageWidth(
                            mode,
                            currentAppliedImageWidth,
                            estimatedTotalBytes,
                            maxRenderedImageBytes
                    );

                    // -1 only comes back when the width is already 1 or less, so there is nothing
                    // left to lower.
                    if (reducedWidth <= 0) {
                        throw createCannotFitException(estimatedTotalBytes);
                    }

                    currentAppliedImageWidth = reducedWidth;
                    // Returns to the top of the loop to probe again at the smaller width.
                    continue;
                }

                EncodedRender encodedRender = renderAndEncode(mode);
                if (encodedRender.frames().isEmpty()) {
                    return null;
                }

                long totalBytes = encodedRender.totalBytes();

                // This real total of all encoded frames is the only check that ends the loop with
                // a result.
                if (totalBytes <= maxRenderedImageBytes) {
                    Cosmetic cosmetic = createCosmetic(mode, encodedRender.frames());

                    // The callback is only called when the final result fit, with the input
                    // resolution equivalent of the reduced width.
                    if (currentAppliedImageWidth > 0 && currentAppliedImageWidth < originalEffectiveAppliedImageWidth) {
                        int newResolution = convertAppliedWidthToInputResolution(currentAppliedImageWidth);
                        resolutionChangedCallback.accept(new ResolutionChange(newResolution));
                    }

                    return cosmetic;
                }

                // The estimate passed but the real frames did not; the reduction now uses the
                // measured total, which gives a more accurate ratio than the probe.
                int reducedWidth = calculateReducedAppliedImageWidth(
                        mode,
                        currentAppliedImageWidth,
                        totalBytes,
                        maxRenderedImageBytes
                );

                if (reducedWidth <= 0) {
                    throw createCannotFitException(totalBytes);
                }

                currentAppliedImageWidth = reducedWidth;
            }
        } catch (IOException exception) {
            // Loading the placeholder texture and writing PNGs can raise IOException; it is
            // rethrown unchecked so the public method does not declare it.
            throw new RuntimeException("Failed to render cosmetic", exception);
        }
    }

    /**
     * Renders every frame, then encodes each one once and adds its length to the running total, so
     * the caller gets both the frames and their exact size from one pass.
     */
    private EncodedRender renderAndEncode(CosmeticMode mode) throws IOException {
        List<GifTimingNormalizer.Frame> renderedFrames = render(mode);
        List<AnimatedTexture.Frame> animatedFrames = new ArrayList<>(renderedFrames.size());
        long totalBytes = 0L;

        for (GifTimingNormalizer.Frame frame : renderedFrames) {
            byte[] pngBytes = toPngBytes(frame.image());
            totalBytes = saturatedAdd(totalBytes, pngBytes.length);
            animatedFrames.add(new AnimatedTexture.Frame(pngBytes, frame.delayMs()));
        }

        return new EncodedRender(List.copyOf(animatedFrames), totalBytes);
    }

    /**
     * Wraps the encoded frames in an animated custom texture of the mode's cosmetic type.
     */
    private static Cosmetic createCosmetic(CosmeticMode mode, List<AnimatedTexture.Frame> frames) {
        return new Cosmetic(
                mode.cosmeticType,
                new CustomTextureProvider(new AnimatedTexture(frames))
        );
    }

    private void applyEffectiveResolution(int appliedImageWidth) {
        if (appliedImageWidth > 0) {
            requestedAppliedImageWidth = appliedImageWidth;
        }
    }

    /**
     * Estimates a smaller width from the ratio of allowed to actual bytes. It assumes bytes grow
     * with area, so width is scaled by the square root of that ratio. Width 100 at 4,000,000 bytes
     * against 1,000,000 gives sqrt(0.25) = 0.5, then 100 * 0.5 * 0.95 = 47.5, floored to 47. The
     * result is clamped to at most one below the current width, so every loop pass makes progress
     * even when the ratio is close to 1, and to at least 1.
     */
    private int calculateReducedAppliedImageWidth(CosmeticMode mode, int currentAppliedImageWidth, long currentBytes, long maxBytes) {
        int widthBeforeReduction = currentAppliedImageWidth > 0
                ? currentAppliedImageWidth
                : defaultAppliedImageWidth(mode);

        // At width 1 no smaller size exists, and -1 tells renderToCosmetic to give up.
        if (widthBeforeReduction <= 1) {
            return -1;
        }

        double sizeRatio = (double) maxBytes / (double) currentBytes;

        // Assumes PNG size scales roughly with image area; 0.95 is a small safety margin.
        double linearResolutionRatio = Math.sqrt(Math.max(0.0, sizeRatio));
        int reducedWidth = (int) Math.floor(widthBeforeReduction * linearResolutionRatio * 0.95);

        return Math.max(1, Math.min(widthBeforeReduction - 1, reducedWidth));
    }

    /**
     * Fallback width when no resolution is set: the widest base image area among parts that have
     * frames, or 1 when none do.
     */
    private int defaultAppliedImageWidth(CosmeticMode mode) {
        int widest = 1;
        for (CosmeticDisplayPlayerRenderer.HighlightPart part : partsForMode(mode)) {
            if (hasFrames(part)) {
                widest = Math.max(widest, baseRenderedImageWidth(part));
            }
        }
        return widest;
    }

    /**
     * Created here but thrown by the caller, so both call sites in renderToCosmetic can report
     * their own byte figure.
     */
    private IllegalStateException createCannotFitException(long actualOrEstimatedBytes) {
        return new IllegalStateException(
                "Rendered cosmetic cannot fit within " + maxRenderedImageBytes
                        + " bytes, even at the minimum resolution. Current size: "
                        + actualOrEstimatedBytes
                        + " bytes"
        );
    }

    /**
     * Multiplies without wrapping: non-positive inputs give 0, and a product above Long.MAX_VALUE
     * gives Long.MAX_VALUE, so the comparison with the budget still works.
     */
    private static long saturatedMultiply(long value, int multiplier) {
        if (value <= 0L || multiplier <= 0) {
            return 0L;
        }

        if (value > Long.MAX_VALUE / multiplier) {
            return Long.MAX_VALUE;
        }

        return value * multiplier;
    }

    /**
     * Assumes second is not negative, which holds for PNG lengths; the sum stops at Long.MAX_VALUE
     * instead of turning negative.
     */
    private static long saturatedAdd(long first, long second) {
        if (first > Long.MAX_VALUE - second) {
            return Long.MAX_VALUE;
        }

        return first + second;
    }

    /**
     * Produces only the frame that render would produce first, for the size probe, using the same
     * part order and placeholder rule as render.
     */
    private GifTimingNormalizer.Frame renderFirstFrame(CosmeticMode mode) throws IOException {
        return switch (mode) {
            case CAPE_ELYTRA -> renderFirstPairModeFrame(
                    mode,
                    CosmeticDisplayPlayerRenderer.HighlightPart.CAPE,
                    CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA,
                    true
            );
            case EARS -> renderFirstPairModeFrame(
                    mode,
                    CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR,
                    CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR,
                    false
            );
        };
    }

    /**
     * In pair mode both tracks are drawn at time 0 and the delay is set to 1, because the probe
     * uses only the image. It returns null in the same cases in which renderPairMode produces no
     * frames.
     */
    private GifTimingNormalizer.Frame renderFirstPairModeFrame(
            CosmeticMode mode,
            CosmeticDisplayPlayerRenderer.HighlightPart firstPart,
            CosmeticDisplayPlayerRenderer.HighlightPart secondPart,
            boolean drawNoneTextureForCapeOnly
    ) throws IOException {
        List<GifTimingNormalizer.Frame> first = sourceFrames.get(firstPart);
        List<GifTimingNormalizer.Frame> second = sourceFrames.get(secondPart);

        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();

        if (!hasFirst && !hasSecond) {
            return null;
        }

        // Only the cape gets the placeholder, and only when the elytra is missing; an elytra
        // alone, or either ear alone, is drawn on an empty canvas.
        if (hasFirst && !hasSecond) {
            return renderFirstSinglePartFrame(
                    mode,
                    first,
                    firstPart,
                    drawNoneTextureForCapeOnly && firstPart == CosmeticDisplayPlayerRenderer.HighlightPart.CAPE
            );
        }

        if (!hasFirst) {
            return renderFirstSinglePartFrame(mode, second, secondPart, false);
        }

        // GifTimingNormalizer supplies both frame lists and loop counts; this class only reads
        // them through Track.
        GifTimingNormalizer.Result normalized = GifTimingNormalizer.normalize(first, second);

        Track firstTrack = new Track(normalized.gifA(), normalized.loopsA());
        Track secondTrack = new Track(normalized.gifB(), normalized.loopsB());

        if (firstTrack.fullDurationMs() <= 0 && secondTrack.fullDurationMs() <= 0) {
            return null;
        }

        BufferedImage canvas = createCanvas(mode);
        renderPart(mode, canvas, imageAtTime(firstTrack, 0), firstPart, resolveBackgroundColor(firstTrack.frames()));
        renderPart(mode, canvas, imageAtTime(secondTrack, 0), secondPart, resolveBackgroundColor(secondTrack.frames()));

        return new GifTimingNormalizer.Frame(canvas, 1);
    }

    /**
     * Uses the same skip rules as renderSinglePart, so the returned canvas is the one
     * renderSinglePart would produce first.
     */
    private GifTimingNormalizer.Frame renderFirstSinglePartFrame(
            CosmeticMode mode,
            List<GifTimingNormalizer.Frame> frames,
            CosmeticDisplayPlayerRenderer.HighlightPart part,
            boolean drawNoneTexture
    ) throws IOException {
        BufferedImage noneTexture = drawNoneTexture ? loadNoneTexture() : null;
        Color backgroundColor = resolveBackgroundColor(frames);

        for (GifTimingNormalizer.Frame frame : frames) {
            if (frame == null || frame.image() == null) continue;
            if (frame.delayMs() <= 0) continue;

            BufferedImage canvas = createCanvas(mode);
            if (noneTexture != null) {
                drawFullCanvasNearest(canvas, noneTexture);
            }
            renderPart(mode, canvas, frame.image(), part, backgroundColor);
            return new GifTimingNormalizer.Frame(canvas, frame.delayMs());
        }

        return null;
    }

    /**
     * Counts the frames render will produce without drawing any of them.
     */
    private int calculateRenderedFrameCount(CosmeticMode mode) {
        return switch (mode) {
            case CAPE_ELYTRA -> calculatePairModeFrameCount(
                    CosmeticDisplayPlayerRenderer.HighlightPart.CAPE,
                    CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA
            );
            case EARS -> calculatePairModeFrameCount(
                    CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR,
                    CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR
            );
        };
    }

    /**
     * Uses the same normalization and event-time merge as renderPairMode. The event list is sorted
     * and de-duplicated, so every gap is positive and the count is one less than the number of
     * event times.
     */
    private int calculatePairModeFrameCount(
            CosmeticDisplayPlayerRenderer.HighlightPart firstPart,
            CosmeticDisplayPlayerRenderer.HighlightPart secondPart
    ) {
        List<GifTimingNormalizer.Frame> first = sourceFrames.get(firstPart);
        List<GifTimingNormalizer.Frame> second = sourceFrames.get(secondPart);

        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();

        if (!hasFirst && !hasSecond) {
            return 0;
        }

        if (!hasFirst) {
            return countRenderableFrames(second);
        }

        if (!hasSecond) {
            return countRenderableFrames(first);
        }

        GifTimingNormalizer.Result normalized = GifTimingNormalizer.normalize(first, second);

        Track firstTrack = new Track(normalized.gifA(), normalized.loopsA());
        Track secondTrack = new Track(normalized.gifB(), normalized.loopsB());

        int totalDuration = Math.max(firstTrack.fullDurationMs(), secondTrack.fullDurationMs());
        if (totalDuration <= 0) {
            return 0;
        }

        List<Integer> eventTimes = collectEventTimes(firstTrack, secondTrack, totalDuration);

        int count = 0;
        for (int i = 0; i < eventTimes.size() - 1; i++) {
            if (eventTimes.get(i + 1) > eventTimes.get(i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Applies the same skip rules as renderSinglePart: frames without an image or with a
     * non-positive delay produce nothing.
     */
    private static int countRenderableFrames(List<GifTimingNormalizer.Frame> frames) {
        if (frames == null || frames.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (GifTimingNormalizer.Frame frame : frames) {
            if (frame == null || frame.image() == null) {
                continue;
            }

            if (frame.delayMs() <= 0) {
                continue;
            }

            count++;
        }

        return count;
    }

    /**
     * The cape comes first in cape/elytra mode and the left ear first in ears mode; the second
     * part is drawn after the first on the same canvas, so it lands on top where they overlap.
     */
    private List<GifTimingNormalizer.Frame> render(CosmeticMode mode) throws IOException {
        return switch (mode) {
            case CAPE_ELYTRA -> renderPairMode(
                    mode,
                    CosmeticDisplayPlayerRenderer.HighlightPart.CAPE,
                    CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA,
                    true
            );
            case EARS -> renderPairMode(
                    mode,
                    CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR,
                    CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR,
                    false
            );
        };
    }

    /**
     * Chooses the mode from the parts that hold frames, and refuses a mix of the two groups
     * because each mode has its own canvas size and cosmetic type. Returns null when no part has
     * frames.
     */
    private CosmeticMode detectMode() {
        boolean hasCapeOrElytra =
                hasFrames(CosmeticDisplayPlayerRenderer.HighlightPart.CAPE)
                        || hasFrames(CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA);

        boolean hasEars =
                hasFrames(CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR)
                        || hasFrames(CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR);

        if (hasCapeOrElytra && hasEars) {
            throw new IllegalStateException("A CosmeticCreationSession can render either cape/elytra or ears, not both");
        }

        if (hasCapeOrElytra) {
            return CosmeticMode.CAPE_ELYTRA;
        }

        if (hasEars) {
            return CosmeticMode.EARS;
        }

        return null;
    }

    private boolean hasFrames(CosmeticDisplayPlayerRenderer.HighlightPart part) {
        List<GifTimingNormalizer.Frame> frames = sourceFrames.get(part);
        return frames != null && !frames.isEmpty();
    }

    /**
     * Merges two parts: every frame boundary of either track, across all its loops, becomes an
     * event time, and each gap between consecutive events becomes one output frame. Each frame
     * shows both parts as they look at the start of its gap. For example, cape delays of 100 and
     * 100 with 2 loops, and a single 150 ms elytra frame with 1 loop, give a total of 400 and
     * events 0, 100, 150, 200, 300 and 400. That makes five frames with delays 100, 50, 50, 100
     * and 100.
     */
    private List<GifTimingNormalizer.Frame> renderPairMode(
            CosmeticMode mode,
            CosmeticDisplayPlayerRenderer.HighlightPart firstPart,
            CosmeticDisplayPlayerRenderer.HighlightPart secondPart,
            boolean drawNoneTextureForCapeOnly
    ) throws IOException {
        List<GifTimingNormalizer.Frame> first = sourceFrames.get(firstPart);
        List<GifTimingNormalizer.Frame> second = sourceFrames.get(secondPart);

        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();

        if (!hasFirst && !hasSecond) {
            return List.of();
        }

        if (hasFirst && !hasSecond) {
            boolean drawNoneTexture = drawNoneTextureForCapeOnly
                    && firstPart == CosmeticDisplayPlayerRenderer.HighlightPart.CAPE;
            return renderSinglePart(mode, first, firstPart, drawNoneTexture);
        }

        if (!hasFirst) {
            return renderSinglePart(mode, second, secondPart, false);
        }

        GifTimingNormalizer.Result normalized = GifTimingNormalizer.normalize(first, second);

        Track firstTrack = new Track(normalized.gifA(), normalized.loopsA());
        Track secondTrack = new Track(normalized.gifB(), normalized.loopsB());
        // Each part takes its background from its own first frame unless an override is set, and
        // the color is resolved once for the whole animation rather than per frame.
        Color firstBackgroundColor = resolveBackgroundColor(firstTrack.frames());
        Color secondBackgroundColor = resolveBackgroundColor(secondTrack.frames());

        // The longer track sets the length; the shorter one keeps repeating past its own loops
        // because imageAtTime takes the time modulo a single loop.
        int totalDuration = Math.max(firstTrack.fullDurationMs(), secondTrack.fullDurationMs());
        if (totalDuration <= 0) {
            return List.of();
        }

        List<Integer> eventTimes = collectEventTimes(firstTrack, secondTrack, totalDuration);
        List<GifTimingNormalizer.Frame> rendered = new ArrayList<>();

        for (int i = 0; i < eventTimes.size() - 1; i++) {
            int time = eventTimes.get(i);
            int nextTime = eventTimes.get(i + 1);
            int delay = nextTime - time;
            if (delay <= 0) continue;

            BufferedImage canvas = createCanvas(mode);

            BufferedImage firstFrame = imageAtTime(firstTrack, time);
            BufferedImage secondFrame = imageAtTime(secondTrack, time);

            renderPart(mode, canvas, firstFrame, firstPart, firstBackgroundColor);
            renderPart(mode, canvas, secondFrame, secondPart, secondBackgroundColor);

            rendered.add(new GifTimingNormalizer.Frame(canvas, delay));
        }

        return List.copyOf(rendered);
    }

    /**
     * Each renderable source frame becomes one canvas with the same delay, so single-part output
     * keeps the source timing apart from skipped frames.
     */
    private List<GifTimingNormalizer.Frame> renderSinglePart(
            CosmeticMode mode,
            List<GifTimingNormalizer.Frame> frames,
            CosmeticDisplayPlayerRenderer.HighlightPart part,
            boolean drawNoneTexture
    ) throws IOException {
        List<GifTimingNormalizer.Frame> rendered = new ArrayList<>(frames.size());
        // Decoded once per call and reused for every frame.
        BufferedImage noneTexture = drawNoneTexture ? loadNoneTexture() : null;
        Color backgroundColor = resolveBackgroundColor(frames);

        for (GifTimingNormalizer.Frame frame : frames) {
            if (frame == null || frame.image() == null) continue;

            int delay = frame.delayMs();
            if (delay <= 0) continue;

            BufferedImage canvas = createCanvas(mode);
            if (noneTexture != null) {
                drawFullCanvasNearest(canvas, noneTexture);
            }

            renderPart(mode, canvas, frame.image(), part, backgroundColor);
            rendered.add(new GifTimingNormalizer.Frame(canvas, delay));
        }

        return List.copyOf(rendered);
    }

    /**
     * Draws one part onto the canvas: first the solid background in the part's solid rectangles,
     * then the image in its image rectangles. A null image or NONE leaves the canvas unchanged,
     * and ears go through a per-rectangle path.
     */
    private void renderPart(CosmeticMode mode, BufferedImage canvas, BufferedImage image, CosmeticDisplayPlayerRenderer.HighlightPart part, Color backgroundColor) {
        Objects.requireNonNull(mode, "mode");
        Objects.requireNonNull(canvas, "canvas");
        Objects.requireNonNull(part, "part");

        if (part == CosmeticDisplayPlayerRenderer.HighlightPart.NONE) {
            return;
        }

        if (image == null) {
            return;
        }

        // The background is skipped when it is disabled or when no color could be derived.
        if (applyBackgroundColor && backgroundColor != null) {
            fillRectsUsingCanvasRenderer(canvas, backgroundColor, solidFillRects(part), mode.baseWidth, mode.baseHeight);
        }

        if (part == CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR || part == CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR) {
            renderEarImageParts(mode, canvas, image, part);
            return;
        }

        drawImageWithAppliedResolution(mode, canvas, image, imageFillRects(part));
    }

    /**
     * An override applies to every part; otherwise the color comes from ImageEdgeColor applied to
     * the part's first frame that has an image.
     */
    private Color resolveBackgroundColor(List<GifTimingNormalizer.Frame> frames) {
        if (backgroundColorOverride != null) {
            return backgroundColorOverride;
        }

        return calculateFirstFrameBackgroundColor(frames);
    }

    private static Color calculateFirstFrameBackgroundColor(List<GifTimingNormalizer.Frame> frames) {
        if (frames == null || frames.isEmpty()) {
            return null;
        }

        for (GifTimingNormalizer.Frame frame : frames) {
            if (frame == null || frame.image() == null) {
                continue;
            }

            return ImageEdgeColor.dominantEdgeColorNoAlpha(frame.image());
        }

        return null;
    }

    /**
     * Parses an optional color with a '#', '0x' or '0X' prefix, expanding three digits by doubling
     * each one. "#f80" becomes "ff8800", which is red 255, green 136, blue 0 and alpha 255.
     * Anything that is not exactly six hex digits after that, such as "#12345", returns null and
     * so clears the override.
     */
    private static Color parseOptionalHexColor(String hex) {
        if (hex == null) {
            return null;
        }

        String value = hex.trim();
        if (value.isEmpty()) {
            return null;
        }

        if (value.startsWith("#")) {
            value = value.substring(1);
        } else if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
        }

        if (value.length() == 3) {
            char r = value.charAt(0);
            char g = value.charAt(1);
            char b = value.charAt(2);
            value = "" + r + r + g + g + b + b;
        }

        if (value.length() != 6) {
            return null;
        }

        // Integer.parseInt would also accept a leading '+' or '-', so each character is checked as
        // a hex digit first, which also means parseInt below cannot throw NumberFormatException.
        for (int i = 0; i < value.length(); i++) {
            if (Character.digit(value.charAt(i), 16) < 0) {
                return null;
            }
        }

        int rgb = Integer.parseInt(value, 16);
        return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 255);
    }

    /**
     * Rectangles that receive the image for each part, in base canvas coordinates; renderPart
     * returns early for NONE before reaching here.
     */
    private static CosmeticCanvasRenderer.RectMask[] imageFillRects(CosmeticDisplayPlayerRenderer.HighlightPart part) {
        return switch (part) {
            case CAPE -> CosmeticCanvasRenderer.VANILLA_IMAGE_FILL_RECTS_CAPE;
            case ELYTRA -> CosmeticCanvasRenderer.VANILLA_IMAGE_FILL_RECTS_ELYTRA;
            case LEFT_EAR -> CosmeticCanvasRenderer.VANILLA_IMAGE_FILL_RECTS_EARS_LEFT;
            case RIGHT_EAR -> CosmeticCanvasRenderer.VANILLA_IMAGE_FILL_RECTS_EARS_RIGHT;
            case NONE -> throw new IllegalArgumentException("NONE has no image fill rects");
        };
    }

    /**
     * Rectangles that receive the solid background color, also in base canvas coordinates.
     */
    private static CosmeticCanvasRenderer.RectMask[] solidFillRects(CosmeticDisplayPlayerRenderer.HighlightPart part) {
        return switch (part) {
            case CAPE -> CosmeticCanvasRenderer.VANILLA_SOLID_FILL_RECTS_CAPE;
            case ELYTRA -> CosmeticCanvasRenderer.VANILLA_SOLID_FILL_RECTS_ELYTRA;
            case LEFT_EAR -> CosmeticCanvasRenderer.VANILLA_SOLID_FILL_RECTS_EARS_LEFT;
            case RIGHT_EAR -> CosmeticCanvasRenderer.VANILLA_SOLID_FILL_RECTS_EARS_RIGHT;
            case NONE -> throw new IllegalArgumentException("NONE has no solid fill rects");
        };
    }

    /**
     * Paints the rectangles at base size and scales the result up by nearest neighbour, so each
     * filled cell becomes a sharp block aligned with the canvas scale. The scaled layer is then
     * drawn over the canvas with normal alpha blending.
     */
    private void fillRectsUsingCanvasRenderer(
            BufferedImage canvas,
            Color color,
            CosmeticCanvasRenderer.RectMask[] rects,
            int baseWidth,
            int baseHeight
    ) {
        Objects.requireNonNull(canvas, "canvas");
        Objects.requireNonNull(color, "color");
        Objects.requireNonNull(rects, "rects");

        // Forces alpha to 255 so the fill stays opaque whatever alpha the passed color carries.
        Color opaqueColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);

        BufferedImage baseFill = new BufferedImage(baseWidth, baseHeight, BufferedImage.TYPE_INT_ARGB);

        CosmeticCanvasRenderer.applyRects(baseFill, opaqueColor, rects);

        BufferedImage scaledFill = CosmeticCanvasRenderer.scaleImageNearest(
                baseFill,
                canvas.getWidth(),
                canvas.getHeight()
        );

        Graphics2D g = canvas.createGraphics();
        try {
            configureNearest(g);
            g.setComposite(AlphaComposite.SrcOver);
            g.drawImage(scaledFill, 0, 0, null);
        } finally {
            g.dispose();
        }
    }

    /**
     * Every canvas is the base size times one integer scale, so all frames of a render share one
     * size as long as the session state does not change between them.
     */
    private BufferedImage createCanvas(CosmeticMode mode) {
        int canvasScale = calculateRequiredCanvasScale(mode);
        int canvasWidth = mode.baseWidth * canvasScale;
        int canvasHeight = mode.baseHeight * canvasScale;

        return new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Picks the smallest integer scale at which every present part's base image area is at least
     * as wide as the applied width. With an applied width of 90, a part whose base area is 22
     * pixels wide needs ceil(90 / 22) = 5. The largest requirement across parts wins, and without
     * an applied width the scale stays 1.
     */
    private int calculateRequiredCanvasScale(CosmeticMode mode) {
        Objects.requireNonNull(mode, "mode");

        int appliedImageWidth = effectiveAppliedImageWidth(mode);

        if (appliedImageWidth <= 0) {
            return 1;
        }

        int requiredScale = 1;

        for (CosmeticDisplayPlayerRenderer.HighlightPart part : partsForMode(mode)) {
            if (!hasFrames(part)) {
                continue;
            }

            int baseImageAreaWidth = baseRenderedImageWidth(part);
            if (baseImageAreaWidth <= 0) {
                continue;
            }

            // The canvas is scaled so that each part's base image area is at least
            // as wide as the applied image width.
            int partRequiredScale = (int) Math.ceil((double) appliedImageWidth / (double) baseImageAreaWidth);
            requiredScale = Math.max(requiredScale, partRequiredScale);
        }

        return Math.max(1, requiredScale);
    }

    /**
     * The requested width, capped at the widest source frame among the mode's parts and rounded to
     * an int of at least 1. For example, 97.5 against a 64-pixel-wide source gives 64, and against
     * a 200-pixel-wide one gives 98. Returns -1 when no width was requested or no source image
     * exists.
     */
    private int effectiveAppliedImageWidth(CosmeticMode mode) {
        if (requestedAppliedImageWidth <= 0) {
            return -1;
        }

        int widestSourceImage = widestSourceImageWidth(mode);
        if (widestSourceImage <= 0) {
            return -1;
        }

        // Resolution can only scale rendered support down from the provided raw image size.
        // Upscaling is intentionally not applied.
        return Math.max(1, (int) Math.round(Math.min(requestedAppliedImageWidth, (double) widestSourceImage)));
    }

    /**
     * Checks every frame of both parts, so one wide frame in an animation raises the cap for all
     * of them.
     */
    private int widestSourceImageWidth(CosmeticMode mode) {
        int widest = 0;

        for (CosmeticDisplayPlayerRenderer.HighlightPart part : partsForMode(mode)) {
            List<GifTimingNormalizer.Frame> frames = sourceFrames.get(part);
            if (frames == null || frames.isEmpty()) continue;

            for (GifTimingNormalizer.Frame frame : frames) {
                if (frame == null || frame.image() == null) continue;
                widest = Math.max(widest, frame.image().getWidth());
            }
        }

        return widest;
    }

    /**
     * The two parts that belong to each mode, in the same order the render methods use.
     */
    private static CosmeticDisplayPlayerRenderer.HighlightPart[] partsForMode(CosmeticMode mode) {
        return switch (mode) {
            case CAPE_ELYTRA -> new CosmeticDisplayPlayerRenderer.HighlightPart[]{
                    CosmeticDisplayPlayerRenderer.HighlightPart.CAPE,
                    CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA
            };
            case EARS -> new CosmeticDisplayPlayerRenderer.HighlightPart[]{
                    CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR,
                    CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR
            };
        };
    }

    /**
     * Width of the area a part's image is drawn into at scale 1. Ears draw the image separately
     * into each rectangle, so their widest single rectangle counts. Cape and elytra draw one image
     * across the bounding box of all their rectangles, so the width of that box counts.
     */
    private static int baseRenderedImageWidth(CosmeticDisplayPlayerRenderer.HighlightPart part) {
        CosmeticCanvasRenderer.RectMask[] rects = imageFillRects(part);

        if (part == CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR
                || part == CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR) {
            return widestSingleRect(rects);
        }

        return unionBounds(rects).width;
    }

    private static int widestSingleRect(CosmeticCanvasRenderer.RectMask[] rects) {
        int widest = 0;
        for (CosmeticCanvasRenderer.RectMask rect : rects) {
            if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
                continue;
            }
            widest = Math.max(widest, rect.width());
        }
        return widest;
    }

    /**
     * Returns an empty Rectangle, with width 0, when no rectangle has a positive size;
     * calculateRequiredCanvasScale skips parts whose width is 0 or less.
     */
    private static Rectangle unionBounds(CosmeticCanvasRenderer.RectMask[] rects) {
        Rectangle bounds = null;

        for (CosmeticCanvasRenderer.RectMask rect : rects) {
            if (rect == null || rect.width() <= 0 || rect.height() <= 0) continue;

            Rectangle current = new Rectangle(rect.x(), rect.y(), rect.width(), rect.height());
            if (bounds == null) {
                bounds = current;
            } else {
                bounds = bounds.union(current);
            }
        }

        return bounds == null ? new Rectangle() : bounds;
    }

    /**
     * With no applied width, the canvas renderer's own drawImage places the full-resolution image.
     * With an applied width, the image is first shrunk to that width by nearest neighbour and then
     * placed, so its lower resolution shows at canvas scale.
     */
    private void drawImageWithAppliedResolution(
            CosmeticMode mode,
            BufferedImage canvas,
            BufferedImage image,
            CosmeticCanvasRenderer.RectMask[] masks
    ) {
        Objects.requireNonNull(mode, "mode");
        Objects.requireNonNull(canvas, "canvas");
        Objects.requireNonNull(image, "image");
        Objects.requireNonNull(masks, "masks");

        int appliedWidth = effectiveAppliedImageWidth(mode);
        if (appliedWidth <= 0) {
            CosmeticCanvasRenderer.drawImage(
                    canvas,
                    image,
                    masks,
                    mode.baseWidth,
                    mode.baseHeight,
                    toCanvasRendererFormatting(imageFormatting)
            );
            return;
        }

        drawImageWithResolution(canvas, image, masks, mode.baseWidth, mode.baseHeight, appliedWidth, imageFormatting);
    }

    /**
     * The clip area and bounds are in canvas pixels, from the mask rectangles multiplied by the
     * canvas scale. The image is reduced to appliedWidth, drawn into the bounds and clipped to the
     * masks, so nothing lands between or outside the rectangles.
     */
    private static void drawImageWithResolution(
            BufferedImage canvas,
            BufferedImage image,
            CosmeticCanvasRenderer.RectMask[] masks,
            int baseWidth,
            int baseHeight,
            int appliedWidth,
            Formatting formatting
    ) {
        if (canvas == null) {
            throw new IllegalArgumentException("canvas cannot be null");
        }
        if (image == null) {
            throw new IllegalArgumentException("image cannot be null");
        }
        if (masks == null) {
            throw new IllegalArgumentException("masks cannot be null");
        }
        if (baseWidth <= 0) {
            throw new IllegalArgumentException("baseWidth must be greater than 0");
        }
        if (baseHeight <= 0) {
            throw new IllegalArgumentException("baseHeight must be greater than 0");
        }
        if (appliedWidth <= 0) {
            throw new IllegalArgumentException("appliedWidth must be greater than 0");
        }
        if (formatting == null) {
            throw new IllegalArgumentException("formatting cannot be null");
        }

        int scale = getCanvasScale(canvas, baseWidth, baseHeight);

        Area clipArea = createScaledClipArea(masks, scale);
        Rectangle bounds = clipArea.getBounds();

        // Masks with no positive-size rectangle draw nothing.
        if (bounds.isEmpty()) {
            return;
        }

        // STRETCH gets its own reduced image, sized to the target's aspect ratio instead of the
        // source's.
        if (formatting == Formatting.STRETCH) {
            BufferedImage lowResolutionImage = createLowResolutionImageForStretch(image, appliedWidth, bounds);
            drawImageStretchedIntoBounds(canvas, lowResolutionImage, clipArea, bounds);
            return;
        }

        BufferedImage lowResolutionImage = createLowResolutionImageKeepAspect(image, appliedWidth);
        DrawRect drawRect = calculateFitOrCoverDrawRect(
                lowResolutionImage.getWidth(),
                lowResolutionImage.getHeight(),
                bounds,
                formatting
        );

        drawImageIntoRectWithClip(canvas, lowResolutionImage, clipArea, drawRect);
    }

    /**
     * The low-resolution size takes the target's aspect ratio and is never wider than the target.
     * For example, an applied width of 50 into 40 x 20 bounds gives width 40 and height round(40 /
     * 2) = 20.
     */
    private static BufferedImage createLowResolutionImageForStretch(
            BufferedImage source,
            int appliedWidth,
            Rectangle targetBounds
    ) {
        int width = Math.max(1, Math.min(appliedWidth, targetBounds.width));
        double targetAspect = (double) targetBounds.width / (double) targetBounds.height;
        int height = Math.max(1, (int) Math.round(width / targetAspect));

        return scaleImageNearest(source, width, height);
    }

    /**
     * Keeps the source aspect ratio: an applied width of 30 for a 64 x 32 source gives height
     * round(30 / 2) = 15; the width is not capped by the target here.
     */
    private static BufferedImage createLowResolutionImageKeepAspect(
            BufferedImage source,
            int appliedWidth
    ) {
        int width = Math.max(1, appliedWidth);
        double sourceAspect = (double) source.getWidth() / (double) source.getHeight();
        int height = Math.max(1, (int) Math.round(width / sourceAspect));

        return scaleImageNearest(source, width, height);
    }

    private static void drawImageStretchedIntoBounds(
            BufferedImage canvas,
            BufferedImage image,
            Area clipArea,
            Rectangle bounds
    ) {
        DrawRect drawRect = new DrawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        drawImageIntoRectWithClip(canvas, image, clipArea, drawRect);
    }

    /**
     * Draws the image scaled into drawRect with nearest-neighbour sampling; the clip keeps pixels
     * inside the mask area even when drawRect is larger, as with COVER.
     */
    private static void drawImageIntoRectWithClip(
            BufferedImage canvas,
            BufferedImage image,
            Area clipArea,
            DrawRect drawRect
    ) {
        Graphics2D g = canvas.createGraphics();
        try {
            configureNearest(g);

            Shape oldClip = g.getClip();
            g.setClip(clipArea);

            g.drawImage(
                    image,
                    drawRect.x(),
                    drawRect.y(),
                    drawRect.x() + drawRect.width(),
                    drawRect.y() + drawRect.height(),
                    0,
                    0,
                    image.getWidth(),
                    image.getHeight(),
                    null
            );

            g.setClip(oldClip);
        } finally {
            g.dispose();
        }
    }

    /**
     * Centers the image in the target. A 40 x 20 image (aspect 2) in 30 x 30 bounds at (10, 5) is
     * drawn at 30 x 15 at (10, 12) with FIT. With COVER it is drawn at 60 x 30 at (-5, 5), and the
     * clip removes the overflow. Drawn sizes are at least 1, and STRETCH throws here because
     * drawImageWithResolution handles it before calling this method.
     */
    private static DrawRect calculateFitOrCoverDrawRect(
            int imageWidth,
            int imageHeight,
            Rectangle targetBounds,
            Formatting formatting
    ) {
        int targetX = targetBounds.x;
        int targetY = targetBounds.y;
        int targetWidth = targetBounds.width;
        int targetHeight = targetBounds.height;

        double imageAspect = (double) imageWidth / (double) imageHeight;
        double targetAspect = (double) targetWidth / (double) targetHeight;

        int drawWidth;
        int drawHeight;

        switch (formatting) {
            case FIT -> {
                if (imageAspect > targetAspect) {
                    drawWidth = targetWidth;
                    drawHeight = Math.max(1, (int) Math.round(targetWidth / imageAspect));
                } else {
                    drawHeight = targetHeight;
                    drawWidth = Math.max(1, (int) Math.round(targetHeight * imageAspect));
                }
            }
            case COVER -> {
                if (imageAspect > targetAspect) {
                    drawHeight = targetHeight;
                    drawWidth = Math.max(1, (int) Math.round(targetHeight * imageAspect));
                } else {
                    drawWidth = targetWidth;
                    drawHeight = Math.max(1, (int) Math.round(targetWidth / imageAspect));
                }
            }
            default -> throw new IllegalStateException("Unsupported formatting here: " + formatting);
        }

        int drawX = targetX + (targetWidth - drawWidth) / 2;
        int drawY = targetY + (targetHeight - drawHeight) / 2;

        return new DrawRect(drawX, drawY, drawWidth, drawHeight);
    }

    /**
     * Derives the single integer scale from the canvas size and rejects canvases that are not a
     * whole multiple of the base size, or not the same multiple in both directions; a canvas twice
     * the base size each way gives 2.
     */
    private static int getCanvasScale(BufferedImage canvas, int baseWidth, int baseHeight) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        if (canvasWidth % baseWidth != 0) {
            throw new IllegalArgumentException("canvas width must be a multiple of " + baseWidth);
        }

        if (canvasHeight % baseHeight != 0) {
            throw new IllegalArgumentException("canvas height must be a multiple of " + baseHeight);
        }

        int scaleX = canvasWidth / baseWidth;
        int scaleY = canvasHeight / baseHeight;

        if (scaleX != scaleY) {
            throw new IllegalArgumentException("canvas must use the same scale factor for width and height");
        }

        return scaleX;
    }

    /**
     * Overlapping or adjacent rectangles merge into one area, so the bounds used for placement
     * span all of them.
     */
    private static Area createScaledClipArea(CosmeticCanvasRenderer.RectMask[] masks, int scale) {
        Area area = new Area();

        for (CosmeticCanvasRenderer.RectMask mask : masks) {
            if (mask == null || mask.width() <= 0 || mask.height() <= 0) {
                continue;
            }

            Rectangle scaledRect = new Rectangle(
                    mask.x() * scale,
                    mask.y() * scale,
                    mask.width() * scale,
                    mask.height() * scale
            );

            area.add(new Area(scaledRect));
        }

        return area;
    }

    /**
     * Maps each of this class's formatting values to the canvas renderer's constant of the same
     * name.
     */
    private static CosmeticCanvasRenderer.Formatting toCanvasRendererFormatting(Formatting formatting) {
        return switch (formatting) {
            case FIT -> CosmeticCanvasRenderer.Formatting.FIT;
            case COVER -> CosmeticCanvasRenderer.Formatting.COVER;
            case STRETCH -> CosmeticCanvasRenderer.Formatting.STRETCH;
        };
    }

    /**
     * Nearest-neighbour resize into a new ARGB image; the source image is only read.
     */
    private static BufferedImage scaleImageNearest(BufferedImage source, int targetWidth, int targetHeight) {
        if (source == null) {
            throw new IllegalArgumentException("source cannot be null");
        }
        if (targetWidth <= 0) {
            throw new IllegalArgumentException("targetWidth must be greater than 0");
        }
        if (targetHeight <= 0) {
            throw new IllegalArgumentException("targetHeight must be greater than 0");
        }

        BufferedImage scaled = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        try {
            configureNearest(g);
            g.drawImage(source, 0, 0, targetWidth, targetHeight, null);
        } finally {
            g.dispose();
        }

        return scaled;
    }

    /**
     * Returns the same instance when it is already TYPE_INT_ARGB, and a converted copy otherwise.
     * The Src composite copies each pixel's alpha unchanged instead of blending it over the new
     * transparent image.
     */
    private static BufferedImage toArgb(BufferedImage src) {
        Objects.requireNonNull(src, "src");

        if (src.getType() == BufferedImage.TYPE_INT_ARGB) {
            return src;
        }

        BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        try {
            g.setComposite(AlphaComposite.Src);
            g.drawImage(src, 0, 0, null);
        } finally {
            g.dispose();
        }

        return dst;
    }

    /**
     * The Base64 data is decoded again on every call; a null result from ImageIO.read, or any size
     * other than 64 x 32, becomes an IOException.
     */
    private static BufferedImage loadNoneTexture() throws IOException {
        byte[] decoded = Base64.getDecoder().decode(NONE_IMAGE_BASE64);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(decoded));
        if (image == null) {
            throw new IOException("Failed to decode NONE_IMAGE_BASE64");
        }

        if (image.getWidth() != 64 || image.getHeight() != 32) {
            throw new IOException(
                    "NONE_IMAGE_BASE64 must be a 64x32 texture, but was "
                            + image.getWidth() + "x" + image.getHeight()
            );
        }

        return image;
    }

    /**
     * Stretches the whole image over the whole canvas regardless of aspect ratio; anything
     * rendered afterward lands on top of it.
     */
    private void drawFullCanvasNearest(BufferedImage canvas, BufferedImage image) {
        Objects.requireNonNull(canvas, "canvas");
        Objects.requireNonNull(image, "image");

        Graphics2D g = canvas.createGraphics();
        try {
            configureNearest(g);
            g.setComposite(AlphaComposite.SrcOver);
            g.drawImage(
                    image,
                    0,
                    0,
                    canvas.getWidth(),
                    canvas.getHeight(),
                    0,
                    0,
                    image.getWidth(),
                    image.getHeight(),
                    null
            );
        } finally {
            g.dispose();
        }
    }

    /**
     * Returns the frame showing at timeMs, taking the time modulo one loop so tracks repeat. With
     * delays of 100, 50 and 150, time 420 gives local time 120, which is past the boundary at 100
     * but before 150, so the second frame is returned. A loop with no positive length shows the
     * first frame.
     */
    private static BufferedImage imageAtTime(Track track, int timeMs) {
        int singleDuration = track.singleLoopDurationMs();
        if (singleDuration <= 0) {
            return track.frames.get(0).image();
        }

        int localTime = timeMs % singleDuration;
        int accumulated = 0;

        for (GifTimingNormalizer.Frame frame : track.frames) {
            accumulated += frame.delayMs();
            if (localTime < accumulated) {
                return frame.image();
            }
        }

        return track.frames.get(track.frames.size() - 1).image();
    }

    /**
     * Builds the sorted, de-duplicated list of times at which either track changes frame, always
     * including 0 and totalDuration; the de-duplication relies on the sort putting equal times
     * next to each other.
     */
    private static List<Integer> collectEventTimes(Track firstTrack, Track secondTrack, int totalDuration) {
        List<Integer> times = new ArrayList<>();
        times.add(0);
        times.add(totalDuration);

        addTrackEventTimes(times, firstTrack);
        addTrackEventTimes(times, secondTrack);

        times.sort(Integer::compareTo);

        List<Integer> unique = new ArrayList<>(times.size());
        int previous = -1;

        for (int time : times) {
            if (time != previous) {
                unique.add(time);
                previous = time;
            }
        }

        return unique;
    }

    /**
     * Adds the end time of every frame across all loops; delays of 100 and 100 with 2 loops add
     * 100, 200, 300 and 400. A track with no positive loop length adds nothing.
     */
    private static void addTrackEventTimes(List<Integer> times, Track track) {
        if (track == null) return;

        int singleDuration = track.singleLoopDurationMs();
        if (singleDuration <= 0) return;

        for (int loop = 0; loop < track.loops; loop++) {
            int accumulated = loop * singleDuration;

            for (GifTimingNormalizer.Frame frame : track.frames) {
                accumulated += frame.delayMs();
                times.add(accumulated);
            }
        }
    }

    /**
     * Sum of the delays over one pass through the list.
     */
    private static int totalDurationMs(List<GifTimingNormalizer.Frame> frames) {
        int total = 0;
        for (GifTimingNormalizer.Frame frame : frames) {
            total += frame.delayMs();
        }
        return total;
    }

    /**
     * Nearest-neighbour interpolation with antialiasing off keeps pixel edges hard when images are
     * scaled up or down.
     */
    private static void configureNearest(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Encodes to PNG in memory; ImageIO.write returns false rather than throwing when it has no
     * PNG writer, and that is turned into an IOException here. renderToCosmetic measures the byte
     * budget with this same encoding.
     */
    public static byte[] toPngBytes(BufferedImage image) throws IOException {
        if (image == null) {
            throw new IllegalArgumentException("image must not be null");
        }

        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            boolean written = ImageIO.write(image, "png", out);
            if (!written) {
                throw new IOException("No PNG ImageIO writer available");
            }
            return out.toByteArray();
        }
    }

    /**
     * Draws the whole image into each ear rectangle separately, so each rectangle gets a full copy
     * fitted to its own bounds rather than a share of one image spread over their union.
     */
    private void renderEarImageParts(
            CosmeticMode mode,
            BufferedImage canvas,
            BufferedImage image,
            CosmeticDisplayPlayerRenderer.HighlightPart part
    ) {
        CosmeticCanvasRenderer.RectMask[] rects = imageFillRects(part);

        for (CosmeticCanvasRenderer.RectMask rect : rects) {
            if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
                continue;
            }

            drawImageWithAppliedResolution(mode, canvas, image, new CosmeticCanvasRenderer.RectMask[]{rect});
        }
    }
}
