/*
 * Holds one item's place on an editing timeline (begin and end in microseconds, rotation,
 * validity, template reference), plus its audio settings and a store of keyframes keyed by
 * progress. Audio state is kept twice: once in serialized fields and keyframe tracks, and once in
 * a transient AudioFX that getAudioFx builds lazily from them after a MovieClip2 is attached.
 * Every audio setter except setVolume first stores its field and then pushes the value into the
 * AudioFX. With no clip attached, the setter only records the value. Volume keyframes are synced
 * both ways: from the store into AudioFX (getAudioFx, updateAudioFx, clone) and from AudioFX back
 * into the store (resetAudioFx, reverseVolumeKeyFrame).
 */
package com.torletro.cheetah.movie;

import com.torletro.cesar.audiofx.AudioFX;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Implements Cloneable so that the super.clone call inside clone succeeds; copy wraps that call.
 */
public class TimelineUnit implements Cloneable {
    private static final String TAG = "TimelineUnit";
    private static final boolean DEBUG = false;

    /**
     * The first six type values are distinct powers of two, one bit each.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TITLE = 1 << 1;
    public static final int TYPE_AUDIO = 1 << 2;
    public static final int TYPE_PIP = 1 << 3;
    public static final int TYPE_PARTICLE = 1 << 4;
    public static final int TYPE_EFFECT_CLIP = 1 << 5;
    public static final int TYPE_MOTION_GRAPHICS = 18;

    @SerializedName("valid")
    private boolean mValid = true;

    @SerializedName("volume")
    private float mVolume = 1;

    @SerializedName("beginUs")
    private long mBeginUs;

    @SerializedName("endUs")
    private long mEndUs;

    @SerializedName("isMute")
    private boolean mIsMute = false;

    @SerializedName("fadeInDurationUs")
    private long mFadeInDurationUs = 0L; // us

    @SerializedName("fadeOutDurationUs")
    private long mFadeOutDurationUs = 0L;   // us

    @SerializedName("UserRotate")
    private int mUserRotate = 0;

    @SerializedName("keyframe")
    private Keyframes keyframeManager = new Keyframes();

    @SerializedName("referenceTemplateId")
    private String mReferenceTemplateId;  // String for the template id reference

    @SerializedName("timelineClip")
    private MovieClip2 mTimelineClip;

    @SerializedName("audioEffectType")
    private int mAudioEffectType = 0;

    @SerializedName("timeStretch")
    private boolean mTimeStretch;

    @SerializedName("audioDeNoise")
    private boolean mAudioDeNoise;

    @SerializedName("audioDeNoiseStrength")
    private int mAudioDeNoiseStrength;

    /**
     * Not serialized. After deserialization it is rebuilt by getAudioFx from the serialized fields
     * and the VOLUME keyframe track.
     */
    private transient AudioFX mAudioFx;

    public MovieClip2 getTimelineClip() {
        return mTimelineClip;
    }

    public int getAudioEffect() {
        return mAudioEffectType;
    }

    public void setTimelineClip(MovieClip2 timelineClip) {
        this.mTimelineClip = timelineClip;
    }

    public void setVolume(float volume) {
        // Clamps to the range 0 to 2: 2.5 is stored as 2, and -1 is stored as 0. The value reaches
        // AudioFX on the next getAudioFx call, not here.
        this.mVolume = Math.max(Math.min(volume, 2), 0);
    }

    public float getVolume() {
        return this.mVolume;
    }

    public void setAudioEffect(int audioEffect) {
        // The field is assigned before getAudioFx runs because a newly created AudioFX copies the
        // fields. This ordering is shared by the other audio setters.
        mAudioEffectType = audioEffect;

        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        audioFX.setEffectType(mAudioEffectType);
    }

    public boolean isTimeStretch() {
        return mTimeStretch;
    }

    public void setTimeStretch(boolean timeStretch) {
        mTimeStretch = timeStretch;
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        audioFX.setTimeStretch(mTimeStretch);
    }

    public boolean getAudioDeNoise() {
        return mAudioDeNoise;
    }

    public void setAudioDeNoise(boolean denoise) {
        mAudioDeNoise = denoise;
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        audioFX.setDeNoise(mAudioDeNoise);
    }

    public int getAudioDeNoiseStrength() {
        return mAudioDeNoiseStrength;
    }

