/*
 * Models one cut on a timeline: a media item placed between a start and end time, together with
 * the effects, speed curve, crop, region-of-interest motion, rotation, stabilization, fill
 * background and snapshot settings applied to it. All time math goes through a TimeWarp that is
 * built lazily from the mark-in/out times and either the ease flags or the speed keyframes, and
 * the beat, face and stabilizer effects are handed that same TimeWarp instance. The nested
 * ROIEffect keeps progress-keyed regions in a sorted map and pushes them as keyframes into every
 * GLFX linked to it, and CropEffect does the same for a single crop box and its rotation.
 * UserRotation packs a rotation angle and a flip type into one integer.
 */
package com.torletro.cesar.movie;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.glrenderer.SnapshotGLFX;
import com.torletro.stabilizer.StabilizerGLFX;
import com.torletro.stabilizer.StabilizerProcessor;
import com.google.gson.annotations.SerializedName;

import glfx.param.BeatEffect;
import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.IntParam;
import glfx.param.SelectionParam;

import face.FaceEffect;

import app.effect.TimeWarp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implements Cloneable so that clone() can give a copy whose effect lists and ROI and crop effects
 * are separate from this cut's, while the media, parent, children and TimeWarp stay shared.
 */
public class Cut implements Cloneable {
	
	///////////////////////////////////////////////////////////////////////////
	// DEBUG
	//	

	private static final boolean DEBUG = false;
	private static final String TAG = Cut.class.getSimpleName();

	/**
	 * Only stored and reported back through setKenBurnsZoomIn and isKenBurnsZoomIn.
	 */
	protected boolean kenBurnsZoomIn;
	/**
	 * Stays null until setEffectList is called, because the constructor only creates the child
	 * list.
	 */
	protected List<Effect> mEffectList;
	protected long mEndTime;
	protected Media mMedia;
	/**
	 * Consulted by getKeyCut, which prefers the parent only while it holds the very same Media
	 * instance.
	 */
	protected Cut mParent;
	protected Cut mReference;
	/**
	 * Timeline position of the cut; getMediaPosition subtracts it to turn a timeline time into a
	 * time local to the cut.
	 */
	protected long mStartTime;
	/**
	 * Mark times default to -1 and are passed unchanged to the TimeWarp constructor and to the
	 * stabilizer data-file query.
	 */
	protected long mMarkInTime = -1;
	protected long mMarkOutTime = -1;
	/**
	 * The ease flags are read only when the TimeWarp is built and no speed keyframes are set.
	 */
	protected boolean mEaseIn = false;
	protected boolean mEaseOut = false;
	/**
	 * Returned by getKenBurnsGLFX only while Ken Burns is enabled or an ROIEffect is present.
	 */
	protected GlfxEffect mKenBurnsGLFX = null;
	protected boolean kenBurnsEnabled = false;
	protected int kenBurnsMovementOption = 0;
	/**
	 * Set to true only by setStabilization, and only when a suitable data file was found;
	 * getStabilizerGLFX returns null while it is false.
	 */
	protected boolean mIsStabilizerEnabled = false;
	protected StabilizerGLFX mStabilizerGLFX = null;
	protected final List<Cut> mChildList;
	/**
	 * Built on the first getTimeWarp call and never rebuilt here, so later changes to mark times,
	 * ease flags, end time or speed keyframes do not reach an instance that already exists.
	 */
	protected TimeWarp mTimeWarp = null;
	/**
	 * Holds a private HashMap copy made by setSpeedKeyframes; when it is non-null it takes
	 * priority over the ease flags in getTimeWarp.
	 */
	protected Map<Long, Double> mSpeedKeyframes = null;
	protected boolean mEnableSpeedEasing = false;
	protected GlfxEffect mInstaFillGLFX = null;
	protected boolean mInstaFillBlurEnabled = false;
	protected Media mInstaFillBackgroundMedia = null;
	protected CutBackground mInstaFillBackgroundCut = null;
	protected Effect mCutOutEffect = null;
	/**
	 * Only ever appended to by setSegmentationEffect; read by index through getSegmentationEffect.
	 */
	protected List<Effect> mSegmentationEffects = new ArrayList<Effect>();
	protected Effect mMLKitFaceEffect = null;
	protected Effect mBeatEffect = null;
	protected long mFrameTimeAdjustment = 0;
	protected UserRotation mRotationAngle = UserRotation.USER_ROTATION_0;
	protected ROIEffect mROIEffect = null;
	/**
	 * The crop exactly as the caller gave it, while mCropEffect holds a new CropEffect whose box
	 * was remapped for the media orientation in setCropEffect.
	 */
	protected CropEffect mOriginalCropEffect = null;
	protected CropEffect mCropEffect = null;
	/**
	 * Shared by snapshot(), which adds parameters to it, and getSnapshotEffect, which wraps it in
	 * an Effect; whichever runs first creates it.
	 */
	protected SnapshotGLFX mSnapshotGLFX = null;
	protected Effect mSnapshotEffect = null;
	protected boolean mEnableSnapshotEffect = false;
	protected boolean mEnableStatus = true;
	/**
	 * setRepresentationBitmap notifies mRepresentationLinkedCut whenever a non-null bitmap is
	 * stored here.
	 */
	protected Bitmap mRepresentationBitmap = null;
	protected boolean mEnableSnapshotForRepresentation = true;
	protected Cut mRepresentationLinkedCut = null;
	protected Group mRepresentationLinkedGroup = null;

	/**
	 * Logs even when DEBUG is false, unlike debugLog; the hashCode prefix tells entries from
	 * different cuts apart, and Locale.US keeps number formatting the same on every device locale.
	 */
	private void debugError(String string, Object... params) {
		String ss = "[" + hashCode() + "] " + string;
		Log.e(TAG, String.format(Locale.US, ss, params));
	}

	private void debugLog(String string, Object... params) {
		if (DEBUG) {
			String ss = "[" + hashCode() + "] " + string;
			Log.d(TAG, String.format(Locale.US, ss, params));
		}
	}

	/**
	 * Only the child list is created here; the effect list, media and times are left at their
	 * defaults until their setters run.
	 */
	public Cut() {
		mChildList = new ArrayList<Cut>();
	}

	public void addChild(Cut cut) {
		mChildList.add(cut);
	}
	
	public void addInstaFillBackgroundCut(CutBackground cutBackground) {
		this.mInstaFillBackgroundCut = cutBackground;
	}
	
	/**
	 * Casts both media to MediaImage, so it must only be called when both cuts hold image media,
	 * which is how isCompatible calls it. Two cuts match only when they have the same image count,
	 * the same file paths in the same order compared case-insensitively, and equal frame interval,
	 * loop type and loop count.
	 */
	public boolean checkImageDataCompatible(Cut cut) {
		MediaImage.ImageData data = ((MediaImage) mMedia).getImageData();
		MediaImage.ImageData anotherData = ((MediaImage) cut.getMedia()).getImageData();
		if (data.getImageCount() != anotherData.getImageCount()) {
			return false;
		}
		for (int i = 0; i < data.getImageCount(); i++) {
			if (!data.getFilePath(i).equalsIgnoreCase(anotherData.getFilePath(i))) {
				return false;
			}
		}
		if (data.getFrameInterval() != anotherData.getFrameInterval()) {
			return false;
		}
		if (data.getLoopType() != anotherData.getLoopType()) {
			return false;
		}
		if (data.getLoopCount() != anotherData.getLoopCount()) {
			return false;
		}
		return true;
	}

	/**
	 * Works out the time window in which both cuts exist, measured from this cut's start, and lets
	 * the TimeWarp compare that window with the other cut's TimeWarp shifted by the difference in
	 * start times. Example: this cut 1000–5000 and the other 2000–4000 give offset 1000, startTime
	 * 1000 and stopTime 4000 - 1000 = 3000. If this cut is 3000–6000 and the other 2000–7000,
	 * offset is -1000, startTime 0 and stopTime 3000.
	 */
	public boolean checkTimeWarpCompatible(Cut cut) {
		TimeWarp selfTW = getTimeWarp();
		TimeWarp anotherTW = cut.getTimeWarp();
		
		long timeOffset = cut.mStartTime - mStartTime;
		long startTime = (mStartTime < cut.mStartTime) ? cut.mStartTime - mStartTime : 0;
		long stopTime = (mEndTime <= cut.mEndTime) ? mEndTime - mStartTime : cut.mEndTime - mStartTime;
		return selfTW.isMatchingTimeSections(anotherTW, startTime, stopTime, timeOffset);
	}

