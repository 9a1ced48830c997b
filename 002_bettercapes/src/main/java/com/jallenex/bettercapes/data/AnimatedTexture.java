/*
 * Holds the frames of a cosmetic texture, each a byte array with a delay in milliseconds, and
 * returns the texture of the current frame. Each frame registers its texture on first use and
 * keeps it until unloadCapeTextures releases them all. getTexture advances the animation by
 * wall-clock time on each call, so it only moves while it is being asked for. The transient fields
 * keep playback position and loaded textures out of serialised data.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.ArrayList;
import java.util.List;

public class AnimatedTexture {
    public List<Frame> frames;

    private transient int currentFrame = 0;
    private transient long lastMillis = 0;

    /**
     * Used by deserialisers, which then fill frames; frames must be set before getTexture or
     * isPremium is called.
     */
    @SuppressWarnings("unused")
    public AnimatedTexture() {
    }

    public AnimatedTexture(Frame... frames) {
        // The frames are copied into an ArrayList because List.of is immutable, so the frame list
        // can still be changed later.
        this(new ArrayList<>(List.of(frames)));
    }

    public AnimatedTexture(List<Frame> frames) {
        this.frames = frames;
    }

    public IdentifierWrapper getTexture() {
        // No frames gives null, and a single frame skips the timing entirely.
        if (frames.isEmpty()) return null;
        if (frames.size() == 1) return frames.get(0).getTexture();

        long currentMillis = System.currentTimeMillis();

        // The frame moves at most one step per call. Example: with delays 100 and 200, frame 0
        // shows until more than 100 ms have passed since lastMillis, then frame 1 shows for more
        // than 200 ms, then frame 0 again. lastMillis starts at 0, so the first call already moves
        // to frame 1.
        if (currentMillis - lastMillis > frames.get(currentFrame).delay) {
            currentFrame++;
            lastMillis = currentMillis;
        }

        // Wraps after the last frame, and also resets the index if frames shrank since the last
        // call.
        if (currentFrame >= frames.size()) currentFrame = 0;
        return frames.get(currentFrame).getTexture();
    }

    // Animated textures (more than one frame) are premium
    public boolean isPremium() {
        // A single frame, or none, counts as not premium.
        return frames.size() > 1;
    }

    public void unloadCapeTextures() {
        for (Frame frame : frames) {
            frame.removeTexture();
        }
    }

    public static class Frame {
        public byte[] data;
        public int delay;
        private transient IdentifierWrapper loadedTexture;

        @SuppressWarnings("unused")
        private Frame() {
        }

        public Frame(byte[] data, int delay) {
            this.data = data;
            this.delay = delay;
        }

        public IdentifierWrapper getTexture() {
            // The texture is registered on first call. If registration throws, null is returned
            // and the next call tries again.
            if (loadedTexture == null) {
                try {
                    loadedTexture = IdentifierWrapper.fromIdentifier(TextureRegistry.registerTexture(data));
                } catch (Exception ignored) {
                    loadedTexture = null;
                }
            }
            return loadedTexture;
        }

        public void removeTexture() {
            if (loadedTexture == null) return;
            // The field is cleared so that a later getTexture registers the bytes anew.
            TextureRegistry.unloadCape(loadedTexture);
            loadedTexture = null;
        }
    }
}
