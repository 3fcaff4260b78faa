/*
 * SegmentCut ties a timeline Cut to a start and end time, the effects applied to it and a list of
 * background items. hasSegmentationEffect() searches every effect source the cut can carry, and
 * release() frees the wrapped cut. The nested SegmentCutAudio also builds a second audio cut when
 * the audio cut has a post-process, copying the source cut's timing, marks and speed settings.
 */
package com.torletro.cesar.movie;

import app.audio.AudioPostProcessing;

import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentCut extends SegmentItem {

	protected List<SegmentItem> mBackgroundList;
	protected final Cut mCut;
	protected final List<Effect> mEffectList;
	protected final long mStartTime;
	protected final long mEndTime;

	public SegmentCut(Cut cut, long startTime, long endTime, List<Effect> effectList) {
		this.mCut = cut;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		// A null effect list becomes an immutable empty list, so the effect loops still run, but
		// adding to the list returned by getEffectList would throw.
		this.mEffectList = (effectList == null ? Collections.<Effect> emptyList() : effectList);
		this.mBackgroundList = new ArrayList<SegmentItem>();
	}

	public void addBackground(SegmentItem background) {
		mBackgroundList.add(background);
	}

	@Override
	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public List<SegmentItem> getBackgroundList() {
		return mBackgroundList;
	}

	public Cut getCut() {
		return mCut;
	}

	public List<Effect> getEffectList() {
		return mEffectList;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public long getStartTime() {
		return mStartTime;
	}

	/**
	 * Checks in order: this item's own effects, the cut's segmentation effects by index, its
	 * cut-out effect, its beat effect, then the cut's own effect list. It returns true at the
	 * first effect whose GLFX exists and reports isSegmentation(), and skips effects without a
	 * GLFX.
	 */
	public boolean hasSegmentationEffect() {
		if (mEffectList != null) {
			for (Effect effect : mEffectList) {
				if (effect.mGLFX == null) continue;
				else if (effect.mGLFX.isSegmentation()) return true;
			}
		}

		if (mCut != null && mCut.hasSegmentationEffect()) {
			int count = mCut.getSegmentationEffectCount();
			for (int i = 0; i < count; i++) {
				Effect effect = mCut.getSegmentationEffect(i);
				if (effect.mGLFX == null) continue;
				else if (effect.mGLFX.isSegmentation()) return true;
			}
		}

		if (mCut != null && mCut.mCutOutEffect != null) {
			if (mCut.mCutOutEffect.mGLFX == null) {
			}
			else if (mCut.mCutOutEffect.mGLFX.isSegmentation()) {
				return true;
			}
		}

		if (mCut != null && mCut.mBeatEffect != null) {
			if (mCut.mBeatEffect.mGLFX == null) {
			}
			else if (mCut.mBeatEffect.mGLFX.isSegmentation()) {
				return true;
			}
		}

		if (mCut != null && mCut.mEffectList != null) {
			for (Effect effect : mCut.mEffectList) {
				if (effect.mGLFX == null) continue;
				else if (effect.mGLFX.isSegmentation()) return true;
			}
		}

		return false;
	}

	@Override
	public void release() {
		if (mCut != null) mCut.release();
	}

	@Override
	public String toString() {
		return "[SegmentCut " + hashCode() +"]";
	}

	/**
	 * If the audio cut has an audio post-process,
	 * an extra cut is created that plays the post-processed audio.
	 * */
    public static class SegmentCutAudio extends SegmentCut {

		private Cut mExtraCut;

		public SegmentCutAudio(Cut cut, long startTime, long endTime, List<Effect> effectList) {
			super(cut, startTime, endTime, effectList);
			mExtraCut = null;
			// The cast throws ClassCastException for a cut that is not a CutAudio; a null cut
			// passes the cast and leaves the extra cut null.
			CutAudio cutAudio = (CutAudio)cut;
			if (cutAudio != null) {
				Effect effect  = cutAudio.getPostProcess();
				AudioPostProcessing lapp = (effect != null) ? effect.getAudioPostProcess() : null;
				if (lapp != null) {
					String path = null;
					// The label is read while holding the post-process lock, and the unlock sits
					// in finally so an exception cannot leave the lock held.
					lapp.lock.lock();
					try {
						path = lapp.label;
					}
					finally {
						lapp.lock.unlock();
					}

					Media media = MediaAudio.create(true);
					media.setPath(path);

					// The new cut copies the timeline start and end, mark-in and mark-out, speed
					// keyframes, speed easing and ease-in/out from the source cut, so it lines up
					// with the original.
					Cut internalCut = new CutAudio();
					internalCut.setMedia(media);
					internalCut.setStartTime(cut.getStartTime());
					internalCut.setEndTime(cut.getEndTime());
					internalCut.setMarkInTime(cut.getMarkInTime());
					internalCut.setMarkOutTime(cut.getMarkOutTime());
					internalCut.setSpeedKeyframes(cut.getSpeedKeyframes());
					internalCut.enableSpeedEasing(cut.isSpeedEasing());
					internalCut.setEaseIn(cut.isEaseIn());
					internalCut.setEaseOut(cut.isEaseOut());

					mExtraCut = internalCut;
				}
			}
		}

		@Override
		public List<String> detailedInformation(int indent) {
			return new ArrayList<String>();
		}

		/**
		 * Null when the cut was null or had no post-process.
		 */
		public Cut getExtraCut() {
            return mExtraCut;
        }

        @Override
        public String toString() {
            return "[SegmentCutAudio " + hashCode() +"]";
        }
    }
}
