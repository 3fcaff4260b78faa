/*
 * Holds the saved settings of one audio effect clip on a movie timeline and turns them into an
 * AudioFx gain curve for playback. getRenderClip builds the AudioFx lazily. It takes the linked
 * timeline clip's in and out times, the volume, the mute flag, the fade durations and the enabled
 * volume keyframes. The AudioFx is transient, so after Gson deserialization it is rebuilt on first
 * use. The fade and time-stretch setters write their field first and then patch any existing
 * AudioFx under its lock, while addVolumeKeyframe and resetVolumeKeyframes only change the
 * keyframe store until applyVolumeKeyframes rebuilds the curve.
 */
package com.torletro.cheetah.movie;

import android.util.Pair;

import app.audio.AudioFx;
import app.effect2.InvalidKeyframeWarning;
import com.google.gson.annotations.SerializedName;
import glfx.param.KeyFrameTimeline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.locks.ReentrantLock;

public class MovieEffectClip implements Cloneable {
    @SerializedName("audioDeNoise")
    private boolean audioDeNoise;
    @SerializedName("audioDeNoiseStrength")
    private int audioDeNoiseStrength;
    @SerializedName("referenceTemplateId")
    private String referenceTemplateId;
    @SerializedName("referenceTemplateType")
    private String referenceTemplateType;
    @SerializedName("constrainInTime")
    private long constrainInTime;
    @SerializedName("constrainOutTime")
    private long constrainOutTime;
    @SerializedName("isSlotVideoEnabled")
    private boolean slotVideoEnabled;
    @SerializedName("isSlotPhotoEnabled")
    private boolean slotPhotoEnabled;
    @SerializedName("pinMasterClipUs")
    private long pinMasterClipUs;
    /**
     * Pairs of integers; super.clone copies only this reference, and clone does not replace it, so
     * a copy shares this list with its original.
     */
    @SerializedName("pinnedClips")
    private ArrayList<Pair<Integer, Integer>> pinnedClips;
    @SerializedName("beginUs")
    private long beginUs;
    @SerializedName("endUs")
    private long endUs;
    @SerializedName("timelineClip")
    private MovieClip2 timelineClip;
    /**
     * Built and cached by getRenderClip; transient, so Gson never writes it. Each direct write
     * this class makes to an AudioFx field happens while holding that AudioFx's own lock.
     */
    public transient AudioFx renderClip;
    @SerializedName("timeStretch")
    private boolean timeStretch;
    @SerializedName("slotIndex")
    private int slotIndex = -1;
    @SerializedName("slotApplyIndex")
    private int slotApplyIndex = -1;
    @SerializedName("slotAiAnimeGUID")
    private ArrayList<String> slotAiAnimeGuids = new ArrayList<>();
    @SerializedName("valid")
    private boolean valid = true;
    @SerializedName("volume")
    private float volume = 1.0f;
    @SerializedName("isMute")
    private boolean mute = false;
    @SerializedName("fadeInDurationUs")
    private long fadeInDurationUs = 0;
    @SerializedName("fadeOutDurationUs")
    private long fadeOutDurationUs = 0;
    @SerializedName("UserRotate")
    private int userRotate = 0;
    @SerializedName("keyframe")
    private Keyframes keyframes = new Keyframes();
    @SerializedName("audioEffectType")
    private int audioEffectType = 0;

