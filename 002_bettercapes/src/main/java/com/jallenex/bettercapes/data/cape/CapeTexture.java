/*
 * Holds a cape's frames and picks the one to show: a single frame is static, while several frames
 * cycle, each shown for its delay in milliseconds. Each Frame decodes its Base64 image and
 * registers it with TextureRegistry on first use, and unloadCapeTextures releases those
 * registrations.
 */
package com.jallenex.bettercapes.data.cape;

import com.jallenex.bettercapes.registry.TextureRegistry;

import java.util.Base64;
import java.util.List;

import net.minecraft.class_2960;

public class CapeTexture {
    public List<Frame> frames;

    /**
     * Transient animation state kept out of JSON; with lastMillis at 0, the first animated call
     * sees a huge gap and moves from frame 0 to frame 1.
     */
    private transient int currentFrame = 0;
    private transient long lastMillis = 0;

    public CapeTexture(List<Frame> frames) {
        this.frames = frames;
    }

    public class_2960 getCapeTexture() {
        if (frames.isEmpty()) return TextureRegistry.noneCape;
        if (frames.size() == 1) return frames.get(0).getCapeTexture();

        long currentMillis = System.currentTimeMillis();

        // At most one frame advances per call; with delay 100 and calls every 50 ms, the frame
        // changes on the third call after the last switch, when 150 > 100.
        if ((float) (currentMillis - lastMillis) > frames.get(currentFrame).delay) {
            currentFrame++;
            lastMillis = currentMillis;
        }

        if (currentFrame >= frames.size()) currentFrame = 0;
        return frames.get(currentFrame).getCapeTexture();
    }

    public void unloadCapeTextures() {
        for (Frame frame : frames) {
            frame.removeCapeTexture();
        }
    }

    public static class Frame {
        public String capeDataBase64;
        public int delay;
        protected transient class_2960 loadedCapeTexture;

        public Frame(String capeDataBase64, int delay) {
            this.capeDataBase64 = capeDataBase64;
            this.delay = delay;
        }

        public class_2960 getCapeTexture() {
            if (loadedCapeTexture == null) {
                try {
                    byte[] rawData = Base64.getDecoder().decode(capeDataBase64);
                    // A decode or registration failure leaves the field null, so this returns null
                    // and tries again on the next call.
                    loadedCapeTexture = TextureRegistry.registerTexture(rawData);
                } catch (Exception ignored) {
                    loadedCapeTexture = null;
                }
            }
            return loadedCapeTexture;
        }

        public void removeCapeTexture() {
            if (loadedCapeTexture == null) return;
            TextureRegistry.unloadCape(loadedCapeTexture);
            loadedCapeTexture = null;
        }
    }
}
