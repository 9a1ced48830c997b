/*
 * Loads an image from a URL or file on a small daemon pool the first time `render` is called, then
 * turns it into drawable frames. The worker decodes the bytes with `TextureLoader`, re-encodes
 * each frame as PNG and publishes them with their delays. Frames are then registered with
 * `TextureRegistry` on the client thread. `render` picks a frame by wall-clock time within the
 * loop and draws "Loading" text until that frame has an identifier. Volatile flags are shared
 * between the worker, the client thread and `unLoadGif`, and `unloaded` is rechecked between steps
 * so late work is dropped. When a cosmetic type and callback are given and the first frame has
 * that type's standard proportions, the callback receives a `Cosmetic` built from the frames.
 */
package com.jallenex.bettercapes.utils;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.CustomTextureProvider;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.utils.creator.TextureLoader;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public final class UnprocessedTexture {

    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger();

    /**
     * Pool size is half the processors, clamped to 1..4: 12 processors give 6, clamped to 4, and 1
     * processor gives 0, raised to 1. The threads are daemons, so pending loads do not keep the
     * JVM alive.
     */
    private static final ExecutorService LOAD_EXECUTOR = Executors.newFixedThreadPool(
            Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() / 2)),
            r -> {
                Thread t = new Thread(r, "UnprocessedTexture-Load-" + THREAD_COUNTER.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
    );

    /**
     * Lifecycle flags written by both the worker and the client thread. `unloaded` is never
     * cleared here, so an unloaded instance never loads or draws again.
     */
    private volatile boolean unloaded = false;
    private volatile boolean loading = false;
    private volatile boolean prepared = false;
    private volatile boolean failed = false;
    private volatile boolean registrationQueued = false;
    private volatile boolean standardAspectRatioCallbackQueued = false;
    private final SourceType sourceType;
    private final String url;
    private final Path path;
    private final Cosmetic.CosmeticType cosmeticType;
    private final Consumer<Cosmetic> onStandardAspectRatioCosmetic;

    /**
     * Original source bytes, kept after preparation; `getGifBytes` exposes them only when they
     * were detected as a GIF.
     */
    private volatile byte[] imageBytes;
    private volatile boolean gif;
    private volatile int frameCount;
    private volatile int[] delaysMs;
    private volatile long totalDurationMs;
    /**
     * One PNG per decoded frame, indexed the same as `delaysMs`; read again by `toCosmetic` and
     * the aspect-ratio check.
     */
    private volatile byte[][] preparedFramePngBytes;

    /**
     * Epoch milliseconds when the most recent load started; 0 if none has started.
     */
    private volatile long loadingSince = 0;

    /**
     * Maps frame index to registered texture. It is filled on the client thread and may hold only
     * some frames while `render` is reading it.
     */
    private final Map<Integer, IdentifierWrapper> frameTextures = new ConcurrentHashMap<>();

    private enum SourceType {
        URL,
        PATH
    }

    public UnprocessedTexture(String url) {
        this(url, null, null);
    }

    /**
     * A null cosmetic type or callback turns off the standard-aspect-ratio callback.
     */
    public UnprocessedTexture(String url, Cosmetic.CosmeticType cosmeticType, Consumer<Cosmetic> onStandardAspectRatioCosmetic) {
        this.sourceType = SourceType.URL;
        this.url = Objects.requireNonNull(url, "url");
        this.path = null;
        this.cosmeticType = cosmeticType;
        this.onStandardAspectRatioCosmetic = onStandardAspectRatioCosmetic;
    }

    public UnprocessedTexture(Path path) {
        this(path, null, null);
    }

    public UnprocessedTexture(Path path, Cosmetic.CosmeticType cosmeticType, Consumer<Cosmetic> onStandardAspectRatioCosmetic) {
        this.sourceType = SourceType.PATH;
        this.path = Objects.requireNonNull(path, "path");
        this.url = null;
        this.cosmeticType = cosmeticType;
        this.onStandardAspectRatioCosmetic = onStandardAspectRatioCosmetic;
    }

    /**
     * Synchronized so that two concurrent `render` calls cannot both pass the guard and start two
     * loads. After a failure, `failed` stays set and no retry happens.
     */
    private synchronized void loadTexture() {
        if (unloaded || loading || prepared || failed) return;
        loading = true;
        loadingSince = System.currentTimeMillis();

        LOAD_EXECUTOR.execute(() -> {
            try {
                byte[] bytes = readSourceBytes();
                if (bytes == null) {
                    failed = true;
                    return;
                }
                // The texture may have been unloaded while the source was being read
                if (unloaded) return;

                prepareTextureBytes(bytes);
                if (unloaded) return;
                // `prepared` must be set before the two queue calls, because both return early
                // while it is false.
                prepared = true;
                queueStandardAspectRatioCallback();

                queueTextureRegistration();
            } catch (Exception ignored) {
                // Any exception, from reading, decoding or PNG encoding, marks the texture failed,
                // after which `render` draws nothing.
                failed = true;
            } finally {
                // Cleared even on the early returns taken after an unload.
                loading = false;
            }
        });
    }

    /**
     * Fields are assigned only after every frame has converted. An unload part-way through returns
     * without publishing anything, and an exception leaves the fields untouched.
     */
    private void prepareTextureBytes(byte[] bytes) throws IOException {
        List<TextureLoader.UnprocessedFrame> frames = TextureLoader.load(bytes);
        if (frames.isEmpty()) throw new IOException("No frames parsed from " + getSourceDescription());

        boolean loadedGif = TextureLoader.isGif(bytes);
        int fc = frames.size();
        int[] dms = new int[fc];
        byte[][] pngFrames = new byte[fc][];
        long total = 0;

        for (int i = 0; i < fc; i++) {
            if (unloaded) return;
            TextureLoader.UnprocessedFrame frame = frames.get(i);
            BufferedImage image = frame.image();
            // A single missing frame image fails the whole load rather than leaving a gap in the
            // animation.
            if (image == null) throw new IOException("Frame " + i + " is null for " + getSourceDescription());

            int delay = frame.delayMs();
            dms[i] = delay;
            total += delay;

            pngFrames[i] = bufferedImageToPng(image);
            // The decoded image is no longer needed once encoded, so its resources are released
            // immediately.
            image.flush();
        }

        if (unloaded) return;
        this.imageBytes = bytes;
        this.gif = loadedGif;
        this.frameCount = fc;
        this.delaysMs = dms;
        // Clamped to at least 1 so the frame picker's `total <= 0` guard passes when every delay
        // is 0. For example, two frames with delays 0 and 0 give a total of 1, and the picker
        // falls through to the last frame.
        this.totalDurationMs = Math.max(1L, total);
        this.preparedFramePngBytes = pngFrames;
    }

    /**
     * Fires at most once per preparation, guarded by `standardAspectRatioCallbackQueued`. The
     * `Cosmetic` is built on the calling thread. Off the client thread the callback is posted, and
     * it is skipped if the texture was unloaded before it runs.
     */
    private void queueStandardAspectRatioCallback() {
        if (unloaded || !prepared || standardAspectRatioCallbackQueued || cosmeticType == null || onStandardAspectRatioCosmetic == null || !isStandardAspectRatio(cosmeticType)) {
            return;
        }

        standardAspectRatioCallbackQueued = true;
        Cosmetic cosmetic = toCosmetic(cosmeticType);

        if (BetterCapes.getClient().isSameThread()) {
            onStandardAspectRatioCosmetic.accept(cosmetic);
            return;
        }

        BetterCapes.getClient().execute(() -> {
            if (!unloaded) {
                onStandardAspectRatioCosmetic.accept(cosmetic);
            }
        });
    }

    /**
     * Texture registration must happen on the client thread. The flag prevents piling up duplicate
     * tasks and is cleared when a registration pass ends, so `render` can queue another.
     */
    private void queueTextureRegistration() {
        if (unloaded || !prepared || registrationQueued) return;
        registrationQueued = true;

        if (BetterCapes.getClient().isSameThread()) {
            registerAllPreparedFrames();
            return;
        }

        BetterCapes.getClient().execute(this::registerAllPreparedFrames);
    }

    /**
     * Frames already in `frameTextures` are skipped, so repeated passes register only the missing
     * ones. Null or empty PNG slots are skipped and stay unregistered.
     */
    private synchronized void registerAllPreparedFrames() {
        if (unloaded || !prepared) {
            registrationQueued = false;
            return;
        }

        byte[][] pngFrames = preparedFramePngBytes;
        if (pngFrames == null || pngFrames.length == 0) {
            registrationQueued = false;
            return;
        }

        try {
            for (int i = 0; i < pngFrames.length; i++) {
                if (unloaded) return;
                if (frameTextures.containsKey(i)) continue;

                byte[] pngBytes = pngFrames[i];
                if (pngBytes == null || pngBytes.length == 0) continue;

                IdentifierWrapper id = IdentifierWrapper.fromIdentifier(TextureRegistry.registerTexture(pngBytes));
                frameTextures.put(i, id);
            }
        } finally {
            // Reset also when the loop returns early because of an unload.
            registrationQueued = false;
        }
    }

    /**
     * Draws with `transparent` set to false.
     */
    public void render(Object context, int x, int y, int w, int h) {
        render(context, x, y, w, h, false);
    }

    public void render(Object context, int x, int y, int w, int h, boolean transparent) {
        if (unloaded || failed) return;
        // Starts a load only when nothing has been read yet and no load is running; `loadTexture`
        // repeats these checks under its lock.
        if (imageBytes == null && !loading && !prepared) {
            loadTexture();
        }
        // Requeues registration while some frames lack identifiers, which covers passes that ended
        // early.
        if (prepared && frameTextures.size() < frameCount) {
            queueTextureRegistration();
        }

        IdentifierWrapper id = getCurrentFrameTextureIdentifier();
        // Shown before preparation and also while the frame currently due is still unregistered.
        if (id == null) {
            renderLoadingText(context, x, y, w, h);
            return;
        }
        UIWrapper.drawTexture(context, id, x, y, w, h, transparent);
    }

    private void renderLoadingText(Object context, int x, int y, int w, int h) {
        // Advances every 200 ms, cycling through 0 to 3 dots. At 1000 ms, tick is 5 and 5 % 4
        // gives 1 dot.
        long tick = System.currentTimeMillis() / 200;

        int dotCount = (int) (tick % 4);
        String dots = ".".repeat(dotCount);

        ScreenWrapper.drawCenteredText(
                context,
                new TextWrapper().addComponent("Loading" + dots),
                x + w / 2,
                y + h / 2
        );
    }

    /**
     * Returns null before preparation and after an unload, because `frameCount` is then 0. With
     * delays [100, 50, 200] the total is 350. If now mod 350 is 120, the running sums are 100,
     * which is not above 120, then 150, which is, so frame 1 is chosen.
     */
    private IdentifierWrapper getCurrentFrameTextureIdentifier() {
        int fc = frameCount;
        int[] dms = delaysMs;
        long total = totalDurationMs;
        if (fc <= 0 || dms == null || total <= 0) return null;
        if (fc == 1) return frameTextures.get(0);

        // Pick the frame whose cumulative delay window contains the current time within the loop
        long now = System.currentTimeMillis();
        long t = Math.floorMod(now, total);

        long acc = 0;
        for (int i = 0; i < fc; i++) {
            acc += dms[i];
            if (t < acc) return frameTextures.get(i);
        }
        // Reached when the loop never returns, for example when every delay is 0.
        return frameTextures.get(fc - 1);
    }

    private byte[] readSourceBytes() throws IOException {
        if (sourceType == SourceType.URL) return download(url);
        if (path == null) return null;
        return Files.readAllBytes(path);
    }

    private String getSourceDescription() {
        return sourceType == SourceType.URL ? url : (path == null ? "null" : path.toString());
    }

    /**
     * Waits up to 10 s to connect and 20 s between reads. The whole response is buffered in memory
     * in 8 KiB chunks.
     */
    private static byte[] download(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        URLConnection con = url.openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(20000);

        try (InputStream in = con.getInputStream();
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
            return out.toByteArray();
        }
    }

    private static byte[] bufferedImageToPng(BufferedImage img) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // `ImageIO.write` returns false, rather than throwing, when no writer exists for the
            // format, so that case is turned into an exception here.
            if (!ImageIO.write(img, "PNG", baos)) {
                throw new IOException("No PNG writer available.");
            }
            return baos.toByteArray();
        }
    }

    public byte[] getGifBytes() {
        return gif ? imageBytes : null;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public boolean isGifTexture() {
        return gif;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean hasFailed() {
        return failed;
    }

    public long getLoadingSince() {
        return loadingSince;
    }

    /**
     * `unloaded` is set first so the worker and any queued tasks stop at their next check.
     * Registered frames are released through `TextureRegistry.unloadCape`. `gif` and `failed` are
     * left as they were.
     */
    public void unLoadGif() {
        unloaded = true;
        for (IdentifierWrapper id : frameTextures.values()) {
            TextureRegistry.unloadCape(id);
        }
        frameTextures.clear();
        imageBytes = null;
        preparedFramePngBytes = null;
        frameCount = 0;
        delaysMs = null;
        totalDurationMs = 0;
        loading = false;
        prepared = false;
        registrationQueued = false;
        standardAspectRatioCallbackQueued = false;
    }

    /**
     * Before preparation this yields a cosmetic with no frames. A frame with no matching delay
     * defaults to 100 ms.
     */
    public Cosmetic toCosmetic(Cosmetic.CosmeticType cosmeticType) {
        List<AnimatedTexture.Frame> frames = new ArrayList<>();

        if (preparedFramePngBytes != null) {
            for (int i = 0; i < preparedFramePngBytes.length; i++) {
                byte[] frameBytes = preparedFramePngBytes[i];
                if (frameBytes == null || frameBytes.length == 0) continue;

                int delay = 100;
                if (delaysMs != null && i < delaysMs.length) {
                    delay = delaysMs[i];
                }
                frames.add(new AnimatedTexture.Frame(frameBytes, delay));
            }
        }

        return new Cosmetic(cosmeticType, new CustomTextureProvider(new AnimatedTexture(frames)));
    }

    /**
     * CAPE expects 2:1 (64×32) and EARS expects 4:1 (28×7). A switch expression with no default
     * compiles only because these cases cover every `CosmeticType` constant.
     */
    public boolean isStandardAspectRatio(Cosmetic.CosmeticType cosmeticType) {
        if (cosmeticType == null) return false;

        return switch (cosmeticType) {
            case CAPE -> firstFrameHasAspectRatio(64, 32);
            case EARS -> firstFrameHasAspectRatio(28, 7);
        };
    }

    /**
     * Decodes the first PNG again to read its size. The ratio is compared by cross-multiplying in
     * long arithmetic, which avoids both overflow and floating-point rounding. For a 128×64 cape,
     * 128·32 = 4096 and 64·64 = 4096, so it matches.
     */
    private boolean firstFrameHasAspectRatio(int targetWidth, int targetHeight) {
        if (!prepared || preparedFramePngBytes == null || preparedFramePngBytes.length == 0) return false;
        byte[] firstFrameBytes = preparedFramePngBytes[0];
        if (firstFrameBytes == null || firstFrameBytes.length == 0) return false;

        try {
            BufferedImage firstFrame = ImageIO.read(new ByteArrayInputStream(firstFrameBytes));
            if (firstFrame == null) return false;

            int width = firstFrame.getWidth();
            int height = firstFrame.getHeight();
            firstFrame.flush();

            if (width <= 0 || height <= 0) return false;
            return (long) width * targetHeight == (long) height * targetWidth;
        } catch (IOException ignored) {
            return false;
        }
    }
}