    public void setAudioDeNoiseStrength(int deNoiseStrength) {
        mAudioDeNoiseStrength = deNoiseStrength;
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        audioFX.setDeNoiseStrength(mAudioDeNoiseStrength);
    }

    private AudioFX createDefaultAudioFX() {
        // The fade-out start is out-time minus fade-out length. For example, an out-time of
        // 10_000_000 with a fade of 1_000_000 starts the fade at 9_000_000. The caller must ensure
        // mTimelineClip is not null.
        return new AudioFX(
                isMute() ? 0.f: getVolume(),
                mTimelineClip.getInTimeUs(),
                getFadeInDurationUs(),
                mTimelineClip.getOutTimeUs() - getFadeOutDurationUs(),
                getFadeOutDurationUs());
    }

    public AudioFX getAudioFx() {
        // Returning null here is what every caller treats as "no audio available".
        if (mTimelineClip == null) {
            return null;
        }

        if (mAudioFx == null) {
            // Created once per unit and then reused, so later changes must be pushed into it
            // explicitly.
            mAudioFx = createDefaultAudioFX();
            mAudioFx.setEffectType(mAudioEffectType);
            mAudioFx.setTimeStretch(mTimeStretch);
            mAudioFx.setDeNoise(mAudioDeNoise);
            mAudioFx.setDeNoiseStrength(mAudioDeNoiseStrength);

            // Seeds the new AudioFX with the VOLUME track. The cast assumes every keyframe in that
            // track is a WeightKeyframe.
            if (keyframeManager != null) {
                Collection<Effect2> keyFrames = keyframeManager.getKeyframeValues(Keyframes.VOLUME);
                for (WeightKeyframe keyFrame : (Collection<WeightKeyframe>) (Collection) keyFrames) {
                    mAudioFx.setKeyFrame(keyFrame.getTimeUs(), keyFrame.getValue());
                }
            }
        } else {
            // On each later call, the gain is re-derived from the mute flag and volume; this is
            // how setVolume changes reach an existing AudioFX.
            mAudioFx.setGainWeight(isMute() ? 0.f : getVolume());
        }

        return mAudioFx;
    }

    public void setBeginUs(long beginUs) {
        this.mBeginUs = beginUs;
    }

    public void setEndUs(long endUs) {
        this.mEndUs = endUs;
    }

    public void setFadeInDurationUs(long fadeInDuration) {
        this.mFadeInDurationUs = fadeInDuration;
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        // The fade start is re-read from the clip, so a changed in-time is picked up together with
        // the new length.
        audioFX.setFadeIn(mTimelineClip.getInTimeUs(), getFadeInDurationUs());
    }

    public void setFadeOutDurationUs(long fadeOutDuration) {
        this.mFadeOutDurationUs = fadeOutDuration;
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        // The fade-out start moves along with its length: at an out-time of 10_000_000, a length
        // of 2_000_000 makes the fade begin at 8_000_000.
        audioFX.setFadeOut(mTimelineClip.getOutTimeUs() - getFadeOutDurationUs(), getFadeOutDurationUs());
    }

    /**
     * get the timleine range of the unit.
     * @return timeline rangeUs
     */
    public long getTLDurationUs() {
        // Span on the timeline, for example begin 3_000_000 and end 8_000_000 give 5_000_000; it
        // goes negative if end is before begin.
        return mEndUs - mBeginUs;
    }

    public long getBeginUs() {
        return mBeginUs;
    }

    public long getEndUs() {
        return mEndUs;
    }


    public long getFadeInDurationUs() {
        return this.mFadeInDurationUs;
    }

    public long getFadeOutDurationUs() {
        return this.mFadeOutDurationUs;
    }

    public void setMute(boolean mute) {
        this.mIsMute = mute;
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }
        // Passes isMute() rather than the argument, so the AudioFX always matches the stored
        // field.
        audioFX.setMute(isMute());
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setValid(boolean valid) {
        this.mValid = valid;
    }

    public boolean isValid() {
        return this.mValid;
    }

    public void setUserRotate(int userRotate) {
        // Keeps the sign: 450 becomes 90, -90 stays -90, and 720 becomes 0.
        this.mUserRotate = userRotate%360;
    }

    public int getUserRotate() {
        return this.mUserRotate;
    }
    public String getReferenceTemplateId() {
        return this.mReferenceTemplateId;
    }
    public void setReferenceTemplateId(String templateId) {
        this.mReferenceTemplateId = templateId;
    }