    public final void setUserRotate(int i) {
        // Java's remainder keeps the sign, so 450 becomes 90 but -90 stays -90 rather than 270.
        this.userRotate = i % 360;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    public final void setVolume(float f) {
        // Clamps to 0.0..2.0, so 2.5 is stored as 2.0 and -0.3 as 0.0; an existing render clip
        // picks up the new gain on the next getRenderClip call.
        this.volume = Math.max(0.0f, Math.min(f, 2.0f));
    }

    public final void applyVolumeKeyframes() {
        // getRenderClip may create the AudioFx here; the curve is then reset and refilled from the
        // current volume track, keeping only enabled and valid keyframes.
        if (getRenderClip() != null) {
            Collection<WeightKeyframe> volumeKeyframes = (Collection<WeightKeyframe>) this.keyframes.getKeyframeValues("volume");
            this.renderClip.resetCurve();
            for (WeightKeyframe weightKeyframe : volumeKeyframes) {
                if (weightKeyframe.isEnabled() && weightKeyframe.isValid()) {
                    this.renderClip.addPoint(weightKeyframe.getTimeUs(), weightKeyframe.getValue().floatValue());
                }
            }
        }
    }

    public final void addVolumeKeyframe(WeightKeyframe weightKeyframe) {
        // Only updates the keyframe store; the render clip sees the new point after
        // applyVolumeKeyframes or when getRenderClip builds a new AudioFx.
        this.keyframes.addKeyframe("volume", weightKeyframe);
    }

    public final MovieEffectClip copy() {
        // Returns null instead of throwing when any CloneNotSupportedException is raised during
        // clone.
        try {
            return (MovieEffectClip) clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public final AudioFx getRenderClip() {
        // Without a timeline clip there are no in and out times to build from, so no AudioFx
        // exists and the setters that test for null skip their render updates.
        if (this.timelineClip == null) {
            return null;
        }
        // Gain defaults to 0.0, which the else branch keeps when the clip is muted.
        double d = 0.0d;
        if (this.renderClip == null) {
            // Ramp positions come from the timeline clip: with in time 1,000,000, out time
            // 5,000,000, fade-in 200,000 and fade-out 500,000, the fade-in starts at 1,000,000 and
            // the fade-out at 4,500,000. A muted clip starts at gain 0.0.
            AudioFx audioFx = new AudioFx(this.mute ? 0.0d : (double) this.volume, this.timelineClip.getInTimeUs(), this.fadeInDurationUs, this.timelineClip.getOutTimeUs() - this.fadeOutDurationUs, this.fadeOutDurationUs);
            this.renderClip = audioFx;
            int i = this.audioEffectType;
            // Each direct AudioFx field write takes that object's lock, one lock round per field.
            ReentrantLock lock = audioFx.lock;
            lock.lock();
            try {
                audioFx.effect = i;
            } finally {
                lock.unlock();
            }
            this.renderClip.setEnabled(this.timeStretch);
            AudioFx audioFx2 = this.renderClip;
            // The denoise flag goes into the prepared field and the denoise strength into mode.
            boolean denoiseEnabled = this.audioDeNoise;
            ReentrantLock lock2 = audioFx2.lock;
            lock2.lock();
            try {
                audioFx2.prepared = denoiseEnabled;
            } finally {
                lock2.unlock();
            }
            AudioFx audioFx3 = this.renderClip;
            int denoiseStrength = this.audioDeNoiseStrength;
            ReentrantLock lock3 = audioFx3.lock;
            lock3.lock();
            try {
                audioFx3.mode = denoiseStrength;
            } finally {
                lock3.unlock();
            }
            AudioFx audioFx4 = this.renderClip;
            boolean muted = this.mute;
            ReentrantLock lock4 = audioFx4.lock;
            lock4.lock();
            try {
                audioFx4.muted = muted;
            } finally {
                lock4.unlock();
            }
            // Enabled and valid volume keyframes become gain points; keyframes on other tracks are
            // not applied here.
            if (this.keyframes != null) {
                for (WeightKeyframe weightKeyframe : (Collection<WeightKeyframe>) this.keyframes.getKeyframeValues("volume")) {
                    if (weightKeyframe.isEnabled() && weightKeyframe.isValid()) {
                        this.renderClip.addPoint(weightKeyframe.getTimeUs(), weightKeyframe.getValue().floatValue());
                    }
                }
            }
        } else {
            // An existing AudioFx only has its gain refreshed here; its effect type, denoise and
            // muted fields are not rewritten.
            if (!this.mute) {
                d = (double) this.volume;
            }
            this.renderClip.setGain(d);
        }
        return this.renderClip;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the steps below give the copy its own
        // timeline clip, keyframes, AudioFx and GUID list.
        MovieEffectClip movieEffectClip = (MovieEffectClip) super.clone();
        MovieClip2 movieClip2 = this.timelineClip;
        if (movieClip2 != null) {
            movieEffectClip.timelineClip = (MovieClip2) movieClip2.clone();
        }
        if (this.keyframes != null) {
            movieEffectClip.keyframes = new Keyframes();
            // Only keyframes whose keyFrameType is 3 are copied, as WeightKeyframe copies; entries
            // of any other type are left out of the clone.
            for (String trackName : (Set<String>) this.keyframes.getTrackNames()) {
                for (Effect2 effect2 : (Collection<Effect2>) this.keyframes.getKeyframeValues(trackName)) {
                    if (effect2.keyFrameType == 3) {
                        movieEffectClip.keyframes.addKeyframe(trackName, ((WeightKeyframe) effect2).copy());
                    }
                }
            }
        }
        movieEffectClip.audioEffectType = this.audioEffectType;
        movieEffectClip.timeStretch = this.timeStretch;
        movieEffectClip.audioDeNoise = this.audioDeNoise;
        movieEffectClip.audioDeNoiseStrength = this.audioDeNoiseStrength;
        // The original's AudioFx is not shared. A fresh one is built from the same volume, fade
        // and timeline values; when the original has none, the copy has none either.
        if (this.renderClip != null) {
            AudioFx audioFx = new AudioFx(this.mute ? 0.0d : (double) this.volume, this.timelineClip.getInTimeUs(), this.fadeInDurationUs, this.timelineClip.getOutTimeUs() - this.fadeOutDurationUs, this.fadeOutDurationUs);
            movieEffectClip.renderClip = audioFx;
            if (this.keyframes != null) {
                // Gain points are read from the original's volume track after the new curve is
                // reset, keeping only enabled and valid keyframes.
                Iterator<WeightKeyframe> it = ((Collection<WeightKeyframe>) this.keyframes.getKeyframeValues("volume")).iterator();
                movieEffectClip.renderClip.resetCurve();
                while (it.hasNext()) {
                    WeightKeyframe next = it.next();
                    if (next.isEnabled() && next.isValid()) {
                        movieEffectClip.renderClip.addPoint(next.getTimeUs(), next.getValue().floatValue());
                    }
                }
            }
            AudioFx audioFx2 = movieEffectClip.renderClip;
            int i = movieEffectClip.audioEffectType;
            ReentrantLock lock2 = audioFx2.lock;
            lock2.lock();
            try {
                audioFx2.effect = i;
            } finally {
                lock2.unlock();
            }
            movieEffectClip.renderClip.setEnabled(movieEffectClip.timeStretch);
            AudioFx audioFx3 = movieEffectClip.renderClip;
            boolean denoiseEnabled = movieEffectClip.audioDeNoise;
            ReentrantLock lock3 = audioFx3.lock;
            lock3.lock();
            try {
                audioFx3.prepared = denoiseEnabled;
            } finally {
                lock3.unlock();
            }
            AudioFx audioFx4 = movieEffectClip.renderClip;
            int denoiseStrength = movieEffectClip.audioDeNoiseStrength;
            ReentrantLock lock4 = audioFx4.lock;
            lock4.lock();
            try {
                audioFx4.mode = denoiseStrength;
            } finally {
                lock4.unlock();
            }
            AudioFx audioFx5 = movieEffectClip.renderClip;
            boolean muted = movieEffectClip.mute;
            ReentrantLock lock5 = audioFx5.lock;
            lock5.lock();
            try {
                audioFx5.muted = muted;
            } finally {
                lock5.unlock();
            }
        }
        // ArrayList.clone is shallow, so the copy gets its own list holding the same String
        // objects.
        movieEffectClip.slotAiAnimeGuids = (ArrayList) this.slotAiAnimeGuids.clone();
        return movieEffectClip;
    }

    public final long getBeginUs() {
        return this.beginUs;
    }

    public final long getEndUs() {
        return this.endUs;
    }

    public final long getFadeInDurationUs() {
        return this.fadeInDurationUs;
    }

    public final long getFadeOutDurationUs() {
        return this.fadeOutDurationUs;
    }

    public final String getReferenceTemplateId() {
        return this.referenceTemplateId;
    }

    public final String getReferenceTemplateType() {
        return this.referenceTemplateType;
    }

    /**
     * Maps an absolute time to its position between beginUs and endUs: with begin 2,000,000 and
     * end 6,000,000, time 3,000,000 gives 0.25. Times outside the span give values below 0 or
     * above 1, and a zero span gives NaN or infinity from float division rather than an exception.
     */
    public final float timeToFraction(long j) {
        long beginUs = this.beginUs;
        return ((float) (j - beginUs)) / ((float) (this.endUs - beginUs));
    }

    /**
     * Inverse of timeToFraction: 0.25 over begin 2,000,000 and end 6,000,000 gives 2,000,000 +
     * 1,000,000 = 3,000,000. The float product is truncated toward zero.
     */
    public final long fractionToTime(float f) {
        long j = this.beginUs;
        return j + ((long) (((float) (this.endUs - j)) * f));
    }

    public final long getDurationUs() {
        return this.endUs - this.beginUs;
    }

    public final MovieClip2 getTimelineClip() {
        return this.timelineClip;
    }

    public final int getUserRotate() {
        return this.userRotate;
    }

    public final float getVolume() {
        return this.volume;
    }

    public final boolean hasVolumeKeyframes() {
        // True only when the volume track exists and has at least one entry, counting disabled or
        // invalid ones too.
        return this.keyframes.getTrackNames().contains("volume") && this.keyframes.getKeyframes("volume").size() > 0;
    }

    public final boolean isMute() {
        return this.mute;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void resetVolumeKeyframes(InvalidKeyframeWarning invalidKeyframeWarning) {
        // Rebuilds the volume track from its own entries and drops any entry that has a null key
        // or is disabled or invalid. The warning runs once per dropped entry, and the render clip
        // is not touched until applyVolumeKeyframes.
        SortedMap<Float, WeightKeyframe> keyframeMap = this.keyframes.getKeyframes("volume");
        if (!keyframeMap.isEmpty()) {
            this.keyframes.removeTrack("volume");
            for (Map.Entry<Float, WeightKeyframe> entry : keyframeMap.entrySet()) {
                Float key = entry.getKey();
                WeightKeyframe weightKeyframe = entry.getValue();
                if (key == null || !weightKeyframe.isEnabled() || !weightKeyframe.isValid()) {
                    invalidKeyframeWarning.run();
                } else {
                    addVolumeKeyframe(weightKeyframe);
                }
            }
        }
    }

    /**
     * No check keeps beginUs below endUs; both values feed getDurationUs and the fraction
     * conversions.
     */
    public final void setBeginUs(long j) {
        this.beginUs = j;
    }

    public final void setEndUs(long j) {
        this.endUs = j;
    }

    // Moves the fade-in ramp on the render clip's gain curve to the new duration.
    public final void setFadeInDurationUs(long j) {
        // Stored first, so an AudioFx that getRenderClip creates below is already built with the
        // new duration. A value of -1 in fadeInStart and fadeInEnd marks that no fade-in ramp is
        // on the curve.
        this.fadeInDurationUs = j;
        if (getRenderClip() != null) {
            long inTimeUs = this.timelineClip.getInTimeUs();
            long durationUs = this.fadeInDurationUs;
            boolean startMatches = this.renderClip.fadeInStart == inTimeUs;
            boolean endMatches = this.renderClip.fadeInEnd == inTimeUs + durationUs;
            // Nothing changes when the curve already has a ramp from the in time to the in time
            // plus the duration.
            if (!startMatches || !endMatches) {
                KeyFrameTimeline keyFrameTimeline = this.renderClip.curve;
                ReentrantLock reentrantLock = this.renderClip.lock;
                // The old ramp's two key frames are removed only when it starts elsewhere, a
                // nonzero duration is requested and a ramp exists. The gain at the old end is
                // sampled first and becomes the flat gain if the curve is left empty, so the level
                // after the fade survives.
                if (!(this.renderClip.fadeInStart == inTimeUs || durationUs == 0 || (this.renderClip.fadeInStart == -1 && this.renderClip.fadeInEnd == -1))) {
                    reentrantLock.lock();
                    try {
                        double gainAt = this.renderClip.gainAt(this.renderClip.fadeInEnd);
                        if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeInStart))) {
                            this.renderClip.dirty = true;
                        }
                        if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeInEnd))) {
                            this.renderClip.dirty = true;
                        }
                        if (keyFrameTimeline.size() == 0) {
                            this.renderClip.gain = gainAt;
                        }
                        this.renderClip.fadeInStart = -1;
                        this.renderClip.fadeInEnd = -1;
                    } finally {
                        reentrantLock.unlock();
                    }
                }
                reentrantLock.lock();
                try {
                    // A new ramp is placed only for a set in time and a nonzero duration;
                    // otherwise the else branch strips the current ramp.
                    if (!(inTimeUs == -1 || durationUs == 0)) {
                        this.renderClip.fadeInStart = inTimeUs;
                        this.renderClip.fadeInEnd = inTimeUs + durationUs;
                        // Sampled before any key frame inside the ramp is removed, so the ramp
                        // ends at the level the curve had there. For example, in time 1,000,000
                        // and duration 300,000 put 0.0 at 1,000,000 and the sampled gain at
                        // 1,300,000.
                        double gainAt2 = this.renderClip.gainAt(this.renderClip.fadeInEnd);
                        // Key frames inside the new ramp are replaced by its two end points.
                        ArrayList<Long> arrayList = new ArrayList<>();
                        int index = 0;
                        while (true) {
                            // The scan moves upward and stops at the first key past the ramp end,
                            // treating keys as ascending.
                            if (index >= keyFrameTimeline.size()) {
                                break;
                            }
                            Long l = (Long) keyFrameTimeline.getKeyAt(index);
                            if (l.longValue() >= this.renderClip.fadeInStart && l.longValue() <= this.renderClip.fadeInEnd) {
                                arrayList.add(l);
                            } else if (l.longValue() > this.renderClip.fadeInEnd) {
                                break;
                            }
                            index++;
                        }
                        // Removal waits until the scan is done, so the indexes read by getKeyAt do
                        // not shift during the scan.
                        for (Long keyFrameTime : arrayList) {
                            if (keyFrameTimeline.removeKeyFrame(keyFrameTime)) {
                                this.renderClip.dirty = true;
                            }
                        }
                        // dirty is set whenever removeKeyFrame or putValue returns true.
                        if (keyFrameTimeline.putValue(this.renderClip.fadeInStart, 0.0d)) {
                            this.renderClip.dirty = true;
                        }
                        if (keyFrameTimeline.putValue(this.renderClip.fadeInEnd, gainAt2)) {
                            this.renderClip.dirty = true;
                        }
                    } else {
                        // Skips when no ramp exists or its start equals its end. Otherwise both
                        // ramp points are removed, and the gain sampled at the old end becomes the
                        // flat gain if the curve empties.
                        if (!(this.renderClip.fadeInStart == -1 || this.renderClip.fadeInEnd == this.renderClip.fadeInStart)) {
                            double gainAt3 = this.renderClip.gainAt(this.renderClip.fadeInEnd);
                            if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeInStart))) {
                                this.renderClip.dirty = true;
                            }
                            if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeInEnd))) {
                                this.renderClip.dirty = true;
                            }
                            if (keyFrameTimeline.size() == 0) {
                                this.renderClip.gain = gainAt3;
                            }
                        }
                        this.renderClip.fadeInStart = -1;
                        this.renderClip.fadeInEnd = -1;
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
        }
    }

    // Moves the fade-out ramp on the render clip's gain curve to the new duration.
    public final void setFadeOutDurationUs(long j) {
        // Stored first for the same reason as in the fade-in setter. The ramp runs from the out
        // time minus the duration to the out time, so out 5,000,000 and duration 500,000 give
        // 4,500,000 to 5,000,000.
        this.fadeOutDurationUs = j;
        if (getRenderClip() != null) {
            long outTimeUs = this.timelineClip.getOutTimeUs();
            long durationUs = this.fadeOutDurationUs;
            long startUs = outTimeUs - durationUs;
            boolean startMatches = this.renderClip.fadeOutStart == startUs;
            if (!(this.renderClip.fadeOutEnd == startUs + durationUs) || !startMatches) {
                KeyFrameTimeline keyFrameTimeline = this.renderClip.curve;
                ReentrantLock reentrantLock = this.renderClip.lock;
                // Mirrors the fade-in removal, but samples the gain at the old ramp start, the
                // level before the fade, to keep as flat gain.
                if (!(this.renderClip.fadeOutStart == startUs || durationUs == 0 || (this.renderClip.fadeOutStart == -1 && this.renderClip.fadeOutEnd == -1))) {
                    reentrantLock.lock();
                    try {
                        double gainAt = this.renderClip.gainAt(this.renderClip.fadeOutStart);
                        if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeOutStart))) {
                            this.renderClip.dirty = true;
                        }
                        if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeOutEnd))) {
                            this.renderClip.dirty = true;
                        }
                        if (keyFrameTimeline.size() == 0) {
                            this.renderClip.gain = gainAt;
                        }
                        this.renderClip.fadeOutStart = -1;
                        this.renderClip.fadeOutEnd = -1;
                    } finally {
                        reentrantLock.unlock();
                    }
                }
                reentrantLock.lock();
                try {
                    if (!(startUs == -1 || durationUs == 0)) {
                        this.renderClip.fadeOutStart = startUs;
                        this.renderClip.fadeOutEnd = durationUs + startUs;
                        // Sampled at the new start before any clearing, so the ramp falls from the
                        // curve's level there to 0.0 at the out time.
                        double gainAt2 = this.renderClip.gainAt(startUs);
                        // Key frames inside the new ramp are replaced by its two end points.
                        ArrayList<Long> arrayList = new ArrayList<>();
                        // Scans from the last key downward and stops at the first key before the
                        // ramp start, treating keys as ascending.
                        int index = keyFrameTimeline.size() - 1;
                        while (true) {
                            if (index < 0) {
                                break;
                            }
                            Long l = (Long) keyFrameTimeline.getKeyAt(index);
                            if (l.longValue() >= this.renderClip.fadeOutStart && l.longValue() <= this.renderClip.fadeOutEnd) {
                                arrayList.add(l);
                            } else if (l.longValue() < this.renderClip.fadeOutStart) {
                                break;
                            }
                            index--;
                        }
                        for (Long keyFrameTime : arrayList) {
                            if (keyFrameTimeline.removeKeyFrame(keyFrameTime)) {
                                this.renderClip.dirty = true;
                            }
                        }
                        if (keyFrameTimeline.putValue(this.renderClip.fadeOutStart, gainAt2)) {
                            this.renderClip.dirty = true;
                        }
                        if (keyFrameTimeline.putValue(this.renderClip.fadeOutEnd, 0.0d)) {
                            this.renderClip.dirty = true;
                        }
                    } else {
                        // Skips when no ramp exists or its start equals its end; the gain sampled
                        // at the old start becomes the flat gain if the curve empties.
                        if (!(this.renderClip.fadeOutStart == -1 || this.renderClip.fadeOutEnd == this.renderClip.fadeOutStart)) {
                            double gainAt3 = this.renderClip.gainAt(this.renderClip.fadeOutStart);
                            if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeOutStart))) {
                                this.renderClip.dirty = true;
                            }
                            if (keyFrameTimeline.removeKeyFrame(Long.valueOf(this.renderClip.fadeOutEnd))) {
                                this.renderClip.dirty = true;
                            }
                            if (keyFrameTimeline.size() == 0) {
                                this.renderClip.gain = gainAt3;
                            }
                        }
                        this.renderClip.fadeOutStart = -1;
                        this.renderClip.fadeOutEnd = -1;
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
        }
    }

    public final void setReferenceTemplateId(String referenceTemplateId) {
        this.referenceTemplateId = referenceTemplateId;
    }

    public final void setTimeStretch(boolean timeStretch) {
        // Stored first, so an AudioFx built by getRenderClip already carries it; an existing one
        // is updated through setEnabled.
        this.timeStretch = timeStretch;
        if (getRenderClip() != null) {
            this.renderClip.setEnabled(timeStretch);
        }
    }

    public final void setTimelineClip(MovieClip2 movieClip2) {
        // A cached render clip is kept as it is, so it still holds the in and out times it was
        // built from.
        this.timelineClip = movieClip2;
    }
}
