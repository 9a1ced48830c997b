/*
 * Retimes two frame sequences so that whole loops of each end at the same moment. normalize sums
 * each sequence's delays, and findBestCandidate searches small loop counts and keeps the pair that
 * createCandidate scores lowest. scaleFrameDelays then stretches or shrinks every delay of each
 * sequence by that pair's factor. The Result pairs the retimed frames with how many loops each
 * sequence plays to fill the shared length. No state is kept between calls, and the input lists
 * are only read.
 */
package com.jallenex.bettercapes.utils.creator;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class GifTimingNormalizer {
    private GifTimingNormalizer() {}

    /**
     * One animation frame and how long it stays on screen, in milliseconds.
     */
    public record Frame(BufferedImage image, int delayMs) {}

    /**
     * Retimed frames of the first and second input, in that order, with the loop counts whose
     * scaled totals are equal.
     */
    public record Result(List<Frame> gifA, List<Frame> gifB, int loopsA, int loopsB) {}

    /**
     * One tried pairing of loop counts; the scales multiply each sequence's delays and a lower
     * score is better.
     */
    private record Candidate(int loopsA, int loopsB, double targetDurationMs,
                             double scaleA, double scaleB, double score) {}

    /**
     * Upper bound on loops of the longer sequence; each round tries two loop counts for the
     * shorter one, so at most six candidates are scored.
     */
    private static final int maxLoopsForLongerGif = 3;

    /**
     * Tiny weight per millisecond of shared length, so among near-equal stretches the shorter
     * cycle wins.
     */
    private static final double durationPenalty = 1e-6;
    /**
     * Added per loop of either sequence, so a candidate with more loops must stretch the frames
     * clearly less to be chosen.
     */
    private static final double loopPenalty = 0.025;

    public static Result normalize(List<Frame> gif1Frames, List<Frame> gif2Frames) {
        final int duration1 = totalDurationMs(gif1Frames);
        final int duration2 = totalDurationMs(gif2Frames);

        final Candidate best = findBestCandidate(duration1, duration2);
        final List<Frame> normalized1 = scaleFrameDelays(gif1Frames, best.scaleA());
        final List<Frame> normalized2 = scaleFrameDelays(gif2Frames, best.scaleB());

        return new Result(normalized1, normalized2, best.loopsA(), best.loopsB());
    }

    private static Candidate findBestCandidate(int duration1, int duration2) {
        // Equal durations count gif1 as the longer one.
        final boolean gif1HasLongerDuration = duration1 >= duration2;
        final int longerDuration = gif1HasLongerDuration ? duration1 : duration2;
        final int shorterDuration = gif1HasLongerDuration ? duration2 : duration1;

        Candidate best = null;

        for (int loopsLonger = 1; loopsLonger <= maxLoopsForLongerGif; loopsLonger++) {
            final double longerTotal = longerDuration * loopsLonger;

            // Loops of the shorter sequence that would match exactly; its floor and ceiling, each
            // at least 1, are the two candidates tried this round.
            final double idealLoopsShorter = longerTotal / shorterDuration;
            final int lowerLoopsShorter = Math.max(1, (int) Math.floor(idealLoopsShorter));
            final int higherLoopsShorter = Math.max(1, (int) Math.ceil(idealLoopsShorter));

            final Candidate lower = createCandidate(
                    duration1, duration2, gif1HasLongerDuration,
                    loopsLonger, lowerLoopsShorter
            );

            final Candidate higher = createCandidate(
                    duration1, duration2, gif1HasLongerDuration,
                    loopsLonger, higherLoopsShorter
            );

            // Strict comparisons keep the earlier candidate on ties: lower before higher, and
            // fewer longer loops before more. Example: durations 1000 and 300 score about 0.157
            // (loops 1 and 3) and 0.226 (1 and 4), then 0.258 and 0.252 (2 and 6, 2 and 7), then
            // 0.328 (3 and 10), so loops 1 and 3 win.
            if (best == null || lower.score() < best.score()) best = lower;
            if (higher.score() < best.score()) best = higher;
        }

        return best;
    }

    private static Candidate createCandidate(int duration1, int duration2,
                                             boolean gif1HasLongerDuration,
                                             int loopsLonger, int loopsShorter) {
        final int loops1 = gif1HasLongerDuration ? loopsLonger : loopsShorter;
        final int loops2 = gif1HasLongerDuration ? loopsShorter : loopsLonger;

        final double total1 = duration1 * loops1;
        final double total2 = duration2 * loops2;

        // Evener split: compromise sollte den Unterschied aufteilen.
        final double targetTotal = (total1 + total2) / 2.0;

        // Neue Einzel-Dauer pro Loop für jeden GIF
        final double targetSingle1 = targetTotal / loops1;
        final double targetSingle2 = targetTotal / loops2;

        // Skalierungsfaktor relativ zur Originaldauer
        final double scale1 = targetSingle1 / duration1;
        final double scale2 = targetSingle2 / duration2;

        // Example for 1000 ms once against 300 ms three times: totals 1000 and 900, target 950,
        // scales 0.95 and about 1.0556, so the worse stretch is about 0.056.
        final double stretch1 = Math.abs(scale1 - 1.0);
        final double stretch2 = Math.abs(scale2 - 1.0);
        final double maxStretch = Math.max(stretch1, stretch2);

        final double score = maxStretch + targetTotal * durationPenalty + (loops1 + loops2) * loopPenalty;

        return new Candidate(loops1, loops2, targetTotal, scale1, scale2, score);
    }

    /**
     * An empty list yields an empty result.
     */
    private static List<Frame> scaleFrameDelays(List<Frame> frames, double scale) {
        final List<Frame> result = new ArrayList<>(frames.size());

        final int originalTotal = totalDurationMs(frames);
        // Rounded goal for one whole cycle; per-frame rounding below is corrected against it on
        // the last frame.
        final int targetTotal = Math.max(1, (int) Math.round(originalTotal * scale));

        int usedDelay = 0;

        for (int i = 0; i < frames.size(); i++) {
            final Frame frame = frames.get(i);
            final int newDelay;

            if (i == frames.size() - 1) {
                // Letzter Frame bekommt den Rest, damit die Gesamtdauer exakt stimmt.
                newDelay = Math.max(1, targetTotal - usedDelay);
            } else {
                // Every frame but the last keeps at least 1 ms after rounding. Example: delays 33,
                // 33, 34 at scale 1.0556 give target 106, then 35 and 35, leaving 36 for the last
                // frame. If earlier rounding already passes the target, the last frame still gets
                // 1 ms, so the sum can exceed it.
                newDelay = Math.max(1, (int) Math.round(frame.delayMs() * scale));
                usedDelay += newDelay;
            }

            result.add(new Frame(frame.image(), newDelay));
        }

        return result;
    }

    /**
     * Plain int sum of the delays; an empty list gives 0.
     */
    private static int totalDurationMs(List<Frame> frames) {
        int total = 0;

        for (Frame frame : frames) {
            total += frame.delayMs();
        }

        return total;
    }
}