    /**
     * Get volume by specific time. If the unit is muted and has no
     * volume key frame, return the set volume instead.
     *
     * @param timeUs the specific time in us
     * @return volume ratio
     */
    public float getVolumeByTime(long timeUs) {
        // With no clip, the volume is reported as 0 whatever the stored volume is.
        if (getAudioFx() == null) {
            return 0;
        }

        // A muted unit without volume key frames reports its set volume.
        if (isMute() && !hadVolumeKeyFrame()) {
            return getVolume();
        } else {
            return (float)mAudioFx.evaluateValue(timeUs);
        }
    }

    /**
     * Create a volume key frame at the given progress, weighted by
     * the volume at that time.
     *
     * @param progress the progress
     * @return volume key frame
     */
    public WeightKeyframe getVolumeKeyFrame(float progress) {
        if (getAudioFx() == null) {
            return null;
        }

        // Progress is a fraction of the clip's original duration, for example 0.25 of 8_000_000
        // gives 2_000_000.
        long timeUs = (long)(mTimelineClip.getOriginalDurationUs() * progress);

        WeightKeyframe volumeKeyFrame = new WeightKeyframe(progress);
        volumeKeyFrame.setTimeUs(timeUs);
        // The weight is sampled from the current AudioFX curve, so it reflects any keyframes
        // already set at or around that time.
        volumeKeyFrame.setWeight(getVolumeByTime(timeUs));

        return volumeKeyFrame;
    }

    /**
     * Get the number of volume key frames in the audio effect.
     */
    public int getVolumeKeyFrameCount() {
        if (getAudioFx() == null) {
            return 0;
        }
        return mAudioFx.getKeyFrameCount();
    }

    /**
     * Get key frames time and weight map.
     *
     * @return key frames map
     */
    public HashMap<Long, Float> getVolumeKeyFrameMap() {
        if (getAudioFx() == null) {
            return null;
        }

        HashMap<Long, Float> keyFrameMap = new HashMap<>();

        if (getAudioFx() != null) {

            // Copies time-to-weight pairs from AudioFX by index; if two frames share a time, the
            // later index wins in the map.
            int size = mAudioFx.getKeyFrameCount();
            for(int i = 0; i < size; ++i) {
                keyFrameMap.put(mAudioFx.getKeyFrameTime(i), (float)mAudioFx.getKeyFrameWeight(i));
            }
        }

        return keyFrameMap;
    }

    public boolean isManualVolumeKeyFrameExist() {
        // Once a clip is present, getAudioFx cannot return null, so the map below is never null.
        if (mTimelineClip == null) {
            return false;
        }

        final HashMap<Long, Float> keyFrameMap = getVolumeKeyFrameMap();
        final int nKeyFrames = keyFrameMap.size();

        if (nKeyFrames == 0) {
            return false;
        } else if (nKeyFrames == 1 || nKeyFrames == 3 || nKeyFrames > 4) {
            return true;
        }

        final float trackVolume = getVolume();
        final long inTimeUs = mTimelineClip.getInTimeUs();
        final long originalDurationUs = mTimelineClip.getInTimeUs();
        final long outTimeUs = mTimelineClip.getOutTimeUs();

        // nKeyFrames == 2 || nKeyFrames == 4

        SortedSet<Long> sortedTimes = new TreeSet<>(keyFrameMap.keySet());
        // The map is unordered, so times are sorted to find the first and last frames.
        final long timeFrame0Us = sortedTimes.first();
        final long timeFrameLastUs = sortedTimes.last();

        if (nKeyFrames == 2) {
            // Two frames are treated as not manual only when they are exactly 2_000_000 us apart
            // and exactly one weight is zero. For example, 0 at 0 and 1 at 2_000_000 gives false;
            // 0.5 at both ends gives true.
            if (Math.abs(timeFrame0Us - timeFrameLastUs) != 2000 * 1000) {//2s vs (2s~4s)
                return true;
            } else {
                if (keyFrameMap.get(timeFrame0Us) == 0 && keyFrameMap.get(timeFrameLastUs) == 0) {//0 vs (2s)
                    return true;
                }
                if ((keyFrameMap.get(timeFrame0Us) != 0 && keyFrameMap.get(timeFrameLastUs) != 0)){//1 vs (2s)
                    return true;
                }
            }
        } else {//nKeyFrames == 4
            long timeFrame1Us;
            long timeFrame2Us;
            sortedTimes.remove(timeFrame0Us);
            timeFrame1Us = sortedTimes.first();
            sortedTimes.remove(timeFrame1Us);
            timeFrame2Us = sortedTimes.first();

            // Four frames are treated as not manual only when the first pair and last pair are
            // each 2_000_000 us apart and the weights follow zero, non-zero, non-zero, zero.
            if (Math.abs(timeFrame0Us - timeFrame1Us) != 2000 * 1000
                || Math.abs(timeFrame2Us - timeFrameLastUs) != 2000 * 1000) {//2s,2s vs (2s~4s, 5s~6s)
                return true;
            } else {
                if (!(keyFrameMap.get(timeFrame0Us) == 0 && keyFrameMap.get(timeFrame1Us) != 0
                    && keyFrameMap.get(timeFrame2Us) != 0 && keyFrameMap.get(timeFrameLastUs) == 0)) {//0,1,1,0 vs (2s,2s)
                    return true;
                }
            }
        }

        // Reached only when the frames match one of the recognized two- or four-frame shapes.
        return false;
    }