	/**
	 * super.clone copies every field by reference, so the steps below replace only some of them:
	 * every Effect in mEffectList is copied, the segmentation list becomes a new list holding the
	 * same Effect objects, and the ROI and crop effects are cloned without their linked GLFXs.
	 * Media, parent, reference, the final child list, the TimeWarp and the speed keyframe map
	 * remain shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Cut theClone = (Cut) super.clone();
		if (mEffectList != null) {
			theClone.mEffectList = new ArrayList<Effect>(mEffectList.size());
			for (Effect effect : mEffectList) {
				theClone.mEffectList.add(effect.copy());
			}
		}
		if (mSegmentationEffects != null) {
			theClone.mSegmentationEffects = new ArrayList<Effect>(mSegmentationEffects);
		}
		if (mROIEffect != null) {
			theClone.mROIEffect = (ROIEffect) mROIEffect.clone();
		}
		if (mOriginalCropEffect != null) {
			theClone.mOriginalCropEffect = (CropEffect) mOriginalCropEffect.clone();
		}
		if (mCropEffect != null) {
			theClone.mCropEffect = (CropEffect) mCropEffect.clone();
		}
		return theClone;
	}

	/**
	 * Ignores level and returns a new empty list on every call.
	 */
	public List<String> detailedInformation(int level) {
		return new ArrayList<String>();
	}
	
	public void enableSnapshotEffect(boolean enable) {
		mEnableSnapshotEffect = enable;
	}
	
	public void enableSnapshotForRepresentation(boolean enable) {
		mEnableSnapshotForRepresentation = enable;
	}
	
	public void enableSpeedEasing(boolean enable) {
		mEnableSpeedEasing = enable;
	}

	public Effect getBeatEffect() {
		return mBeatEffect;
	}

	public List<Cut> getChildList() {
		return mChildList;
	}

	public final CropEffect getCropEffect() {
        return mCropEffect;
    }

	public Effect getCutOutEffect() {
		return mCutOutEffect;
	}

	public List<Effect> getEffectList() {
		return mEffectList;
	}

