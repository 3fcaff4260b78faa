/*
 * Maps a presentation time to a fade weight. The time becomes a whole percentage from 0 to 100 of
 * the way through [start, stop], and a FadeAlgorithm turns that into a weight that rises, falls or
 * stays at 1. NO_EFFECT returns 1 for every time without consulting an algorithm.
 */
package com.torletro.cesar.audiofx;

public class AudioFade {
	public interface FadeAlgorithm {
	    double interpolation(long ratio);
	}

    static class LinearAscending implements FadeAlgorithm {
        public double interpolation(final long ratio) {
            // convert ratio to [0.0, 1.0]
            return (double)ratio / 100;
        }
    }

    static class LinearDescending implements FadeAlgorithm {
        /**
         * Example: ratio 25 gives 0.75.
         */
        public double interpolation(final long ratio) {
            // convert ratio to [0.0, 1.0]
            return 1 - ratio / (double)100;
        }
    };

    static class NoEffect implements FadeAlgorithm {
        public double interpolation(final long ratio) {
            // keep audio original sound
            return 1;
        }
    };

    /**
     * Overrides the weight so its null algorithm is never called; copy returns this same instance.
     */
    public static final AudioFade NO_EFFECT = new AudioFade(0, 0, null) {
        public double calculateFadeWeightOfSample(long presentationTimeUs) {
            return 1;
        }
    };

    private static final long tolerantUS = 100000;

    private final FadeAlgorithm mAlgo;

    // presentation time
    private final long mStartUS;
    private final long mStopUS;

	public AudioFade(long sartTimeUS, long stopTimeUS, FadeAlgorithm algo) {
	    mStartUS = sartTimeUS;
	    mStopUS = stopTimeUS;
	    mAlgo = algo;
	}

	/**
	 * An unset or empty range counts as finished (100). Times more than tolerantUS (0.1 s) outside
	 * the range snap to 0 or 100, and nearer ones are clamped. Example: range 0 to 1000000 and
	 * time 250000 give 25; time -50000 gives -5, which is clamped to 0.
	 */
	private long convertToFadePercentage(long presentationTimeUS) {
        if (mStartUS < 0 || mStopUS < 0 || mStopUS - mStartUS <= 0) {
            return 100;
        }

        if (presentationTimeUS < mStartUS - tolerantUS) {
            return 0;
        } else if (presentationTimeUS > mStopUS + tolerantUS) {
            return 100;
        } else {
            final long percentage = (presentationTimeUS - mStartUS) * 100 / (mStopUS - mStartUS);
            return Math.max(0, Math.min(percentage, 100));
        }
	}

    public double calculateFadeWeightOfSample(long presentationTimeUs) {
        return mAlgo.interpolation(convertToFadePercentage(presentationTimeUs));
    }

	public AudioFade copy() {
	    if (this == NO_EFFECT) return NO_EFFECT;
	    // The algorithm instance is shared between the original and the copy.
	    return new AudioFade(mStartUS, mStopUS, mAlgo);
	}

	public long getStartTimeUS() {
	    return mStartUS;
	}

	public long getStopTimeUS() {
	    return mStopUS;
	}

}