    public void resetAudioFx(TimelineUnit sourceUnit) {
        if (getAudioFx() == null) {
            return;
        }

        // Each setter pushes its value into this unit's AudioFX; setVolume does not, so the gain
        // is reapplied by the map overload called below.
        setMute(sourceUnit.isMute());
        setVolume(sourceUnit.getVolume());
        setFadeInDurationUs(sourceUnit.getFadeInDurationUs());
        setFadeOutDurationUs(sourceUnit.getFadeOutDurationUs());
        setTimeStretch(sourceUnit.isTimeStretch());
        setAudioEffect(sourceUnit.getAudioEffect());
        setAudioDeNoise(sourceUnit.getAudioDeNoise());
        setAudioDeNoiseStrength(sourceUnit.getAudioDeNoiseStrength());

        // If the source has no clip, its map is null and this unit's keyframes are left unchanged.
        resetAudioFx(sourceUnit.getVolumeKeyFrameMap());
    }

    public void resetAudioFx(HashMap<Long, Float> referenceKeyFrameMap) {
        AudioFX audioFX = getAudioFx();
        if (audioFX == null) {
            return;
        }

        // Reset audio to default
        audioFX.setGainWeight(isMute() ? 0 : getVolume());
        // Fades are re-anchored to this unit's clip times, not to the source's clip times.
        audioFX.setFadeIn(mTimelineClip.getInTimeUs(), getFadeInDurationUs());
        audioFX.setFadeOut(mTimelineClip.getOutTimeUs() - getFadeOutDurationUs(), getFadeOutDurationUs());
        // A null map keeps the existing keyframes, while an empty map clears them.
        if (referenceKeyFrameMap != null) {
            audioFX.clearKeyFrames();
            for (Map.Entry<Long, Float> entry : referenceKeyFrameMap.entrySet()) {
                audioFX.setKeyFrame(entry.getKey(), entry.getValue());
            }
        }

        // Also update the keyframemanager
        if (referenceKeyFrameMap != null) {
            // The VOLUME track is rebuilt only after AudioFX holds every new frame, so each weight
            // read back through getVolumeKeyFrame comes from the finished curve.
            keyframeManager.removeTrack(Keyframes.VOLUME);
            for (Map.Entry<Long, Float> entry : referenceKeyFrameMap.entrySet()) {
                // Converts the time back to progress; getVolumeKeyFrame then multiplies by the
                // same original duration to recover the time.
                WeightKeyframe volumeKeyFrame = getVolumeKeyFrame(entry.getKey() / (float)mTimelineClip.getOriginalDurationUs());
                addKeyFrame(Keyframes.VOLUME, volumeKeyFrame);
            }
        }
    }