	public boolean getEnableStatus() {
		return mEnableStatus;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public long getFrameTimeAdjustment() {
		return mFrameTimeAdjustment;
	}

	public Media getInstaFillBackground() {
		return mInstaFillBackgroundMedia;
	}
	
	public CutBackground getInstaFillBackgroundCut() {
		return mInstaFillBackgroundCut;
	}	

	public GlfxEffect getInstaFillGLFX() {
		return mInstaFillGLFX;
	}

	/**
	 * Hides a stored Ken Burns GLFX only when Ken Burns is off and no ROIEffect is set; having an
	 * ROIEffect alone is enough to return it.
	 */
	public GlfxEffect getKenBurnsGLFX() {
		if (!kenBurnsEnabled && mROIEffect == null) {
			return null;
		} else {
			return mKenBurnsGLFX;
		}
	}

	public int getKenBurnsMovementOption() {
		return kenBurnsMovementOption;
	}
	
	/**
	 * Compares media by reference, so a parent holding an equal but separate Media object is not
	 * used. Without a parent, or with a different media, the cut is its own key cut.
	 */
	public Cut getKeyCut() {
		Cut refCut = getParent();
		if (refCut == null || getMedia() != refCut.getMedia()) {
			refCut = this;
		}
		return refCut;
	}

	public Effect getMLKitFaceEffect() {
		return mMLKitFaceEffect;
	}

	public long getMarkInTime() {
		return mMarkInTime;
	}

	public long getMarkOutTime() {
		return mMarkOutTime;
	}

	public Media getMedia() {
		return mMedia;
	}

	/**
	 * Given a position in the timeline, return the media position
	 * 
	 * @param timelinePos Time in the timeline
	 * @return Time in the media file
	 */
	public long getMediaPosition(long timelinePos) {
		// Example: with mStartTime 2000 and timelinePos 5000, the TimeWarp is asked for the media
		// time at local offset 3000, which reflects mark-in and any speed curve.
		TimeWarp timewarp = getTimeWarp();
		return timewarp.getMediaTime(timelinePos - mStartTime);
	}

	public final CropEffect getOriginalCropEffect() {
        return mOriginalCropEffect;
    }

	public Cut getParent() {
		return mParent;
	}

	public final ROIEffect getROIEffect() {
        return mROIEffect;
    }

	public Cut getReference() {
		return mReference;
	}

	public Bitmap getRepresentationBitmap() {
		return mRepresentationBitmap;
	}

	public Cut getRepresentationLinkedCut() {
		return mRepresentationLinkedCut;
	}

	public Group getRepresentationLinkedGroup() {
		return mRepresentationLinkedGroup;
	}

	public Effect getSegmentationEffect(int selection) {
		// Any index outside the list, including a negative one or any index on an empty list,
		// gives null instead of an exception.
		if (selection >= 0 && selection < mSegmentationEffects.size()) {
			return mSegmentationEffects.get(selection);
		}
		return null;
	}

	public int getSegmentationEffectCount() {
	    return mSegmentationEffects.size();
	}

	public Effect getSnapshotEffect() {
		// Built only once and only while snapshots are enabled; its start and end times are taken
		// from the cut at that moment and are not updated afterwards. If snapshots are disabled
		// and nothing was built yet, this returns null.
		if (mSnapshotEffect == null && mEnableSnapshotEffect) {
			mSnapshotEffect = new Effect();
			if (mSnapshotGLFX == null) {
				mSnapshotGLFX = new SnapshotGLFX();
			}
			mSnapshotEffect.setGLFX(mSnapshotGLFX);
			mSnapshotEffect.setStartTime(mStartTime);
			mSnapshotEffect.setEndTime(mEndTime);
		}
		return mSnapshotEffect;
	}

	/**
	 * Get the speed-related curve key-frames
	 * 
	 * @return a Map object recording the key frames of the speed curve, or null if none is set
	 */
	public Map<Long, Double> getSpeedKeyframes() {
		return mSpeedKeyframes;
	}

	public StabilizerGLFX getStabilizerGLFX() {
		return mIsStabilizerEnabled ? mStabilizerGLFX : null;
	}

	public long getStartTime() {
		return mStartTime;
	}

	/**
	 * Get the {@code TimeWarp} structure of this cut for time-related calculation
	 * 
	 * @return the TimeWarp associated to this cut, should be a non-null structure even if
	 * no sped-change is set
	 */
	public TimeWarp getTimeWarp() {
		// The first call fixes the TimeWarp: mark-in/out bound it, then speed keyframes decide the
		// sections if present, otherwise the duration (end minus start) and the ease flags decide
		// the easing. Callers such as setBeatEffect and setStabilization trigger this build, so
		// cut times and marks should be set before them.
		if (mTimeWarp == null) {
		    mTimeWarp = new TimeWarp(mMarkInTime, mMarkOutTime);
		    if (mSpeedKeyframes == null) {
		    	mTimeWarp.updateEasingByDuration(getEndTime() - getStartTime(), mEaseIn, mEaseOut);
		    } else {
		    	mTimeWarp.updateSectionsByKeyframes(mSpeedKeyframes, mEnableSpeedEasing);
		    }
		}
		return mTimeWarp;
	}

	public UserRotation getUserRotation() {
		return mRotationAngle;
	}

	public boolean hasBeatEffect() {
		return mBeatEffect != null;
	}

	public boolean hasCutOutEffect() {
		return mCutOutEffect != null;
	}

	public boolean hasMLKitFaceEffect() {
		return mMLKitFaceEffect != null;
	}

	/**
	 * Returns true if any segmentation effect is associated to this
	 * cut.
	 * 
	 * @return true if any segmentation effect is associated to this cut.
	 * 
	 */
	public boolean hasSegmentationEffect() {
	    return mSegmentationEffects.size() > 0;
	}

	/**
	 * Returns true if two cuts are compatible.
	 * 
	 * @param cut
	 *            another cut to check if compatible or not
	 * @return true if two cuts are compatible
	 */
	public boolean isCompatible(Cut cut) {
		// Cut does not override equals, so the first test succeeds only for the same object.
		// Titles, motion graphics and particles never match another cut even with the same path;
		// audio and video must also agree on time warp within their overlap, images on image data,
		// and any other media type matches on class and case-insensitive path alone.
		if (cut.equals(this)) {
			return true;
		}
		if (mMedia.getClass() != cut.getMedia().getClass()) {
			return false;
		}
		if (mMedia instanceof MediaTitle 
				|| mMedia instanceof MediaMotionGraphics 
				|| mMedia instanceof MediaParticle) {
			return false;
		}
		if (!mMedia.getPath().equalsIgnoreCase(cut.mMedia.getPath())) {
			return false;
		}
		if (mMedia instanceof MediaAudio || mMedia instanceof MediaVideo) {
			if (!checkTimeWarpCompatible(cut)) {
				return false;
			}
		} else if (mMedia instanceof MediaImage) {
			if (!checkImageDataCompatible(cut)) {
				return false;
			}
		}
		return true;
	}

	public boolean isEaseIn() {
		return mEaseIn;
	}

	public boolean isEaseOut() {
		return mEaseOut;
	}

	public boolean isInstaFillBlurEnabled() {
		return mInstaFillBlurEnabled;
	}

	public boolean isInstaFillEnabled() {
		// Fill counts as enabled when blur is on or a background media is set, so either one is
		// enough.
		return mInstaFillBlurEnabled || mInstaFillBackgroundMedia != null;
	}

	public boolean isKenBurnsEnabled() {
		return kenBurnsEnabled;
	}

	public boolean isKenBurnsZoomIn() {
		return kenBurnsZoomIn;
	}

	public boolean isSnapshotForRepresentationEnabled() {
		return mEnableSnapshotForRepresentation;
	}

	public boolean isSpeedEasing() {
		return mEnableSpeedEasing;
	}

	public boolean isStabilizerEnabled() {
	    return mIsStabilizerEnabled;
	}

	/**
	 * Called when the representation bitmap of a linking cut is changed.
	 */
	public void notifyRepresentationBitmapChanged() {}

	/**
	 * After clone() both copies hold the same Media object, so releasing one cut releases the
	 * media the other cut still uses.
	 */
	public void release() {
        if (mMedia != null) {
        	mMedia.release();
        }
    }

	/**
	 * Set a new beat effect to the cut.
	 * 
	 * @param beatEffect
	 */
	public void setBeatEffect(Effect beatEffect) {
		// An effect whose GLFX does not report itself as a beat effect is still stored after the
		// logged error; a null effect or one without a GLFX clears the current beat effect. The
		// GLFX is cast to BeatEffect and given this cut's TimeWarp, building it now if needed.
		if (beatEffect != null && beatEffect.mGLFX != null) {
			if (!beatEffect.mGLFX.isBeatEffect()) {
				debugError("setBeatEffect, %s is not a beat effect", beatEffect.mGLFX);
			}
			debugLog("setBeatEffect: %s", beatEffect.mGLFX);
			mBeatEffect = beatEffect;
			BeatEffect beatGLFX = (BeatEffect) mBeatEffect.getGLFX();
			if (beatGLFX != null) {
				beatGLFX.timeWarp = getTimeWarp();
			}
		} else {
			debugError("setBeatEffect, null effect");
			mBeatEffect = null;
		}
	}

	/**
	 * Keeps the given crop and derives a crop adjusted to the media orientation.
	 */
	public void setCropEffect(CropEffect cropEffect) {
    	// Needs mMedia to be set whenever cropEffect is non-null, because the orientation is read
    	// from it. The edges are remapped in 0..1 coordinates. Example crop (0.1, 0.2) ~ (0.5,
    	// 0.6): ORIENTATION_90 gives (0.2, 0.5) ~ (0.6, 0.9), ORIENTATION_180 gives (0.5, 0.4) ~
    	// (0.9, 0.8), and ORIENTATION_270 gives (0.4, 0.1) ~ (0.8, 0.5).
    	if (cropEffect == null) {
    		mOriginalCropEffect = mCropEffect = null;
    	} else {
    		mOriginalCropEffect = cropEffect;
    		debugLog("setCropEffect(): input Crop %s, orientation %s", cropEffect, mMedia.getOrientation());
    		ROIEffect.ROI cropROI = cropEffect.getCropROI();
    		float newL = ROIEffect.ROI.getLeftOf(cropROI);
    		float newT = ROIEffect.ROI.getTopOf(cropROI); 
    		float newR = ROIEffect.ROI.getRightOf(cropROI); 
    		float newB = ROIEffect.ROI.getBottomOf(cropROI);
    		if (Media.Orientation.ORIENTATION_270 == mMedia.getOrientation()) {
				float temp = 1f - newB;
				newB = newR;
				newR = 1f - newT;
				newT = newL;
				newL = temp;
			} else if (Media.Orientation.ORIENTATION_180 == mMedia.getOrientation()) {
				float temp = 1f - newR;
				newR = 1f - newL;
				newL = temp;
				temp = 1f - newB;
				newB = 1f - newT;
				newT = temp;
			} else if (Media.Orientation.ORIENTATION_90 == mMedia.getOrientation()) {
				float temp = 1f - newR;
				newR = newB;
				newB = 1f - newL;
				newL = newT;
				newT = temp;
			}
    		// The adjusted crop is a new CropEffect with a fresh ROI whose opacity is 1 and which
    		// has no linked GLFXs, while the crop rotation is copied over unchanged.
    		mCropEffect = new CropEffect(
    		        new ROIEffect.ROI(newL, newT, newR, newB), 
    				CropEffect.getCropRotationOf(cropEffect));
    		debugLog("  adjusted as %s", mCropEffect);
    	}
    }

	/**
	 * Set a new cutout effect to the cut.
	 * 
	 * @param cutOutEffect
	 */
	public void setCutOutEffect(Effect cutOutEffect) {
		// A GLFX that is not a segmentation effect is still stored after the logged error, and a
		// null effect or one without a GLFX clears the cutout effect.
		if (cutOutEffect != null && cutOutEffect.mGLFX != null) {
			if (!cutOutEffect.mGLFX.isSegmentation()) {
				debugError("setCutOutEffect, %s is not a segmentation effect", cutOutEffect.mGLFX);
			}
			debugLog("setCutOutEffect: %s", cutOutEffect.mGLFX);
			mCutOutEffect = cutOutEffect;
		} else {
			debugError("setCutOutEffect, null effect");
			mCutOutEffect = null;
		}
	}

	public void setEaseIn(boolean b) {
		mEaseIn = b;
	}

	public void setEaseOut(boolean b) {
		mEaseOut = b;
	}

	public void setEffectList(List<Effect> list) {
		mEffectList = list;
	}

	public void setEnableStatus(boolean enable) {
		mEnableStatus = enable;
	}

	public void setEndTime(long time) {
		mEndTime = time;
	}

	public void setInstaFillBackground(Media background) {
		mInstaFillBackgroundMedia = background;
	}

	public void setInstaFillBlurEnabled(boolean enable) {
		mInstaFillBlurEnabled = enable;
	}

	public void setInstaFillGLFX(GlfxEffect glfx) {
		mInstaFillGLFX = glfx;
	}

	public void setKenBurnsEnabled(boolean isKenBurns) {
		kenBurnsEnabled = isKenBurns;
	}

	public void setKenBurnsGLFX(GlfxEffect glfx) {
		mKenBurnsGLFX = glfx;
	}

	/**
	 * Select the Ken Burns movement option, from 0 to 9.
	 * 
	 * @param kenBurnsMovementOption
	 */
	public void setKenBurnsMovementOption(int kenBurnsMovementOption) {
		// Values outside 0..9 are ignored and the previous option is kept; only a debug log, off
		// by default, records the rejection.
		if (!(kenBurnsMovementOption > 9 || kenBurnsMovementOption < 0)) {
			this.kenBurnsMovementOption = kenBurnsMovementOption;
		} else {
			debugLog("Wrong ken burns option");
		}
	}

	public void setKenBurnsZoomIn(boolean zoomIn) {
		this.kenBurnsZoomIn = zoomIn;
	}

	/**
	 * Set a new mlkit face effect to the cut.
	 * 
	 * @param mlKitFaceEffect
	 */
	public void setMLKitFaceEffect(Effect mlKitFaceEffect) {
		// Follows the same rules as setBeatEffect. The cast below throws if the GLFX is not a
		// FaceEffect.
		if (mlKitFaceEffect != null && mlKitFaceEffect.mGLFX != null) {
			if (!mlKitFaceEffect.mGLFX.isMLKitFaceEffect()) {
				debugError("setMLKitFaceEffect, %s is not a MLKitFace effect", mlKitFaceEffect.mGLFX);
			}
			debugLog("setMLKitFaceEffect: %s", mlKitFaceEffect.mGLFX);
			mMLKitFaceEffect = mlKitFaceEffect;
			FaceEffect mlkitFaceEffectGLFX = (FaceEffect) mMLKitFaceEffect.getGLFX();
			if (mlkitFaceEffectGLFX != null) {
				// The face GLFX gets the same TimeWarp instance as the beat and stabilizer
				// effects, so all of them see one time mapping.
				mlkitFaceEffectGLFX.timeWarp = getTimeWarp();
			}
		} else {
			debugError("setMLKitFaceEffect, null effect");
			mMLKitFaceEffect = null;
		}
	}

	public void setMarkInTime(long markInTime) {
		mMarkInTime = markInTime;
	}

	public void setMarkOutTime(long markOutTime) {
		mMarkOutTime = markOutTime;
	}

	public void setMedia(Media media) {
		mMedia = media;
	}

	public void setParent(Cut parentCut) {
		mParent = parentCut;
	}

	public void setROIEffect(ROIEffect roiEffect) {
        mROIEffect = roiEffect;
        debugLog("setROIEffect(): %s", roiEffect);
    }
	
	public void setReference(Cut refCut) {
		mReference = refCut;
	}

	public void setRepresentationBitmap(Bitmap representationBitmap) {
		mRepresentationBitmap = representationBitmap;
		if (mRepresentationBitmap != null && mRepresentationLinkedCut != null) {
			mRepresentationLinkedCut.notifyRepresentationBitmapChanged();
		}
	}

	public void setRepresentationLinkedCut(Cut refCut) {
		mRepresentationLinkedCut = refCut;
	}

	public void setRepresentationLinkedGroup(Group group) {
		mRepresentationLinkedGroup = group;
	}

	public void setSegmentationEffect(Effect segmentationEffect) {
		// Adds to the list rather than replacing, so repeated calls with the same effect store it
		// more than once; a null argument only logs and leaves the list untouched.
		if (segmentationEffect != null && segmentationEffect.mGLFX != null) {
			if (!segmentationEffect.mGLFX.isSegmentation()) {
				debugError("setSegmentationEffect, %s is not a segmentation effect", segmentationEffect.mGLFX);
			}
			debugLog("setSegmentationEffect: %s", segmentationEffect.mGLFX);
			mSegmentationEffects.add(segmentationEffect);
		} else {
			debugError("setSegmentationEffect, null effect");
		}
	}

	/**
	 * Set the speed-related curve key-frames
	 * 
	 * @param speedMap the key frames of speed curve;
	 * call setSpeedKeyframes(null) to remove the curve 
	 */
	public void setSpeedKeyframes(Map<Long, Double> speedMap) {
		// Only the stored map changes here; an already built TimeWarp is not rebuilt, so new
		// keyframes take effect only if getTimeWarp has not been called yet.
		if (speedMap == null) {
			mSpeedKeyframes = null;
		} else {
			// put() data to an internal list to avoid the map is changed outside the object
			mSpeedKeyframes = new HashMap<Long, Double>();
			mSpeedKeyframes.putAll(speedMap);
		}
	}

	public void setStabilization(String stabilizerLibPath, int stabilizationDegree) {
		// Needs mMedia to be set; the data-file query uses the media path together with the
		// mark-in/out times, and on success the stabilizer is built with this cut's TimeWarp.
		if (StabilizerProcessor.querySuitableDataFile(mMedia.getPath(), stabilizerLibPath, mMarkInTime, mMarkOutTime)) {
			mIsStabilizerEnabled = true;
			mStabilizerGLFX = new StabilizerGLFX(stabilizerLibPath, stabilizationDegree, -1, getTimeWarp(), false);
		} else {
			mIsStabilizerEnabled = false;
			mStabilizerGLFX = null;
		}
	}

	public void setStabilizationCompareMode(boolean enable) {
		// Has no effect until setStabilization has created a stabilizer.
		if (mStabilizerGLFX != null) {
			mStabilizerGLFX.setStabilizationCompareMode(enable);
		}
	}

	public void setStartTime(long time) {
		// Negative times are clamped, so -500 is stored as 0; setEndTime does no such clamping.
		mStartTime = Math.max(time, 0);
	}

	public void setUserRotation(UserRotation ur) {
	    mRotationAngle = ur;
	}

	/**
	 * Set the snapshot parameters to enable snapshot feature.
	 * 
	 * @param format
	 * @param w
	 * @param h
	 * @param filepath
	 */
	public void snapshot(Bitmap.CompressFormat format, int w, int h, String filepath) {
		// enableSnapshotEffect(true) must be called first, or nothing is configured beyond the
		// logged error. A null format or filepath returns silently without adding parameters.
		if (!mEnableSnapshotEffect) {
			debugError("snapshot(), SnapshotEffect is not enabled!");
			return;
		}
		if (format != null && filepath != null) {
			if (mSnapshotGLFX == null) {
				mSnapshotGLFX = new SnapshotGLFX();
			}
			
			// Five named parameters are added on every call: a snapshot flag, the format, the
			// width, the height and the file path.
			EffectParam parameter = new BooleanParameter(true);
	        parameter.name = "snapshot";
	        mSnapshotGLFX.addParameter(parameter);
	        
	        // Only PNG is named PNG; every other compress format, WEBP included, is passed as
	        // JPEG.
	        boolean isPNG = Bitmap.CompressFormat.PNG == format;
	        parameter = new SelectionParam(0, new String[]{isPNG?"PNG":"JPEG"});
	        parameter.name = "format";
	        mSnapshotGLFX.addParameter(parameter);
	        
	        parameter = new IntParam();
	        parameter.name = "snapshotWidth";
	        ((IntParam) parameter).setValue(w);
	        mSnapshotGLFX.addParameter(parameter);
	        
	        parameter = new IntParam();
	        parameter.name = "snapshotHeight";
	        ((IntParam) parameter).setValue(h);
	        mSnapshotGLFX.addParameter(parameter);
	        
	        // The file path travels as the single option of a SelectionParam with index 0
	        // selected.
	        parameter = new SelectionParam(0, new String[]{filepath});
	        parameter.name = "filepath";
	        mSnapshotGLFX.addParameter(parameter);
	        
	        debugLog("snapshot(), filepath \"%s\", to GLFX %s", filepath, mSnapshotGLFX);
		}
	}

    @Override
	public String toString() {
        return "[Cut " + hashCode() + "]";
    }

    public boolean unlinkGLFX(GlfxEffect glfx) {
		// Checks the ROI effect first and stops at the first one that held the GLFX, so the crop
		// effect is consulted only when the ROI effect did not have it; the original crop effect
		// is never checked.
		boolean ret = false;
		if (mROIEffect != null) {
		    ret = mROIEffect.unlinkGLFX(glfx);
		    if (ret) {
		    	debugLog("unlinkGLFX(%s), remove from ROIEffect", glfx);
		    	return ret;
		    }
		}
		if (mCropEffect != null) {
		    ret = mCropEffect.unlinkGLFX(glfx);
		    if (ret) {
		    	debugLog("unlinkGLFX(%s), remove from CropEffect", glfx);
		    	return ret;
		    }
		}
		debugLog("unlinkGLFX(%s), not found", glfx);
		return ret;
    }

	/**
	 * Keeps the Ken Burns style region path as ROIs keyed by progress in a TreeMap, so keys are
	 * always in ascending order. mProgressSet and mROISet are parallel array snapshots of the keys
	 * and values, rebuilt lazily and dropped by reset() after each change, and updateGLFXROI turns
	 * the map into keyframes on every linked GLFX.
	 */
	public static class ROIEffect implements Cloneable {
		
		///////////////////////////////////////////////////////////////////////////
		// DEBUG
		//

		private static final boolean DEBUG_ROI = false;
		private static final String ROI_TAG = ROIEffect.class.getSimpleName();

		private void debugROI(String string, Object... params) {
			if (DEBUG_ROI) {
				Log.d(ROI_TAG, String.format(Locale.US, string, params));
			}
		}

	    /**
	     * Stored in type and compared by equals; nothing else in this class branches on it.
	     */
	    public static class EffectType {
	        public static final int NONE   = 0;
	        public static final int RANDOM = 1;
	        public static final int CUSTOM = 2;
	    }
	    
	    /**
	     * The SerializedName fields are what Gson writes; the transient fields below are skipped
	     * by Gson by default and must be rebuilt after deserialization.
	     */
	    @SerializedName("type")
	    private int type = EffectType.NONE;
	    
	    @SerializedName("ROIMap")
		private SortedMap<Float, Cut.ROIEffect.ROI> ROIMap = null;

	    @SerializedName("ROIRotation")
		private int mROIRotation = 0;
	    
		@SerializedName("basedOnTarget")
		private boolean mBasedOnTarget = true;
	    
		/**
		 * Stays null after the no-arg constructor or after clone, and is created on the first
		 * setLinkedGLFX.
		 */
		private transient List<GlfxEffect> linkedGLFXs = null;
		
		/**
		 * The lock is created again on demand by most public methods whenever it is found null.
		 */
		private transient Object mROIEffectLock = new Object();
		/**
		 * Index i in mProgressSet and index i in mROISet describe the same map entry, because both
		 * come from the same TreeMap in key order.
		 */
		private transient Object[] mProgressSet = null;
		private transient Object[] mROISet = null;
	    
	    
	    /**
	     * Must follow every change to ROIMap, or the index getters and interpolateROI would keep
	     * reading the old snapshots.
	     */
	    private void reset() {
	    	synchronized (mROIEffectLock) {
	    		mProgressSet = null;
	    		mROISet = null;
	    	}
	    }
	    
	    private void updateGLFXROI() {
	    	// With no linked GLFXs there is nothing to update. Otherwise ROIMap must be non-null,
	    	// because its size is read for each linked GLFX.
	    	if (linkedGLFXs == null) {
	    		return;
	    	}
	    	debugROI("updateGLFXROI(), linkedGLFX count %d", linkedGLFXs.size());
	    	synchronized (mROIEffectLock) {
		    	for (final GlfxEffect linkedGLFX : linkedGLFXs) {
		    		debugROI("  updateGLFXROI to linkedGLFX %s", linkedGLFX);
		    		// Missing ROI and Opacity parameters are created the first time, with the ROI
		    		// parameter covering the full frame.
		    		BoundingBoxParam roiParam = (BoundingBoxParam) linkedGLFX.getParameter("ROI");
		    		if (roiParam == null) {
		    			debugROI("    updateGLFXROI(), create ROI param");
	    				roiParam = new BoundingBoxParam(0f, 0f, 1f, 1f);
	    				roiParam.name = "ROI";
	    				linkedGLFX.addParameter(roiParam);
	    			}	    		
		    		FloatParam opacityParam = (FloatParam) linkedGLFX.getParameter("Opacity");
		    		if (opacityParam == null) {
		    			debugROI("    updateGLFXROI(), create Opacity param");
		    			opacityParam = new FloatParam(1f, 0f, 1f);
		    			opacityParam.name = "Opacity";
		    			linkedGLFX.addParameter(opacityParam);
		    		}
		    		// Each stored entry becomes one keyframe on the ROI box and one on opacity, at
		    		// its progress key; null entries are skipped.
		    		if (ROIMap.size() > 0) {
			            if (mProgressSet == null) {
			            	mProgressSet = ROIMap.keySet().toArray();
			            }
			            if (mROISet == null) {
			                mROISet = ROIMap.values().toArray();
			            }
				    	for (int i = 0; i < mProgressSet.length; ++i) {
				    		Float progress = (Float) mProgressSet[i];
				    		ROI roi = (ROI) mROISet[i];
				    		if (roi != null) {
				    			debugROI("    updateGLFXROI(), set ROI %f: (%f, %f) ~ (%f, %f), opacity %f", progress, 
				    					ROI.getLeftOf(roi), ROI.getTopOf(roi), ROI.getRightOf(roi), ROI.getBottomOf(roi), ROI.getOpacityOf(roi));
				    			roiParam.addKeyFrame(progress, ROI.getLeftOf(roi), ROI.getTopOf(roi), ROI.getRightOf(roi), ROI.getBottomOf(roi));
				    			opacityParam.addKeyFrame(progress, ROI.getOpacityOf(roi));
				    		}
				    	}
		    		} else {
		    			// An empty map still gives the GLFX a full-frame box at both ends and full
		    			// opacity, so it renders the whole frame.
		    			debugROI("    updateGLFXROI(), set default ROIs");
		    			roiParam.addKeyFrame(0f, 0f, 0f, 1f, 1f);
		    			roiParam.addKeyFrame(1f, 0f, 0f, 1f, 1f);
	            		opacityParam.setValue(1.0f);
		    		}
		    		// for ROI Rotation
		    		IntParam p = (IntParam) linkedGLFX.getParameter("ROIRotation");
		    		if (p == null) {
		    			p = new IntParam(360, 0, mROIRotation);
		    			p.name = "ROIRotation";
		    			linkedGLFX.addParameter(p);
		    		} else {
		    			p.setValue(mROIRotation);
		    		}
		    		// for BasedOnTarget
		    		BooleanParameter boolP = (BooleanParameter) linkedGLFX.getParameter("KenBurnsBasedOnTarget");
		    		if (boolP == null) {
		    			boolP = new BooleanParameter(mBasedOnTarget);
	    				boolP.name = "KenBurnsBasedOnTarget";
	    				linkedGLFX.addParameter(boolP);
	    			} else {
	    				boolP.setValue(mBasedOnTarget);
	    			}
		    	}
	    	}
	    }
	    
	    /**
	     * Clear this ROIEffect object
	     */
	    public void clearROIs() {
	    	// Linked GLFXs are updated under the same lock, so they receive the default full-frame
	    	// keyframes.
	    	if (mROIEffectLock == null) {
	    		mROIEffectLock = new Object();
	    	}
	    	synchronized (mROIEffectLock) {
	    		ROIMap.clear();
	            reset();
	            updateGLFXROI();
	    	}
	    }

		/**
		 * Deep copy: each ROI is copied into a new TreeMap and gets a new lock. Linked GLFXs are
		 * not carried over, so the clone drives no GLFX until one is linked. The cached arrays are
		 * not carried over, so the clone rebuilds them from its own map.
		 */
		@Override
	    public Object clone() throws CloneNotSupportedException {
			debugROI("clone, from %s", this);
			// super.clone already copies type, mROIRotation and mBasedOnTarget; the map, lock and
			// caches are replaced so the clone shares no mutable state with this effect.
			ROIEffect theClone = (ROIEffect) super.clone();
			theClone.ROIMap = new TreeMap<Float, Cut.ROIEffect.ROI>();
			theClone.mROIEffectLock = new Object();
			theClone.mProgressSet = null;
			theClone.mROISet = null;
	    	// Copies entries by index from the two parallel arrays so that every ROI in the clone
	    	// is a separate object.
	    	Object[] progressSet = ROIMap.keySet().toArray();
            Object[] roiSet = ROIMap.values().toArray();
            for (int i = 0; i < progressSet.length; i++) {
            	Float nKey = (Float) progressSet[i];
            	ROI nValue = (ROI) roiSet[i];
            	nValue = nValue.copy();
            	theClone.ROIMap.put(nKey, nValue);
            }
            theClone.linkedGLFXs = null;
            debugROI("clone, to %s", theClone);
            return theClone;
	    }
		
		/**
		 * Return a deep copy of the ROIEffect object
		 * 
		 * @return the copy of the ROIEffect object
		 */
		public ROIEffect copy() {
			// Object.clone does not throw for a class that implements Cloneable, so the null
			// branch is not reached in practice.
			try {
				return (ROIEffect) clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

		/**
		 * Needed after the no-arg constructor, which leaves ROIMap null while most methods read it
		 * directly.
		 */
		public void ensureROIEffectCreated() {
            if (ROIMap == null) {
                ROIMap = new TreeMap<Float, Cut.ROIEffect.ROI>();
            }
		}

		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof ROIEffect) {
				ROIEffect e = (ROIEffect) o;
				if (type != e.type) {
					return false;
				}
				if (ROIMap.size() != e.ROIMap.size()) {
					return false;
				}
			    Object[] progressSet = ROIMap.keySet().toArray();
			    Object[] roiSet = ROIMap.values().toArray();
			    Object[] progressSet1 = e.ROIMap.keySet().toArray();
			    Object[] roiSet1 = e.ROIMap.values().toArray();
		    	for (int i = 0; i < progressSet.length; i++) {
		    		if (((Float) progressSet[i]).floatValue() != ((Float) progressSet1[i]).floatValue()) {
		    			return false;
		    		}
		    		if (!((ROI) roiSet[i]).equals((ROI) roiSet1[i])) {
		    			return false;
		    		}
		    	}
		    	if (mROIRotation != e.mROIRotation) {
		    		return false;
		    	}
		    	return true;
			} else {
				return false;
			}
		}

		/**
		 * When a ROI is stored at exactly 0.0 it is returned itself, not a copy; otherwise the
		 * value comes from interpolateROI, which returns null for an empty map.
		 */
		public ROI getBeginROI() {
	    	ROI roi = ROIMap.get(0.0f);
	    	if (roi == null) {
	    		roi = interpolateROI(0.0f);
	    	}
	    	return roi;
	    }

	    /**
	     * Same rule as getBeginROI at key 1.0; with no key at 1.0, interpolation yields the last
	     * stored ROI.
	     */
	    public ROI getEndROI() {
	    	ROI roi = ROIMap.get(1.0f);
	    	if (roi == null) {
	    		roi = interpolateROI(1.0f);
	    	}
	    	return roi;
	    }

		/**
		 * Reads the cached sorted keys, so index 0 is the smallest progress; out-of-range indexes
		 * give null.
		 */
		public Float getProgress(int i) {
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
				if (mProgressSet == null) {
					mProgressSet = ROIMap.keySet().toArray();
				}
				if (i >= 0 && i < mProgressSet.length) {
					return (Float) mProgressSet[i];
				} else {
					return null;
				}
			}
		}

		/**
		 * Uses the same ascending order as getProgress, so getROI(i) is the ROI stored at
		 * getProgress(i).
		 */
		public ROI getROI(int i) {
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
				if (mROISet == null) {
					mROISet = ROIMap.values().toArray();
				}
				if (i >= 0 && i < mROISet.length) {
					return (ROI) mROISet[i];
				} else {
					return null;
				}
			}
		}

