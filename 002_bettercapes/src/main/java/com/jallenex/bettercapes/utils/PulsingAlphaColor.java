/*
 * Produces ARGB colors whose alpha pulses smoothly between 31 and 79 over a one-second cycle
 * driven by the wall clock, while keeping the RGB part of the input.
 */
package com.jallenex.bettercapes.utils;

public final class PulsingAlphaColor {
    private static final int RGB_MASK = 0x00FFFFFF;
    private static final int MIN_ALPHA = 31;
    private static final int MAX_ALPHA = 79;
    private static final long PERIOD_MS = 1000L;

    private PulsingAlphaColor() {
    }

    public static int getWhitePulseColor() {
        return getPulseColor(RGB_MASK);
    }

    public static int getPulseColor(int rgb) {
        int alpha = getPulseAlpha();
        return alpha << 24 | (rgb & RGB_MASK);
    }

    public static int getPulseAlpha() {
        return MIN_ALPHA + Math.round(getPulseProgress() * (float) (MAX_ALPHA - MIN_ALPHA));
    }

    public static float getPulseAlphaFloat() {
        return getPulseAlpha() / 255.0F;
    }

    public static float getPulseProgress() {
        long time = System.currentTimeMillis() % PERIOD_MS;
        double progress = (double) time / (double) PERIOD_MS;
        // The sine is shifted by a quarter cycle, so progress is 0 at the start of each cycle,
        // peaks at 1 halfway through (500 ms) and returns to 0.
        return (float) (0.5D + 0.5D * Math.sin(progress * Math.PI * 2.0D - Math.PI / 2.0D));
    }
}