    public void reverseVolumeKeyFrame() {
        if (getAudioFx() == null) {
            return;
        }

        final HashMap<Long, Float> keyFrameMap = getVolumeKeyFrameMap();
        // With no frames there is nothing to mirror, and the fade lengths are left unswapped.
        if (keyFrameMap == null || keyFrameMap.size() == 0) {
            return;
        }

        // AudioFX
        mAudioFx.clearKeyFrames();
        // keyframemanager
        keyframeManager.removeTrack(Keyframes.VOLUME);

        // do reverse
        long outTimeUs = mTimelineClip.getOutTimeUs();
        for (Map.Entry<Long, Float> entry : keyFrameMap.entrySet()) {
            // Mirrors each time about the clip's out-time: with an out-time of 10_000_000, a frame
            // at 2_000_000 moves to 8_000_000.
            long timeUs = outTimeUs - entry.getKey();

            // for AudioFX
            mAudioFx.setKeyFrame(timeUs, entry.getValue());

            // for keyframemanager
            WeightKeyframe volumeKeyFrame = getVolumeKeyFrame(timeUs / (float)mTimelineClip.getOriginalDurationUs());
            addKeyFrame(Keyframes.VOLUME, volumeKeyFrame);
        }

        // Swaps the stored fade-in and fade-out lengths; only the fields change here.
        if (mFadeInDurationUs != mFadeOutDurationUs) {
            long temp = mFadeInDurationUs;
            mFadeInDurationUs = mFadeOutDurationUs;
            mFadeOutDurationUs = temp;
        }
    }

    /**
     * addKeyFrame and deleteKeyFrame touch only the keyframe store, so this replays the whole
     * VOLUME track into AudioFX to bring the two back into line.
     */
    public void updateAudioFx() {
        if (getAudioFx() == null) {
            return;
        }

        Collection<Effect2> keyFrames = keyframeManager.getKeyframeValues(Keyframes.VOLUME);
        mAudioFx.clearKeyFrames();
        for (WeightKeyframe keyFrame : (Collection<WeightKeyframe>) (Collection) keyFrames) {
            mAudioFx.setKeyFrame(keyFrame.getTimeUs(), keyFrame.getValue());
        }
    }

    public void addKeyFrame(String groupName, Effect2 keyFrame) {
        keyframeManager.addKeyframe(groupName, keyFrame);
    }

    public Effect2 getKeyFrame(String groupName, Float progress) {
        // Exact lookup by progress key; returns null when no keyframe sits at exactly that
        // progress.
        return getKeyFrames(groupName).get(progress);
    }

    public Effect2 getKeyFrame(String groupName, Float progress, Float delta) {
        SortedMap<Float, Effect2> keyframes = keyframeManager.getKeyframes(groupName);
        SortedMap<Float, Effect2> reverseKeyframeMap;
        Iterator it;
        Map.Entry keyframe;

        if (null == keyframes) {
            return null;
        }

        // An exact match is preferred over any keyframe that is merely close.
        Effect2 keyFrame = getKeyFrame(groupName, progress);

        if (null != keyFrame) {
            return keyFrame;
        }

        // Scanning in descending progress means that when several keys lie within delta, the
        // largest one wins.
        reverseKeyframeMap = new TreeMap<Float, Effect2>(Collections.<Float>reverseOrder());
        reverseKeyframeMap.putAll(keyframes);

        it = reverseKeyframeMap.entrySet().iterator();
        while (it.hasNext()) {
            keyframe = (Map.Entry) it.next();
            // For example, with keys 0.4 and 0.5, progress 0.45 and delta 0.1, the key 0.5 is
            // returned; a delta of 0.05 finds neither, since the test is strict.
            if (Math.abs((float) keyframe.getKey() - progress) < delta) {
                return (Effect2) keyframe.getValue();
            }
        }

        return null;
    }

    public SortedMap<Float, Effect2> getKeyFrames(String groupName) {
        return keyframeManager.getKeyframes(groupName);
    }

    public SortedMap<Float, Effect2> getCopiedKeyFrames(String groupName) {
        return keyframeManager.getCopiedKeyFramesMap(groupName);
    }

    public boolean hasKeyFrames(String groupName) {
        // True only when the track exists and holds at least one keyframe.
        if (keyframeManager.getTrackNames().contains(groupName)) {
            SortedMap<Float, Effect2> keyframeMap = keyframeManager.getKeyframes(groupName);
            if(keyframeMap.size() > 0) {
                return true;
            }
        }

        return false;
    }

    public void deleteKeyFrame(String groupName, Float progress) {
        keyframeManager.deleteKeyFrame(groupName, progress);
    }

    public void deleteKeyFrameGroup(String groupName) {
        keyframeManager.removeTrack(groupName);
    }