		public int getROICount() {
			return ROIMap.size();
		}
		
		/**
		 * @return the rotation applied to all ROIs
		 */
		public int getROIRotation() {
		    return mROIRotation;
		}

		public int getType() {
			return type;
		}

	    // based on the ROI interpolated at the given progress
	    public void globalAdjustByCenterAndSize(float progress, float newCx, float newCy, float newW, float newH) {
			debugROI("globalAdjustByCenterAndSize, progress %f, center (%f, %f), size %fx%f", progress, newCx, newCy, newW, newH);
			float shiftX, shiftY, scaleX, scaleY;
			ROI refROI = interpolateROI(progress);
			debugROI("  refROI: (%f, %f) ~ (%f, %f)", refROI.getLeft(), refROI.getTop(), refROI.getRight(), refROI.getBottom());
			float refL = refROI.getLeft();
			float refT = refROI.getTop();
			float refR = refROI.getRight();
			float refB = refROI.getBottom();
			float refCx = (refL + refR) * 0.5f;
			float refCy = (refT + refB) * 0.5f;

			float refW = (refR - refL);
			float refH = (refB - refT);
			shiftX = newCx - refCx;
			shiftY = newCy - refCy;
			// A reference width or height of zero makes the scale infinite or NaN, which
			// ROI.isValid on the result would report.
			scaleX = newW / refW;
			scaleY = newH / refH;
			debugROI("  shift (%f, %f), scale (%f, %f)", shiftX, shiftY, scaleX, scaleY);
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
				for (final ROI roi : ROIMap.values()) {
					debugROI("  [roi %d]: (%f, %f) ~ (%f, %f)", roi.hashCode(), roi.getLeft(), roi.getTop(), roi.getRight(), roi.getBottom());
					roi.adjust(shiftX, shiftY, scaleX, scaleY);
					debugROI("    adjusted as (%f, %f) ~ (%f, %f)", roi.getLeft(), roi.getTop(), roi.getRight(), roi.getBottom());
				}
			}
			// Adjusting the ROIs in place leaves the cached arrays pointing at the same objects,
			// but reset and the push keep GLFX keyframes in step with the new edges.
			reset();
			updateGLFXROI();
	    }
	    
	    /**
	     * Converts edges to center and size, e.g. L 0.1 and R 0.5 give cx 0.3 and w 0.4.
	     */
	    public void globalAdjustByROI(float progress, float L, float T, float R, float B) {
	    	debugROI("globalAdjustByROI, progress %f, ROI (%f, %f) ~ (%f, %f)", progress, L, T, R, B);
	    	float cx = (L + R) * 0.5f;
	    	float cy = (T + B) * 0.5f;
	    	float w = R - L;
	    	float h = B - T;
	    	globalAdjustByCenterAndSize(progress, cx, cy, w, h);
	    }

		/**
		 * Scans for the first key strictly greater than progress, with ia trailing one index
		 * behind. Before the first key the first ROI is returned, and at or after the last key the
		 * last ROI is returned; both are the stored objects themselves. An empty map gives null.
		 * Between two keys a new ROI is built from the neighbours and a local fraction, with
		 * opacity left at 1.
		 */
		public ROI interpolateROI(float progress) {

	    	ROI roiA = null;
	    	ROI roiB = null;
	    	
	    	float progressA;
	    	float progressB;
	    	int ia, ib;
	    	
			debugROI("interpolateROI(%f)", progress);
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
		        if (mProgressSet == null) {
		        	mProgressSet = ROIMap.keySet().toArray();
		        }
		        if (mROISet == null) {
		            mROISet = ROIMap.values().toArray();
		        }
		        // Example with keys 0.0, 0.5 and 1.0 and progress 0.75: the loop breaks at ib 2
		        // with ia 1, and the local fraction is (0.75 - 0.5) / (1.0 - 0.5) = 0.5. Progress
		        // 0.5 also stops at ib 2, giving a fraction of 0, and progress 1.0 runs past the
		        // end so roiA is returned.
		        for (ia = -1, ib = 0; ib < mProgressSet.length; ia = ib, ++ib) {
			        if (progress < (Float) mProgressSet[ib]) {
			            break;
			        }
			    }
		        if (ia >= 0) {
		        	roiA = (ROI) mROISet[ia];
		        }
		        if (ib < mProgressSet.length) {
		        	roiB = (ROI) mROISet[ib];
		        }
		        if (roiA == null) {
		        	return roiB;
		        } else if (roiB == null) {
		        	return roiA;
		        } else {
		            progressA = (Float) mProgressSet[ia];
		            progressB = (Float) mProgressSet[ib];

		            progress = (progress - progressA) / (progressB - progressA);

		            float L = GlfxUtils.scaleOffset(ROI.getLeftOf(roiB), ROI.getLeftOf(roiA), progress, ROI.getLeftOf(roiA));
		            float T = GlfxUtils.scaleOffset(ROI.getTopOf(roiB), ROI.getTopOf(roiA), progress, ROI.getTopOf(roiA));
		            float R = GlfxUtils.scaleOffset(ROI.getRightOf(roiB), ROI.getRightOf(roiA), progress, ROI.getRightOf(roiA));
		            float B = GlfxUtils.scaleOffset(ROI.getBottomOf(roiB), ROI.getBottomOf(roiA), progress, ROI.getBottomOf(roiA));

		            return new ROI(L, T, R, B);
		        }
			}
	    }

	    /**
	     * An empty map counts as default, and otherwise every stored ROI must be exactly (0, 0) ~
	     * (1, 1); opacity is ignored.
	     */
	    public boolean isDefault() {
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
		        if (mProgressSet == null) {
		        	mProgressSet = ROIMap.keySet().toArray();
		        }
		        if (mROISet == null) {
		            mROISet = ROIMap.values().toArray();
		        }
		    	for (int i = 0; i < mROISet.length; ++i) {
		    		ROI roi = (ROI) mROISet[i];
		    		if (!roi.isDefault()) {
		    			return false;
		    		}
		    	}
		    	return true;
			}
	    }

	    /**
	     * Zero or one stored ROI counts as still; otherwise each ROI must equal the one before it,
	     * opacity included.
	     */
	    public boolean isStill() {
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
		        if (mProgressSet == null) {
		        	mProgressSet = ROIMap.keySet().toArray();
		        }
		        if (mROISet == null) {
		            mROISet = ROIMap.values().toArray();
		        }
		        if (mROISet.length > 1) {
		        	ROI prevROI = (ROI) mROISet[0];
		        	for (int i = 1; i < mROISet.length; i++) {
		        		ROI roi = (ROI) mROISet[i];
		        		if (!roi.equals(prevROI)) {
		        			return false;
		        		}
		        		prevROI = roi;
		        	}
		        } else {
		        	return true;
		        }
		        return true;
			}
	    }
	    
	    /**
	     * Set the boolean param telling whether the Ken Burns interpolation
	     * is based on the target or not.
	     */
	    public void setBasedOnTarget(boolean basedOnTarget) {
	    	mBasedOnTarget = basedOnTarget;
	    	updateGLFXROI();
	    }

		/**
		 * Stores a copy, so later changes to the caller's ROI do not reach the map; a ROI already
		 * at 0.0 is replaced.
		 */
		public void setBeginROI(ROI roi) {
	    	debugROI("setBeginROI(): %s", roi);
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
				ROIMap.put(0.0f, roi.copy());
			}
	        reset();
			updateGLFXROI();
	    }

	    public void setEndROI(ROI roi) {
	    	debugROI("setEndROI(): %s", roi);
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
				ROIMap.put(1.0f, roi.copy());
			}
	        reset();
			updateGLFXROI();
	    }
	    
		/**
		 * A GLFX that is already linked, by equals, is not added twice; the push afterwards
		 * refreshes every linked GLFX, not only the new one.
		 */
		public void setLinkedGLFX(GlfxEffect effect) {
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
		    	if (linkedGLFXs == null) {
		    		linkedGLFXs = new ArrayList<GlfxEffect>();
		    	}
		    	if (!linkedGLFXs.contains(effect)) {
		    		linkedGLFXs.add(effect);
		    	}
			}
	    	debugROI("setLinkedGLFX(%s), result linked count %d", effect, linkedGLFXs.size());
	    	updateGLFXROI();
	    }

		/**
		 * Keys are exact float values, so only the very same progress replaces an entry; 0.5f and
		 * 0.50001f become two keyframes.
		 */
		public void setROI(float progress, ROI roi) {
	    	debugROI("setROI(): %f, %s", progress, roi);
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
				ROIMap.put(progress, roi.copy());
			}
	        reset();
			updateGLFXROI();
	    }

	    /**
	     * Set the rotation applied to all ROIs
	     * @param rot the rotation of all ROIs
	     */
		public void setROIRotation(int rot) {
	    	// Nothing is pushed here, so linked GLFXs see the new rotation only at the next
	    	// update, for example after setROI or setLinkedGLFX.
	    	mROIRotation = rot;
	    	debugROI("setROIRotation(): %d", rot);
		}

		public void setType(int type) {
			this.type = type;
		}
	    
        @Override
	    public String toString() {
            return "[ROIEffect " + hashCode() + "]";
        }
	    
	    /**
	     * Removes the first equal element; returns false when nothing is linked or the GLFX is not
	     * in the list.
	     */
	    public boolean unlinkGLFX (GlfxEffect effect) {
			boolean ret = false;
			if (mROIEffectLock == null) {
				mROIEffectLock = new Object();
			}
			synchronized (mROIEffectLock) {
		    	if (linkedGLFXs == null) {
		    		return false;
		    	}
		        ret = linkedGLFXs.remove(effect);
		    	debugROI("unlinkGLFX(%s): %b, remaining linked count %d", effect, ret, linkedGLFXs.size());
				return ret;
			}	    	
	    }

		/**
		 * The lock field initializer has already run when this body executes, so the synchronized
		 * block can use it. Begin and end are copied into keys 0 and 1.
		 */
		public ROIEffect(int type, ROI begin, ROI end) {
			debugROI("ROIEffect(): type %d, begin %s, end %s", type, begin, end);
			this.type = type;
			ROIMap = new TreeMap<Float, Cut.ROIEffect.ROI>();
			synchronized (mROIEffectLock) {
				ROIMap.put(0f, begin.copy());
				ROIMap.put(1f, end.copy());
			}
			linkedGLFXs = new ArrayList<GlfxEffect>();
		}

		/**
		 * Starts with an empty map, so isDefault and isStill return true and interpolateROI
		 * returns null until a ROI is set.
		 */
		public ROIEffect(int effectType) {
			debugROI("ROIEffect(): type %d", effectType);
			type = effectType;
			ROIMap = new TreeMap<Float, Cut.ROIEffect.ROI>();
			linkedGLFXs = new ArrayList<GlfxEffect>();
		}

		public ROIEffect(ROI begin, ROI end) {
			this(EffectType.NONE, begin, end);
		}
		
		/**
		 * Leaves ROIMap and linkedGLFXs null; ensureROIEffectCreated must run before any method
		 * that reads the map.
		 */
		public ROIEffect() {
		}

		/**
		 * Edges are kept as given with no ordering or range check, and isDefault treats (0, 0) ~
		 * (1, 1) as the full frame; opacity starts at 1.
		 */
		public static class ROI implements Cloneable {
	        
	        @SerializedName("left")
	        private float left;
	        @SerializedName("top")
	        private float top;
	        @SerializedName("right")
	        private float right;
	        @SerializedName("bottom")
	        private float bottom;
	        @SerializedName("opacity")
	        private float opacity = 1.0f;
	        
	        public ROI(float left, float top, float right, float bottom) {
	            this.left = left;
	            this.top = top;
	            this.right = right;
	            this.bottom = bottom;
	        }

			public static float getBottomOf(ROI roi) {
				return roi.bottom;
			}

			public static float getLeftOf(ROI roi) {
				return roi.left;
			}

			public static float getOpacityOf(ROI roi) {
				return roi.opacity;
			}

			/**
			 * Example: cx 0.5 with w 0.4 gives left 0.3 and right 0.7.
			 */
			public static ROI createROIByCenterAndSize(float cx, float cy, float w, float h) {
	            w *= 0.5f;
	            h *= 0.5f;
	            return new ROI(cx - w, cy - h, cx + w, cy + h);
	        }

			public static float getRightOf(ROI roi) {
				return roi.right;
			}
			
			public static float getTopOf(ROI roi) {
				return roi.top;
			}
			
			/**
			 * Moves the center first and then scales the size around that new center, leaving
			 * opacity unchanged. Example: (0.2, 0.2) ~ (0.6, 0.6) with shift 0.1 and scale 0.5
			 * becomes (0.4, 0.4) ~ (0.6, 0.6).
			 */
			public void adjust(float shiftX, float shiftY, float scaleX, float scaleY) {
	            float cx = getCenterX() + shiftX;
	            float cy = getCenterY() + shiftY;
	            float w = getWidth() * scaleX;
	            float h = getHeight() * scaleY;
	            w *= 0.5f;
	            h *= 0.5f;
	            left = cx - w;
	            top = cy - h;
	            right = cx + w;
	            bottom = cy + h;
	        }

	        /**
	         * Every field is a primitive float, so the shallow Object.clone is already a full
	         * copy.
	         */
	        @Override
	        public Object clone() throws CloneNotSupportedException {
	            return super.clone();
	        }
	        
	        public ROI copy() {
	            try {
	                return (ROI) clone();
	            } catch (CloneNotSupportedException e) {
	                return null;
	            }
	        }
	        
	        /**
	         * Uses exact float comparison of all five fields, so values that differ only by
	         * rounding are unequal.
	         */
	        @Override
	        public boolean equals(Object o) {
				if (o != null && o instanceof ROI) {
	                ROI roi = (ROI) o;
					if (opacity != roi.opacity) {
						return false;
					} else if (left == roi.left && top == roi.top && right == roi.right && bottom == roi.bottom) {
						return true;
					} else {
						return false;
					}
	            } else {
	                return false;
	            }
	        }

            public float getBottom() {
				return bottom;
            }

            public float getCenterX() {
            	return (left + right) * 0.5f;
            }

            public float getCenterY() {
            	return (top + bottom) * 0.5f;
            }
            
            public float getHeight() {
            	return bottom - top;
            }
            
            public float getLeft() {
				return left;
            }
            
            public float getOpacity() {
                return opacity;
            }
            
            public RectF getRect() {
                return new RectF(left, top, right, bottom);
            }

            public float getRight() {
            	return right;
            }

            public float getTop() {
            	return top;
            }

            public float getWidth() {
            	return right - left;
            }

            /**
             * Exact comparison with the full frame, ignoring opacity.
             */
            public boolean isDefault() {
            	return (left == 0 && top == 0 && right == 1 && bottom == 1);
            }
            
            /**
             * Accepts zero or negative widths and heights; only infinite or NaN sizes fail.
             */
            public boolean isValid() {
                return !Double.isInfinite(getWidth()) &&
                        !Double.isInfinite(getHeight()) &&
                        !Double.isNaN(getWidth()) &&
                        !Double.isNaN(getHeight());
            }
            
            public void setOpacity(float opacity) {
                this.opacity = opacity;
            }
            
            @Override
            public String toString() {
				return "[ROI " + hashCode() + ", (" + left + ", " + top + ") (" + right + ", " + bottom + "), opacity " + opacity + "]";
            }
            
            /**
             * The defaults are overwritten at once by the rectangle's edges, so only the opacity
             * of 1 remains from them.
             */
            public ROI(final RectF src) {
                left = 0f;
                top = 0f;
                right = 1f;
                bottom = 1f;
                opacity = 1f;
                left = src.left;
                top = src.top;
                right = src.right;
                bottom = src.bottom;
            }
	    }
	}
	
	/**
	 * Holds one crop box and a rotation and keeps them in sync with each linked GLFX's Crop and
	 * CropRotation parameters.
	 */
	public static class CropEffect implements Cloneable {
		
		///////////////////////////////////////////////////////////////////////////
		// DEBUG
		//

		private static final boolean DEBUG_CROP = false;
		private static final String CROP_TAG = CropEffect.class.getSimpleName();
				
		private void debugCrop(String string, Object... params) {
			if (DEBUG_CROP) {
				Log.d(CROP_TAG, String.format(Locale.US, string, params));
			}
		}
		
		@SerializedName("Crop")
		private ROIEffect.ROI crop = null;

		@SerializedName("CropRotation")
		private float cropRotation = 0;
		
		private transient List<GlfxEffect> linkedGLFXs = null;
		
		/**
		 * Gson skips this transient field, and setLinkedGLFX and unlinkGLFX recreate it when it is
		 * null.
		 */
		private transient Object mCropEffectLock = new Object();

		public static float getCropRotationOf(CropEffect effect) {
			return effect.cropRotation;
		}
		
		/**
		 * The crop must be non-null whenever a GLFX is linked. An existing Crop parameter has its
		 * box edges written in place and notifyLinks is called so that dependents see the change;
		 * a missing one is created from the crop edges.
		 */
		private void updateGLFXCrop() {
			if (linkedGLFXs == null) {
		    	return;			
	    	}
			debugCrop("updateGLFXCrop(), linkedGLFX count %d", linkedGLFXs.size());
			synchronized (mCropEffectLock) {
	    		for (final GlfxEffect linkedGLFX : linkedGLFXs) {
	    			debugCrop("  updateGLFXCrop to %s", linkedGLFX);
	    			BoundingBoxParam cropParam = (BoundingBoxParam) linkedGLFX.getParameter("Crop");
	    			if (cropParam == null) {
	    				debugCrop("    updateGLFXCrop, create Crop param as (%f, %f) ~ (%f, %f)", ROIEffect.ROI.getLeftOf(crop), ROIEffect.ROI.getTopOf(crop), ROIEffect.ROI.getRightOf(crop), ROIEffect.ROI.getBottomOf(crop));
	    				cropParam = new BoundingBoxParam(ROIEffect.ROI.getLeftOf(crop), ROIEffect.ROI.getTopOf(crop), ROIEffect.ROI.getRightOf(crop), ROIEffect.ROI.getBottomOf(crop));
	    				cropParam.name = "Crop";
	    				linkedGLFX.addParameter(cropParam);
	    			} else {
	    				debugCrop("    updateGLFXCrop, set Crop param as (%f, %f) ~ (%f, %f)", ROIEffect.ROI.getLeftOf(crop), ROIEffect.ROI.getTopOf(crop), ROIEffect.ROI.getRightOf(crop), ROIEffect.ROI.getBottomOf(crop));
	    			    float l = ROIEffect.ROI.getLeftOf(crop);
	    			    float t = ROIEffect.ROI.getTopOf(crop);
	    			    float r = ROIEffect.ROI.getRightOf(crop);
	    			    float b = ROIEffect.ROI.getBottomOf(crop);
	    				BoundingBoxParam.BoundingBox box = cropParam.value;
		    			box.left = l;
		    			box.top = t;
		    			box.right = r;
		    			box.bottom = b;
		    			cropParam.notifyLinks();
	    			}
	    			FloatParam rotationParam = (FloatParam) linkedGLFX.getParameter("CropRotation");
	    			if (rotationParam == null) {
	    			    debugCrop("    updateGLFXCrop, create CropRotation param as %f", cropRotation);
	    			    rotationParam = new FloatParam(90, -45, cropRotation);
	    			    rotationParam.name = "CropRotation";
	    			    linkedGLFX.addParameter(rotationParam);
	    			} else {
	    			    debugCrop("    updateGLFXCrop, set CropRotation param as %f", cropRotation);
	    			    rotationParam.setValue(cropRotation);
	    			}
	    		}
			}
		}

	    @Override
	    public Object clone() throws CloneNotSupportedException {
	    	// The crop must be non-null here. The clone gets its own crop ROI and lock and starts
	    	// with no linked GLFXs.
	    	CropEffect theClone = (CropEffect) super.clone();
	    	theClone.crop = (ROIEffect.ROI) crop.clone();
	    	theClone.mCropEffectLock = new Object();
	    	theClone.linkedGLFXs = null;
	    	return theClone;
	    }
	    
		public CropEffect copy() {
			try {
				return (CropEffect) clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

		@Override
	    public boolean equals(Object o) {
			// Equal when the crop ROIs match, opacity included, and the rotations are exactly
			// equal.
			if (o != null && o instanceof CropEffect) {
				CropEffect e = (CropEffect) o;
				if (!crop.equals(e.crop)) {
					return false;
				}
				if (cropRotation != e.cropRotation) {
					return false;
				}
				return true;
			} else {
				return false;
			}
	    }
		
		public float getCropAspectRatio() {
	    	// Example: a crop 0.8 wide and 0.45 high gives about 1.78; a crop of zero height gives
	    	// infinity, or NaN if the width is also zero.
	    	return crop.getWidth() / crop.getHeight();
	    }

	    public ROIEffect.ROI getCropROI() {
			return crop;
		}
	    
	    public float getCropRotation() {
			return cropRotation;
		}

		public void setCropROI(ROIEffect.ROI roi) {
	    	debugCrop("setCropROI(): %s", roi);
			// Stores the caller's ROI object itself rather than a copy, then pushes it to the
			// linked GLFXs.
			crop = roi;
			updateGLFXCrop();
	    }
		
		public void setCropRotation(float rotation) {
	    	debugCrop("setCropRotation(): %f", rotation);
			cropRotation = rotation;
			updateGLFXCrop();
	    }
		
		/**
		 * Duplicates are ignored, and every linked GLFX is refreshed afterwards, not only the new
		 * one.
		 */
		public void setLinkedGLFX(GlfxEffect effect) {
			if (mCropEffectLock == null) {
	        		mCropEffectLock = new Object();
			}
			synchronized (mCropEffectLock) {
		    	if (linkedGLFXs == null) {
		    		linkedGLFXs = new ArrayList<GlfxEffect>();
		    	}
		    	if (!linkedGLFXs.contains(effect)) {
		    		linkedGLFXs.add(effect);
		    	}
			}
	    	debugCrop("setLinkedGLFX(%s), result linked count %d", effect, linkedGLFXs.size());
	    	updateGLFXCrop();
	    }

        @Override
	    public String toString() {
            return "[CropEffect " + hashCode() + ", crop " + crop + ", cropRotation " + cropRotation + "]";
        }
	    
		/**
		 * Returns false when nothing is linked or the GLFX is not found.
		 */
		public boolean unlinkGLFX (GlfxEffect effect) {
			boolean ret = false;
			if (mCropEffectLock == null) {
	    		mCropEffectLock = new Object();
			}
			synchronized (mCropEffectLock) {
		    	if (linkedGLFXs == null) {
		    		return false;
		    	}
		        ret = linkedGLFXs.remove(effect);
		    	debugCrop("unlinkGLFX(%s): %b, remaining linked count %d", effect, ret, linkedGLFXs.size());
				return ret;
			}
	    }
		
		/**
		 * Keeps the given ROI by reference; linkedGLFXs stays null until the first setLinkedGLFX.
		 */
		public CropEffect(ROIEffect.ROI cropROI, float cropROIRotationDegree) {
			debugCrop("CropEffect(), cropROI %s, cropRotation %f", cropROI, cropROIRotationDegree);
			crop = cropROI;
			cropRotation = cropROIRotationDegree;
		}
		
		public CropEffect(ROIEffect.ROI cropROI) {
			this(cropROI, 0);
		}
	}

	/**
	 * Each constant encodes its angle plus a flip digit in the ones place: 0 for none, 1 vertical,
	 * 2 horizontal, 3 both.
	 */
	public static enum UserRotation {
		USER_ROTATION_0(0),	// normal orientation
		USER_ROTATION_90(90),
		USER_ROTATION_180(180),
		USER_ROTATION_270(270),
		USER_ROTATION_V_FLIP_0(1),
		USER_ROTATION_V_FLIP_90(91),
		USER_ROTATION_V_FLIP_180(181),
		USER_ROTATION_V_FLIP_270(271),
		USER_ROTATION_H_FLIP_0(2),
		USER_ROTATION_H_FLIP_90(92),
		USER_ROTATION_H_FLIP_180(182),
		USER_ROTATION_H_FLIP_270(272),
		USER_ROTATION_HV_FLIP_0(3),
		USER_ROTATION_HV_FLIP_90(93),
		USER_ROTATION_HV_FLIP_180(183),
		USER_ROTATION_HV_FLIP_270(273);
		
		private final int
		degreeEncoded,	// input angle, 0/90/180/270, plus the selected flip type
		
		degree,			// rotation angle in degree, 0/90/180/270
		
		flipType;		// 0 for none; 1, 2, 3 for vertical, horizontal, hv flip
		
		/**
		 * Splits the code with a remainder of 10. Example: 182 gives flipType 2 and degree 180,
		 * and 93 gives flipType 3 and degree 90.
		 */
		private UserRotation(int degree) {
			degreeEncoded = degree;
			flipType = degreeEncoded % 10;
			this.degree = degreeEncoded - flipType;
		}
		
		public int getDegree() {
			return degree;
		}

		public int getFlipType() {
			return flipType;
		}

	    /**
	     * A flip type of 3 counts as both a horizontal and a vertical flip.
	     */
	    public boolean isHorizontalFlip() {
	        return 2 == flipType || 3 == flipType;
	    }
	    
	    public boolean isVerticalFlip() {
	        return 1 == flipType || 3 == flipType;
	    }

	    /**
	     * Returns the encoded value, which as() maps back to the same constant.
	     */
	    public int toInt() {
	    	return degreeEncoded;
	    }
	    
		@Override
		public String toString() {
			return "{degreeEncoded:" + degreeEncoded + 
					",degree:" + degree + 
					",flipType:" + flipType + "}";
		}
		
		// translate int value to UserRotation
		public static UserRotation as(final int degree) {
	        // Codes not listed, such as 45 or 360, fall back to USER_ROTATION_0.
	        UserRotation ur = USER_ROTATION_0;
	        switch (degree) {
			case 0:
				ur = USER_ROTATION_0;
				break;
			case 1:
				ur = USER_ROTATION_V_FLIP_0;
				break;
			case 2:
				ur = USER_ROTATION_H_FLIP_0;
				break;
			case 3:
				ur = USER_ROTATION_HV_FLIP_0;
				break;
			case 90:
				ur = USER_ROTATION_90;
				break;
			case 91:
				ur = USER_ROTATION_V_FLIP_90;
				break;
			case 92:
				ur = USER_ROTATION_H_FLIP_90;
				break;
			case 93:
				ur = USER_ROTATION_HV_FLIP_90;
				break;
			case 180:
				ur = USER_ROTATION_180;
				break;
			case 181:
				ur = USER_ROTATION_V_FLIP_180;
				break;
			case 182:
				ur = USER_ROTATION_H_FLIP_180;
				break;
			case 183:
				ur = USER_ROTATION_HV_FLIP_180;
				break;
			case 270:
				ur = USER_ROTATION_270;
				break;
			case 271:
				ur = USER_ROTATION_V_FLIP_270;
				break;
			case 272:
				ur = USER_ROTATION_H_FLIP_270;
				break;
			case 273:
				ur = USER_ROTATION_HV_FLIP_270;
				break;
	        }
	        return ur;
		}
	};

}
