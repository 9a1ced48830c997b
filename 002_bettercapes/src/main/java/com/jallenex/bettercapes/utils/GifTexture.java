/*
 * Downloads an animated GIF on a background thread, decodes it, and draws the frame that matches
 * the current time, showing a "Loading" text with cycling dots until the animation is ready. A
 * render call with no cached bytes starts the download. The worker publishes the decoder, frame
 * count, delays and total duration through volatile fields. Each frame is encoded to PNG and
 * registered as a texture the first time it is needed, always on the client thread, and cached by
 * index. unLoadGif releases every cached frame texture.
 */
package com.jallenex.bettercapes.utils;

import com.madgag.gif.fmsware.GifDecoder;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class GifTexture {
    /**
     * Set by unLoadGif; after that, render only shows the loading text, and a download that
     * finishes later drops its bytes.
     */
    private volatile boolean unloaded = false;
    /**
     * Guards against starting a second download thread; cleared on success, on unload and when an
     * exception is thrown.
     */
    private volatile boolean downloading = false;
    private final String url;

    // Cached animation info
    private volatile byte[] gifBytes;
    /**
     * Written by the download thread and read by the render thread, hence volatile.
     */
    private volatile GifDecoder decoder;
    private volatile int frameCount;
    private volatile int[] delaysMs;
    private volatile long totalDurationMs;

    /**
     * Time in ms when the download began; the loading text stays hidden for the first 250 ms after
     * it.
     */
    private double loadingSince = 0;

    private void downloadGif() {
        if (downloading) return;
        downloading = true;
        Thread t = new Thread(() -> {
            try {
                byte[] bytes = download(url);
                if(unloaded) {
                    downloading = false;
                    return;
                }
                GifDecoder dec = new GifDecoder();
                int status = dec.read(new ByteArrayInputStream(bytes));
                if (status != GifDecoder.STATUS_OK) {
                    return;
                }

                int fc = dec.getFrameCount();
                if (fc <= 0) {
                    return;
                }

                int[] dms = new int[fc];
                long total = 0;
                for (int i = 0; i < fc; i++) {
                    int d = dec.getDelay(i);
                    // Non-positive delays become 50 ms, so delays 0,100 turn into 50,100 with a
                    // total of 150.
                    if (d <= 0) d = 50;
                    dms[i] = d;
                    total += d;
                }

                // All animation fields are set before downloading is cleared, and render checks
                // downloading first, so it never reads half-published data.
                gifBytes = bytes;
                decoder = dec;
                frameCount = fc;
                delaysMs = dms;
                totalDurationMs = Math.max(1, total);
                downloading = false;
            } catch (Exception ignored) {
                downloading = false;
            }
        }, "GifTexture-Download");
        // As a daemon thread, the download does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Maps a frame index to its registered texture; only loadAndCacheFrame adds entries.
     */
    private final Map<Integer, IdentifierWrapper> frameTextures = new HashMap<>();

    public GifTexture(String url) {
        this.url = Objects.requireNonNull(url, "url");
    }

    public void render(Object context, int x, int y, int w, int h) {
        if(this.unloaded || this.downloading) {
            // Dividing by 200 advances the dot count every 200 ms, cycling through 0 to 3 dots.
            long seconds = System.currentTimeMillis() / 200;
            int dotCount = (int)(seconds % 4);
            String dots = ".".repeat(dotCount);
            if(System.currentTimeMillis() - this.loadingSince > 250) {
                ((GuiGraphicsExtractor) context).centeredText(BetterCapes.getClient().font, new TextWrapper().addComponent("Loading" + dots).build(), x + w / 2, y + h / 2, -1);
            }
            return;
        }
        // If an earlier download threw, this starts another one. Frame count stays 0 until the
        // data is published, so the lookup below returns null meanwhile.
        if(this.gifBytes == null) {
            this.loadingSince = System.currentTimeMillis();
            downloadGif();
        }

        IdentifierWrapper id = getCurrentFrameTextureIdentifier();
        if (id == null) return;

        UIWrapper.drawTexture(context, id, x, y, w, h);
    }

    private IdentifierWrapper getCurrentFrameTextureIdentifier() {
        int fc = this.frameCount;
        int[] dms = this.delaysMs;
        long total = this.totalDurationMs;
        if (fc <= 0 || dms == null || total <= 0) return null;

        long now = System.currentTimeMillis();
        // Maps the current time into one loop of the animation. With delays 100,50,100 (total 250)
        // and t=120, the running sum passes 100 and then 150, which selects frame 1.
        long t = Math.floorMod(now, total);

        int frameIndex = 0;
        long acc = 0;
        for (int i = 0; i < fc; i++) {
            acc += dms[i];
            if (t < acc) {
                frameIndex = i;
                break;
            }
        }

        return getFrameTextureIdentifier(frameIndex);
    }

    private IdentifierWrapper getFrameTextureIdentifier(int index) {
        int fc = this.frameCount;
        if (index < 0 || index >= fc) return null;

        IdentifierWrapper existing = frameTextures.get(index);
        if (existing != null) return existing;

        GifDecoder dec = this.decoder;
        if (dec == null) return null;

        // Texture registration runs on the client thread. From any other thread the load is queued
        // there, and null is returned, so nothing is drawn this call.
        if(!BetterCapes.getClient().isSameThread()) {
            BetterCapes.getClient().execute(() -> {
                try {
                    loadAndCacheFrame(index);
                } catch (Exception ignored) { }
            });
            return null;
        }

        try {
            return loadAndCacheFrame(index);
        } catch (Exception ignored) {
            return null;
        }
    }

    private IdentifierWrapper loadAndCacheFrame(int index) throws IOException {
        // The cache is checked again because a queued load may run after another call has already
        // cached this index.
        IdentifierWrapper existing = frameTextures.get(index);
        if (existing != null) return existing;

        GifDecoder dec = this.decoder;
        if (dec == null) return null;

        BufferedImage frame = dec.getFrame(index);
        if (frame == null) {
            throw new IOException("Decoder returned null frame " + index + " for " + url);
        }

        // The frame is capped with a bound of 256 and encoded as PNG bytes, the form
        // registerTexture takes.
        frame = TextureRegistry.scaleToHeightIfLarger(frame, 256);
        byte[] pngBytes = bufferedImageToPng(frame);
        frame.flush();
        IdentifierWrapper id = IdentifierWrapper.fromIdentifier(TextureRegistry.registerTexture(pngBytes));

        frameTextures.put(index, id);
        return id;
    }

    private static byte[] download(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        URLConnection con = url.openConnection();
        // Uses a 10 s connect timeout and a 20 s read timeout; the whole body is buffered in
        // memory.
        con.setConnectTimeout(10_000);
        con.setReadTimeout(20_000);

        try (InputStream in = con.getInputStream();
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {

            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            return out.toByteArray();
        }
    }

    private static byte[] bufferedImageToPng(BufferedImage img) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            ImageIO.write(img, "PNG", baos);
            return baos.toByteArray();
        }
    }

    /**
     * Returns null until a download succeeds, and returns the field itself rather than a copy.
     */
    public byte[] getGifBytes() {
        return gifBytes;
    }

    /**
     * Only frames that have been cached are released.
     */
    public void unLoadGif() {
        this.unloaded = true;
        for (IdentifierWrapper id : frameTextures.values()) {
            TextureRegistry.unloadCape(id);
        }
    }
}