    public boolean hadVolumeKeyFrame() {
        // Counts frames in AudioFX, not in the keyframe store, and gives false when there is no
        // clip.
        return getVolumeKeyFrameCount() > 0;
    }

    public boolean hasNextKeyFrame(String groupName, Float value) {
        return keyframeManager.nextKeyFrame(groupName, value) != null;
    }

    public boolean hasPreviousKeyFrame(String groupName, Float value) {
        return keyframeManager.previousKeyFrame(groupName, value) != null;
    }

    public Effect2 duplicateNextKeyFrame(String groupName, Float value) {
        Effect2 nextKeyframe = keyframeManager.nextKeyFrame(groupName, value);

        if (null == nextKeyframe) {
            return null;
        }

        // Reuses the neighbouring keyframe's value at the given progress; returns null when there
        // is no neighbour in that direction.
        return keyframeManager.keyframeWithNewProgress(value, groupName, nextKeyframe);
    }

    public Effect2 duplicatePreviousKeyFrame(String groupName, Float value) {
        Effect2 previousKeyframe = keyframeManager.previousKeyFrame(groupName, value);

        if (null == previousKeyframe) {
            return null;
        }

        return keyframeManager.keyframeWithNewProgress(value, groupName, previousKeyframe);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {

        // Shallow copy: all primitives are carried over, but the reference fields still point at
        // this unit's objects until they are replaced below.
        TimelineUnit cloneUnit = (TimelineUnit) super.clone();

        // clone timeline clip
        MovieClip2 clipClone = mTimelineClip;
        if (clipClone != null) {
            // The clone gets its own clip, so changing the clip's times on one unit leaves the
            // other unit's clip unchanged.
            cloneUnit.setTimelineClip((MovieClip2) mTimelineClip.clone());
        }

        if (this.keyframeManager != null) {
            // A fresh store is filled with copies, so keyframe edits on the clone do not reach
            // this unit.
            Keyframes clone = new Keyframes();

            Iterator iterator = this.keyframeManager.getTrackNames().iterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();

                Iterator<Effect2> it = this.keyframeManager.getKeyframeValues(name).iterator();

                while (it.hasNext()) {
                    Effect2 keyFrame = it.next();
                    // only volume key frames (type 3) are carried over
                    if (keyFrame.getKeyFrameType() == 3) {
                        WeightKeyframe volumeKeyFrame = (WeightKeyframe)keyFrame;

                        clone.addKeyframe(name, volumeKeyFrame.copy());
                    }
                }
            }

            cloneUnit.keyframeManager = clone;
        }

        cloneUnit.mAudioEffectType = mAudioEffectType;
        cloneUnit.mTimeStretch = mTimeStretch;
        cloneUnit.mAudioDeNoise = mAudioDeNoise;
        cloneUnit.mAudioDeNoiseStrength = mAudioDeNoiseStrength;

        // If this unit never built an AudioFX, the clone keeps a null reference and builds its own
        // lazily on first use.
        if (mAudioFx != null) {
            // Built from this unit's clip and fields, which hold the same values as the clone's,
            // and replaces the AudioFX reference the shallow copy carried over.
            cloneUnit.mAudioFx = createDefaultAudioFX();
            if (keyframeManager != null) {
                Iterator<Effect2> iterator = keyframeManager.getKeyframeValues(Keyframes.VOLUME).iterator();
                cloneUnit.mAudioFx.clearKeyFrames();

                while (iterator.hasNext()) {
                    WeightKeyframe keyFrame = (WeightKeyframe) iterator.next();
                    // Seeds the clone's AudioFX from this unit's VOLUME track, the same frames
                    // that were copied into the clone's store above.
                    cloneUnit.mAudioFx.setKeyFrame(keyFrame.getTimeUs(), keyFrame.getValue());
                }
            }

            cloneUnit.mAudioFx.setEffectType(cloneUnit.mAudioEffectType);
            cloneUnit.mAudioFx.setTimeStretch(cloneUnit.mTimeStretch);
            cloneUnit.mAudioFx.setDeNoise(cloneUnit.mAudioDeNoise);
            cloneUnit.mAudioFx.setDeNoiseStrength(cloneUnit.mAudioDeNoiseStrength);
        }

        return cloneUnit;
    }

    public TimelineUnit copy() {
        try {
            // Returns null instead of throwing if cloning raises CloneNotSupportedException.
            return (TimelineUnit) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
