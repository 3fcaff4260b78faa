/*
 * Holds a clip's audio gain settings and turns them into a gain value at a given time. The
 * settings are a constant gain, an optional fade-in and fade-out, a mute flag, an effect type and
 * de-noise options. Fades are stored both as start/end bounds and as key frames in a timeline: a
 * fade-in adds a 0.0 frame at its start and the plateau gain at its end, and a fade-out does the
 * mirror. evaluateValue and setTime sample that timeline, falling back to the constant gain when
 * it is empty. All mutable state is guarded by one reentrant lock, and a dirty flag records gain
 * changes until the consumer resets it.
 */
package com.torletro.cesar.audiofx;

import glfx.param.KeyFrameTimeline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AudioFX {
	private static final String TAG = "AudioFX";
	private static final boolean DEBUG = false;

	public static final double DEFAULT_GAIN = 1;

	public static final long NO_FADE = 0;
	/**
	 * Marks fade bounds as unset; a fade whose start and end both equal this counts as absent.
	 */
	public static final long INVALID_TIME = -1;
	
	/**
	 * Effect codes stored by setEffectType; nothing checks the stored value against this list.
	 */
	public final static int	TYPE_NO_EFFECT = 0;
    public final static int	TYPE_RADIO_AM = 1;
    public final static int	TYPE_RADIO_OLD_TIME = 2;
    public final static int	TYPE_PHONE = 3;
    public final static int	TYPE_PHONE_SPEAKER = 4;
    public final static int	TYPE_MALE = 5;
    public final static int	TYPE_FEMALE = 6;
    public final static int	TYPE_CHILD = 7;
    public final static int	TYPE_ROBOT = 8;
    public final static int	TYPE_DUCK = 9;
    public final static int	TYPE_CHIPMUNK_1 = 10;
    public final static int	TYPE_CHIPMUNK_2 = 11;
    
	/**
	 * Fade bounds in microseconds, with end being start plus duration; they mirror the key frames
	 * the fades placed, so those frames can be found and removed later.
	 */
	private long mFadeInStartUS;
	private long mFadeInEndUS;

	private long mFadeOutStartUS;
	private long mFadeOutEndUS;

	private boolean mMuted;

	/**
	 * Dirty flag: set by setGainWeight, setKeyFrame, removeKeyFrame, clearKeyFrames and every fade
	 * change, but not by setMute or setTime; only resetWeightUpdatedStatus clears it.
	 */
	private boolean mWeightUpdated;

	/**
	 * Constant gain used when the timeline is empty; setTime overwrites it with the sampled value,
	 * and clearing the last fade frames replaces it with that fade's plateau gain.
	 */
	private double mGainWeight;
	private KeyFrameTimeline<Double> mKeyFrameList = new KeyFrameTimeline<Double>();
    private int mEffectType = TYPE_NO_EFFECT;
    private boolean mTimeStretch = false;
    
    private boolean mDeNoise = false;
    
    private int deNoiseStrength = 0;

	/**
	 * Reentrant, so methods that hold it may call evaluateValue or clearFadeIn, which lock again,
	 * without deadlocking; lock() and unlock() expose it to callers.
	 */
	private final ReentrantLock mLock = new ReentrantLock();
	
	/**
	 * Starts with no fades and an empty timeline; copy uses it and then fills in the bounds and
	 * frames.
	 */
	protected AudioFX(double gainWeight) {
		mGainWeight = gainWeight;

		mFadeInStartUS = INVALID_TIME;
		mFadeInEndUS = INVALID_TIME;

		mFadeOutStartUS = INVALID_TIME;
		mFadeOutEndUS = INVALID_TIME;

		mMuted = false;
		mWeightUpdated = true;
	}

	public AudioFX(double gainWeight,
			long fadeInStartUS,
			long fadeInDurationUS,
			long fadeOutStartUS,
			long fadeOutDurationUS) {
		mGainWeight = gainWeight;

		mFadeInStartUS = fadeInStartUS;
		mFadeInEndUS = mFadeInStartUS + fadeInDurationUS;

		mFadeOutStartUS = fadeOutStartUS;
		mFadeOutEndUS = mFadeOutStartUS + fadeOutDurationUS;

		debugLog("AudioFX(gain %f), fadeIn %d~%d, fadeOut %d~%d",
				gainWeight,
				mFadeInStartUS, mFadeInEndUS,
				mFadeOutStartUS, mFadeOutEndUS);

		// Frames are placed only for a set start and a nonzero duration. Example: gain 1.0,
		// fade-in at 0 for 500000 and fade-out at 9500000 for 500000 gives frames (0, 0.0),
		// (500000, 1.0), (9500000, 1.0), (10000000, 0.0).
		if (mFadeInStartUS != INVALID_TIME && mFadeInEndUS != mFadeInStartUS) {
			mKeyFrameList.putValue(fadeInStartUS, 0.0);
			mKeyFrameList.putValue(mFadeInEndUS, gainWeight);
		}

		if (mFadeOutStartUS != INVALID_TIME && mFadeOutEndUS != mFadeOutStartUS) {
			mKeyFrameList.putValue(mFadeOutStartUS, gainWeight);
			mKeyFrameList.putValue(mFadeOutEndUS, 0.0);
		}

		mMuted = false;
		mWeightUpdated = true;
	}

	public void clearFadeIn() {
		// Checked before taking the lock; returns at once when no fade-in is recorded.
		if (mFadeInStartUS == INVALID_TIME &&
				mFadeInEndUS == INVALID_TIME) {
			return;
		}

		mLock.lock();
		try {
			debugLog("clearFadeIn()");
			// Read before the frames are removed: if they were the only frames, the gain at the
			// fade-in end becomes the new constant gain, so the clip stays at its plateau level.
			double fadeInGain = evaluateValue(mFadeInEndUS);
			if (mKeyFrameList.removeKeyFrame(mFadeInStartUS)) {
				debugLog("  clearFadeIn, remove KF at %d",
						mFadeInStartUS);
			}
			if (mKeyFrameList.removeKeyFrame(mFadeInEndUS)) {
				debugLog("  clearFadeIn, remove KF at %d",
						mFadeInEndUS);
			}
			if (mKeyFrameList.size() == 0) {
				mGainWeight = fadeInGain;
			}

			mFadeInStartUS = INVALID_TIME;
			mFadeInEndUS = INVALID_TIME;

			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public void clearFadeOut() {
		if (mFadeOutStartUS == INVALID_TIME &&
				mFadeOutEndUS == INVALID_TIME) {
			return;
		}

		mLock.lock();
		try {
			debugLog("clearFadeOut()");
			// Same as clearFadeIn, but the plateau is read at the fade-out start, the frame
			// holding the level before the drop to 0.0.
			double fadeOutGain = evaluateValue(mFadeOutStartUS);
			if (mKeyFrameList.removeKeyFrame(mFadeOutStartUS)) {
				debugLog("  clearFadeOut, remove KF at %d",
						mFadeOutStartUS);
			}
			if (mKeyFrameList.removeKeyFrame(mFadeOutEndUS)) {
				debugLog("  clearFadeOut, remove KF at %d",
						mFadeOutEndUS);
			}
			if (mKeyFrameList.size() == 0) {
				mGainWeight = fadeOutGain;
			}

			mFadeOutStartUS = INVALID_TIME;
			mFadeOutEndUS = INVALID_TIME;

			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public void clearKeyFrames() {
		mLock.lock();
		try {
			debugLog("clearKeyFrames()");
			// Fade bounds are kept, so a later clearFadeIn or setFadeIn still sees the old fade as
			// recorded.
			mKeyFrameList.clear();
			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public AudioFX copy() {
		// Bounds are copied as fields and frames are replayed through setKeyFrame; effect, mute,
		// time-stretch and de-noise settings stay at their defaults in the copy.
		AudioFX ret = new AudioFX(mGainWeight);
		ret.mFadeInStartUS = mFadeInStartUS;
		ret.mFadeInEndUS = mFadeInEndUS;
		ret.mFadeOutStartUS = mFadeOutStartUS;
		ret.mFadeOutEndUS = mFadeOutEndUS;

		final int listSize = mKeyFrameList.size();
		for (int index = 0; index < listSize; ++index) {
			ret.setKeyFrame(mKeyFrameList.<Long>getKeyAt(index), mKeyFrameList.getValue(index));
		}

		return ret;
	}

	public List<String> detailedInformation(int indentLevel) {
		List<String> infoList = new ArrayList<String>();

		String indentString = "";
		// Each level adds two dots, so level 2 prefixes "...."; key frame lines get one extra dot.
		for (int i = 0; i < indentLevel; ++i) {
			indentString += "..";
		}

		infoList.add(indentString + toString());

		for (int index = 0; index < mKeyFrameList.size(); ++index) {
			infoList.add(indentString + ".[KeyFrame " + mKeyFrameList.<Long>getKeyAt(index) + ", value " + mKeyFrameList.getValue(index) + "]\n");
		}
		infoList.add(indentString + "[AudioFX " + this.hashCode() + ", end]\n");

		return infoList;
	}

	public double evaluateValue(long time) {
		mLock.lock();
		try {
			// With no frames the constant gain is returned, and mute does not affect it.
			if (mKeyFrameList.size() == 0) {
				debugLog("evaluateValue(%d): %f, no KeyFrame", time, mGainWeight);
				return mGainWeight;
			}
			final KeyFrameTimeline.InterpolatedValue<Double> result = mKeyFrameList.sample(time);

			final Double prevValue = result.lowerValue;
			final Double nextValue = result.upperValue;
			// Before the first frame or after the last, the single available neighbour value is
			// held flat; between two frames the value is blended linearly. Example: frames (0,
			// 0.0) and (500000, 1.0), with a reported fraction of 0.25, give 0.25.
			if (prevValue == null) {
				debugLog("evaluateValue(%d): %f, by nextValue ", time, nextValue);
				return nextValue;
			} else if (nextValue == null) {
				debugLog("evaluateValue(%d): %f, by prevValue ", time, prevValue);
				return prevValue;
			} else {
				final double evaluation = prevValue + (nextValue - prevValue) * result.getFraction();
				debugLog("evaluateValue(%d): %f, by interpolation", time, evaluation);
				return evaluation;
			}
		} finally {
			mLock.unlock();
		}
	}

	public int getDeNoiseStrength() {
		mLock.lock();
		try {
			return deNoiseStrength;
		} finally {
			mLock.unlock();
		}
	}

	public int getEffectType() {
		mLock.lock();
		try {
			return mEffectType;
		} finally {
			mLock.unlock();
		}
	}

	public double getGainWeight() {
		mLock.lock();
		try {
			// Mute forces 0 here without touching the stored gain, so unmuting restores it.
			if (mMuted) {
				return 0;
			}
			return mGainWeight;
		} finally {
			mLock.unlock();
		}
	}

    public int getKeyFrameCount() {
		mLock.lock();
		try {
	    	return mKeyFrameList.size();
		} finally {
			mLock.unlock();
		}
	}
	
	/**
	 * Index runs from 0 to getKeyFrameCount() - 1.
	 */
	public long getKeyFrameTime(int index) {
		mLock.lock();
		try {
			return mKeyFrameList.<Long>getKeyAt(index);
		} finally {
			mLock.unlock();
		}
	}
    
	public double getKeyFrameWeight(int index) {
		mLock.lock();
		try {
			return mKeyFrameList.getValue(index);
		} finally {
			mLock.unlock();
		}
	}

	public boolean isDeNoise() {
		mLock.lock();
		try {
			return mDeNoise;
		} finally {
			mLock.unlock();
		}
	}

	public boolean isMuted() {
		mLock.lock();
		try {
			return mMuted;
		} finally {
			mLock.unlock();
		}
	}

	public boolean isTimeStretch() {
		mLock.lock();
		try {
			return mTimeStretch;
		} finally {
			mLock.unlock();
		}
	}

	public boolean isWeightUpdated() {
		mLock.lock();
		try {
			return mWeightUpdated;
		} finally {
			mLock.unlock();
		}
	}
	
	/**
	 * Holds the shared lock so a caller can group several calls atomically; each call must be
	 * matched by unlock() on the same thread.
	 */
	public void lock() {
		mLock.lock();
	}
	
	public void removeKeyFrame(long time) {
		mLock.lock();
		try {
			if (mKeyFrameList.removeKeyFrame(time)) {
				debugLog("removeKeyFrame(time %d)", time);
				mWeightUpdated = true;
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Clears the dirty flag; the next gain or frame change sets it again.
	 */
	public void resetWeightUpdatedStatus() {
		mLock.lock();
		try {
			debugLog("resetWeightUpdatedStatus()");
			mWeightUpdated = false;
		} finally {
			mLock.unlock();
		}
	}

	public void setDeNoise(boolean mDeNoise) {
		mLock.lock();
		try {
			this.mDeNoise = mDeNoise;
		} finally {
			mLock.unlock();
		}
	}

	public void setDeNoiseStrength(int strength){
		mLock.lock();
		try {
			this.deNoiseStrength = strength;
		} finally {
			mLock.unlock();
		}		
	}

	public void setEffectType(int type) {
		mLock.lock();
		try {
			this.mEffectType = type;
		} finally {
			mLock.unlock();
		}
	}

	public void setFadeIn(long startTime, long duration) {
		// No-op when the requested fade equals the recorded one.
		if (mFadeInStartUS == startTime &&
				mFadeInEndUS == startTime + duration) {
			return;
		}

		// Moving the start removes the old fade's frames first, under their own lock cycle, before
		// the new ones are placed.
		if (mFadeInStartUS != startTime && duration != NO_FADE) {
			clearFadeIn();
		}

		mLock.lock();
		try {
			debugLog("setFadeIn(start %d, duration %d)", startTime, duration);

			// INVALID_TIME or a zero duration removes the fade-in, keeping its plateau as the
			// constant gain if no frames remain.
			if (startTime == INVALID_TIME || duration == NO_FADE) {
				if (mFadeInStartUS != INVALID_TIME && mFadeInEndUS != mFadeInStartUS) {
					final double fadeInGain = evaluateValue(mFadeInEndUS);
					if (mKeyFrameList.removeKeyFrame(mFadeInStartUS)) {
						debugLog("  setFadeIn, remove KF at %d", mFadeInStartUS);
					}
					if (mKeyFrameList.removeKeyFrame(mFadeInEndUS)) {
						debugLog("  setFadeIn, remove KF at %d", mFadeInEndUS);
					}
					if (mKeyFrameList.size() == 0) {
						mGainWeight = fadeInGain;
					}
				}
				mFadeInStartUS = INVALID_TIME;
				mFadeInEndUS = INVALID_TIME;
			} else {
				mFadeInStartUS = startTime;
				mFadeInEndUS = startTime + duration;
				// The gain at the new end is sampled before any removal, so the plateau matches
				// the level the timeline already had there.
				final double fadeInGain = evaluateValue(mFadeInEndUS);

				// Times are collected first and removed afterwards, so deleting does not shift the
				// indices being scanned; the scan stops at the first key past the end, relying on
				// keys being listed in ascending time. Example: frames (0, 1.0), (1000, 0.5) and
				// setFadeIn(0, 500) sample 0.75 at 500, drop the frame at 0, and add (0, 0.0) and
				// (500, 0.75).
				final ArrayList<Long> keyFrameTimeList = new ArrayList<Long>();
				for (int index = 0; index < mKeyFrameList.size(); ++index) {
					final long keyFrameTime = mKeyFrameList.<Long>getKeyAt(index);
					if (keyFrameTime >= mFadeInStartUS && keyFrameTime <= mFadeInEndUS) {
						keyFrameTimeList.add(keyFrameTime);
					} else if (keyFrameTime > mFadeInEndUS) {
						break;
					}
				}

				for (final long keyFrameTime : keyFrameTimeList) {
					if (mKeyFrameList.removeKeyFrame(keyFrameTime)) {
						debugLog("  setFadeIn, remove KF at %d", keyFrameTime);
					}
				}

				mKeyFrameList.putValue(mFadeInStartUS, 0.0);
				debugLog("  setFadeIn, add KF at %d, weight 0.0", mFadeInStartUS);
				mKeyFrameList.putValue(mFadeInEndUS, fadeInGain);
				debugLog("  setFadeIn, add KF at %d, weight %f", mFadeInEndUS, fadeInGain);
			}

			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public void setFadeOut(long startTime, long duration) {
		if (mFadeOutStartUS == startTime &&
				mFadeOutEndUS == startTime + duration) {
			return;
		}

		if (mFadeOutStartUS != startTime && duration != NO_FADE) {
			clearFadeOut();
		}

		mLock.lock();
		try {
			debugLog("setFadeOut(start %d, duration %d)", startTime, duration);

			if (startTime == INVALID_TIME || duration == NO_FADE) {
				if (mFadeOutStartUS != INVALID_TIME && mFadeOutEndUS != mFadeOutStartUS) {
					final double fadeOutGain = evaluateValue(mFadeOutStartUS);
					if (mKeyFrameList.removeKeyFrame(mFadeOutStartUS)) {
						debugLog("  setFadeOut, remove KF at %d", mFadeOutStartUS);
					}
					if (mKeyFrameList.removeKeyFrame(mFadeOutEndUS)) {
						debugLog("  setFadeOut, remove KF at %d", mFadeOutEndUS);
					}
					if (mKeyFrameList.size() == 0) {
						mGainWeight = fadeOutGain;
					}
				}

				mFadeOutStartUS = INVALID_TIME;
				mFadeOutEndUS = INVALID_TIME;
			} else {
				mFadeOutStartUS = startTime;
				mFadeOutEndUS = mFadeOutStartUS + duration;
				// The level at the fade-out start is the value the fade drops from.
				final double fadeOutGain = evaluateValue(mFadeOutStartUS);

				final ArrayList<Long> keyFrameTimeList = new ArrayList<Long>();
				// Scans from the last frame backwards and stops at the first key before the start,
				// mirroring setFadeIn.
				for (int index = mKeyFrameList.size() - 1; index >= 0; --index) {
					final long keyFrameTime = mKeyFrameList.<Long>getKeyAt(index);
					if (keyFrameTime >= mFadeOutStartUS && keyFrameTime <= mFadeOutEndUS) {
						keyFrameTimeList.add(keyFrameTime);
					} else if (keyFrameTime < mFadeOutStartUS) {
						break;
					}
				}

				for (final long keyFrameTime : keyFrameTimeList) {
					if (mKeyFrameList.removeKeyFrame(keyFrameTime)) {
						debugLog("  setFadeOut, remove KF at %d", mFadeInStartUS);
					}
				}

				mKeyFrameList.putValue(mFadeOutStartUS, fadeOutGain);
				debugLog("  setFadeOut, add KF at %d, weight %f", mFadeOutStartUS, fadeOutGain);
				mKeyFrameList.putValue(mFadeOutEndUS, 0.0);
				debugLog("  setFadeOut, add KF at %d, weight 0.0", mFadeOutEndUS);
			}

			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public void setGainWeight(double gain) {
		mLock.lock();
		try {
			debugLog("setGainWeight(%f)", gain);
			mGainWeight = gain;
			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public void setKeyFrame(long time, double value) {
		// Skip when another key frame sits right next to this time.
		{
			final List<Long> keyFrameTimeList = mKeyFrameList.getKeyFrameTimeList();
			if (keyFrameTimeList.contains(time - 1) || keyFrameTimeList.contains(time + 1)) {
				return;
			}
		}

		mLock.lock();
		try {
			debugLog("setKeyFrame(time %d, weight %f)", time, value);
			mKeyFrameList.putValue(time, value);
			mWeightUpdated = true;
		} finally {
			mLock.unlock();
		}
	}

	public void setMute(boolean isMuted) {
		mLock.lock();
		try {
			mMuted = isMuted;
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Samples the timeline as evaluateValue does but stores the result as the constant gain, so
	 * getGainWeight then reports the level at that time; an empty timeline leaves the gain
	 * unchanged, and the dirty flag is not set.
	 */
	public void setTime(long time) {
		mLock.lock();
		try {
			if (mKeyFrameList.size() == 0) {
				debugLog("setTime(%d): %f, no KeyFrame", time, mGainWeight);
				return;
			}
			final KeyFrameTimeline.InterpolatedValue<Double> result = mKeyFrameList.sample(time);

			final Double prevValue = result.lowerValue;
			final Double nextValue = result.upperValue;
			if (prevValue == null) {
				debugLog("setTime(%d): %f, by nextValue", time, nextValue);
				mGainWeight = nextValue;
			} else if (nextValue == null) {
				debugLog("setTime(%d): %f, by prevValue ", time, prevValue);
				mGainWeight = prevValue;
			} else {
				final double evaluation = prevValue + (nextValue - prevValue) * result.getFraction();
				debugLog("setTime(%d): %f, by interpolation", time, evaluation);
				mGainWeight = evaluation;
			}
		} finally {
			mLock.unlock();
		}
	}

	
	public void setTimeStretch(boolean timeStretch) {
		mLock.lock();
		try {
			this.mTimeStretch = timeStretch;
		} finally {
			mLock.unlock();
		}
	}

	@Override
	public String toString() {
		return String.format("[AudioFX %d, gain %f, muted %b, fadeIn %d~%d, fadeOut %d~%d, Effect %s]",
				hashCode(),
				mGainWeight,
				mMuted,
				mFadeInStartUS, mFadeInEndUS,
				mFadeOutStartUS, mFadeOutEndUS,
				mEffectType);
	}

	public void unlock() {
		mLock.unlock();
	}
	
	private void debugLog(String formatString, Object... args) {
	}

}
