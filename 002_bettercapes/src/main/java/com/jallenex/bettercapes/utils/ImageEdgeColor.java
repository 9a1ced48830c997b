/*
 * Estimates the main opaque color around an image's border and returns it without alpha. Border
 * pixels with alpha of at least 32 are quantized into coarse RGB buckets and tallied in a
 * histogram weighted by alpha. The heaviest bucket wins, and a second pass over the same pixels
 * averages the exact RGB values of the pixels in that bucket, again weighted by alpha. Both passes
 * walk the same strips: the top and bottom rows, then the left and right columns between them.
 */
package com.jallenex.bettercapes.utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public final class ImageEdgeColor {
    /**
     * Pixels with alpha below this count as transparent and are skipped in both passes.
     */
    private static final int ALPHA_CUTOFF = 32;

    /**
     * Uses a one-pixel border, samples every pixel, and keeps 5 bits per channel, which gives up
     * to 32 levels per channel.
     */
    public static Color dominantEdgeColorNoAlpha(BufferedImage src) {
        return dominantEdgeColorNoAlpha(src, 1, 1, 5);
    }

    /**
     * Throws IllegalArgumentException for a null image or one with no pixels.
     */
    private static Color dominantEdgeColorNoAlpha(BufferedImage src, int edgeThickness, int step, int quantBits) {
        if (src == null) throw new IllegalArgumentException("src == null");
        int w = src.getWidth();
        int h = src.getHeight();
        if (w <= 0 || h <= 0) throw new IllegalArgumentException("Invalid image size");

        edgeThickness = Math.max(1, edgeThickness);
        step = Math.max(1, step);
        // quantBits is clamped to 1..8, so shift stays in 0..7 and mask in 1..255.
        quantBits = Math.max(1, Math.min(8, quantBits));

        // Thickness is capped at half the smaller side so that opposite strips don't overlap; an
        // image 1 pixel wide or tall gives a cap of 0, so t is raised back to 1.
        int t = Math.min(edgeThickness, Math.min(w, h) / 2);
        if (t == 0) t = 1;

        // With 5 bits, shift is 3 and mask is 31, so each channel keeps its top 5 bits.
        final int shift = 8 - quantBits;
        final int mask = (1 << quantBits) - 1;

        Map<Integer, Long> histogram = new HashMap<>(4096);

        // Build an alpha-weighted histogram of quantized colors along the edges
        for (int y = 0; y < t; y += step)
            for (int x = 0; x < w; x += step) sampleHistogram(src, x, y, shift, mask, histogram);
        for (int y = h - t; y < h; y += step)
            for (int x = 0; x < w; x += step) sampleHistogram(src, x, y, shift, mask, histogram);
        // Side columns run from row t to just before h - t, so the corner pixels already taken by
        // the top and bottom rows are not counted twice.
        for (int y = t; y < h - t; y += step) {
            for (int x = 0; x < t; x += step) sampleHistogram(src, x, y, shift, mask, histogram);
            for (int x = w - t; x < w; x += step) sampleHistogram(src, x, y, shift, mask, histogram);
        }

        // No border pixel passed the alpha cutoff, for example on a fully transparent border, so
        // black is returned.
        if (histogram.isEmpty()) return new Color(0, 0, 0);

        // Find dominant quantized RGB bucket
        int bestKey = 0;
        // Starts below any real weight; only a strictly larger weight replaces the best, so ties
        // go to whichever entry the HashMap iterates first.
        long bestWeight = -1;
        for (Map.Entry<Integer, Long> e : histogram.entrySet()) {
            long weight = e.getValue();
            if (weight > bestWeight) {
                bestWeight = weight;
                bestKey = e.getKey();
            }
        }

        // Refine average (RGB only). We still use alpha as an inclusion weight, but we do NOT output alpha.
        long sumR = 0, sumG = 0, sumB = 0, sumA = 0;

        for (int y = 0; y < t; y += step)
            for (int x = 0; x < w; x += step) {
                // Zero means the pixel is too transparent or lies in another bucket; otherwise a
                // is its alpha, used as the weight. Example: matching pixels with red 200 at alpha
                // 255 and red 203 at alpha 128 give (200·255 + 203·128) / 383 ≈ 201.
                long a = sampleRefineAndAccumulate(src, x, y, shift, mask, bestKey);
                if (a != 0) {
                    int argb = src.getRGB(x, y);
                    int r = (argb >>> 16) & 0xFF, g = (argb >>> 8) & 0xFF, b = (argb) & 0xFF;
                    sumR += r * a;
                    sumG += g * a;
                    sumB += b * a;
                    sumA += a;
                }
            }
        for (int y = h - t; y < h; y += step)
            for (int x = 0; x < w; x += step) {
                long a = sampleRefineAndAccumulate(src, x, y, shift, mask, bestKey);
                if (a != 0) {
                    int argb = src.getRGB(x, y);
                    int r = (argb >>> 16) & 0xFF, g = (argb >>> 8) & 0xFF, b = (argb) & 0xFF;
                    sumR += r * a;
                    sumG += g * a;
                    sumB += b * a;
                    sumA += a;
                }
            }
        for (int y = t; y < h - t; y += step) {
            for (int x = 0; x < t; x += step) {
                long a = sampleRefineAndAccumulate(src, x, y, shift, mask, bestKey);
                if (a != 0) {
                    int argb = src.getRGB(x, y);
                    int r = (argb >>> 16) & 0xFF, g = (argb >>> 8) & 0xFF, b = (argb) & 0xFF;
                    sumR += r * a;
                    sumG += g * a;
                    sumB += b * a;
                    sumA += a;
                }
            }
            for (int x = w - t; x < w; x += step) {
                long a = sampleRefineAndAccumulate(src, x, y, shift, mask, bestKey);
                if (a != 0) {
                    int argb = src.getRGB(x, y);
                    int r = (argb >>> 16) & 0xFF, g = (argb >>> 8) & 0xFF, b = (argb) & 0xFF;
                    sumR += r * a;
                    sumG += g * a;
                    sumB += b * a;
                    sumA += a;
                }
            }
        }

        if (sumA <= 0) {
            int r = (bestKey >>> 16) & 0xFF, g = (bestKey >>> 8) & 0xFF, b = (bestKey) & 0xFF;
            return new Color(r, g, b);
        }

        // Rounded weighted mean of each channel; every contributing pixel shares one bucket, so
        // the mean stays within that bucket's range of original values.
        int r = (int) Math.round((double) sumR / sumA);
        int g = (int) Math.round((double) sumG / sumA);
        int b = (int) Math.round((double) sumB / sumA);

        return new Color(clamp255(r), clamp255(g), clamp255(b));
    }

    /**
     * Adds the pixel's alpha to its bucket, so a fully opaque pixel counts 255 and one at the
     * cutoff counts 32.
     */
    private static void sampleHistogram(BufferedImage src, int x, int y, int shift, int mask, Map<Integer, Long> hist) {
        int argb = src.getRGB(x, y);
        int a = (argb >>> 24);
        if (a < ALPHA_CUTOFF) return;
        int key = quantKey(argb, shift, mask);
        hist.merge(key, (long) a, Long::sum);
    }

    private static int sampleRefineAndAccumulate(BufferedImage src, int x, int y, int shift, int mask, int wantedKey) {
        int argb = src.getRGB(x, y);
        int a = (argb >>> 24);
        if (a < ALPHA_CUTOFF) return 0;
        if (quantKey(argb, shift, mask) != wantedKey) return 0;
        return a;
    }

    /**
     * Maps a color to its bucket key: the top quantBits of each channel are scaled back to 0..255
     * and packed as RGB. With 5 bits, red 200 becomes 25 and then round(25·255/31) = 206.
     */
    private static int quantKey(int argb, int shift, int mask) {
        int r = (argb >>> 16) & 0xFF, g = (argb >>> 8) & 0xFF, b = (argb) & 0xFF;
        int rq = (r >>> shift) & mask;
        int gq = (g >>> shift) & mask;
        int bq = (b >>> shift) & mask;

        int r8 = (int) Math.round(rq * 255.0 / mask);
        int g8 = (int) Math.round(gq * 255.0 / mask);
        int b8 = (int) Math.round(bq * 255.0 / mask);

        return (r8 << 16) | (g8 << 8) | b8;
    }

    /**
     * Keeps a channel within 0..255, since the Color constructor throws for values outside that
     * range.
     */
    private static int clamp255(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
