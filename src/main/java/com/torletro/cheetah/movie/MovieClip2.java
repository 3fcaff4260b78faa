/*
 * Base for timed movie clips: it keeps in and out times in microseconds, a type code, template
 * references and several auto-edit and favourite flags behind plain getters and setters. Duration
 * is derived as out minus in. clone gives a shallow field copy that subclasses such as EffectClip
 * extend with deeper copies. The transient fields enabled and cut are skipped by Gson
 * serialization, unlike the fields named by SerializedName.
 */
package com.torletro.cheetah.movie;

import com.torletro.cesar.movie.Cut;
import com.google.gson.annotations.SerializedName;

/**
 * Base class of timed movie components with in and out times.
 */
public abstract class MovieClip2 implements Cloneable {
    @SerializedName("inTimeUs")
    private long inTimeUs;        ///< in time in microseconds
    @SerializedName("outTimeUs")
    private long outTimeUs;       ///< out time in microseconds
    @SerializedName("originalDurationUs")
    private long originalDurationUs;
    @SerializedName("type")
    private int type;
    @SerializedName("referenceTemplateId")
    private String referenceTemplateId;
    @SerializedName("referenceTemplateType")
    private String referenceTemplateType;
    @SerializedName("isAutoEditClipReplaceable")
    private boolean autoEditClipReplaceable;
    @SerializedName("originalAutoEditSlotDurationUs")
    private long originalAutoEditSlotDurationUs;
    @SerializedName("isPhotoOnlyInAutoEdit")
    private boolean photoOnlyInAutoEdit;

    /**
     * Transient, so it is not saved and can end up null; getEnabled turns null into FALSE and
     * stores that.
     */
    public transient Boolean enabled = Boolean.TRUE;

    /**
     * Audio ducking setting.
     */
    @SerializedName("audioDuckingData")
    private AudioDuckingData audioDuckingData = null;

    /**
     * Motion tracking setting.
     */
    @SerializedName("motionTrackingData")
    private ObjectTrackingInfo motionTrackingData = null;

    @SerializedName("isFontFromFavorite")
    private boolean fontFromFavorite = false;

    @SerializedName("isTitleTemplateFromFavorite")
    private boolean titleTemplateFromFavorite = false;

    @SerializedName("isLutFromTrending")
    private boolean lutFromTrending = false;

    /**
     * Computed on each call with no ordering check; in 1,000,000 and out 3,500,000 give 2,500,000
     * µs, and it is negative if out precedes in.
     */
    public long getDurationUs() {
        return outTimeUs - inTimeUs;
    }

    public final Boolean getEnabled() {
        if (enabled == null) {
            enabled = Boolean.FALSE;
        }
        return enabled;
    }

    /**
     * Gets original duration of this MovieClip2.
     *
     * @return original duration in microseconds.
     */
    public final long getOriginalDurationUs() {
        return originalDurationUs;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so references such as audioDuckingData,
        // motionTrackingData and cut are shared with the copy unless a subclass replaces them.
        return (MovieClip2) super.clone();
    }

    /**
     * The base clip has no transition or overlay data and returns null from both getters; callers
     * must handle that.
     */
    public TransitionEffect getTransitionData() {
        return null;
    }

    public TransitionEffect getOverlayData() {
        return null;
    }

    public final String getReferenceTemplateId() {
        return referenceTemplateId;
    }

    public final String getReferenceTemplateType() {
        return referenceTemplateType;
    }

    public final long getInTimeUs() {
        return inTimeUs;
    }

    public final long getOutTimeUs() {
        return outTimeUs;
    }

    public final int getType() {
        return type;
    }

    /**
     * EffectClip's constructor sets this to 32; the setter stores any value without checks.
     */
    public final void setType(int value) {
        type = value;
    }

    public void setInTimeUs(long inTimeInMicrosecond) {
        inTimeUs = inTimeInMicrosecond;
    }

    public void setOutTimeUs(long outTimeInMicrosecond) {
        outTimeUs = outTimeInMicrosecond;
    }

    public final void setOriginalDurationUs(long originalDurationMicrosecond) {
        originalDurationUs = originalDurationMicrosecond;
    }

    public final void setReferenceTemplateId(String referenceTemplateId_) {
        referenceTemplateId = referenceTemplateId_;
    }

    public final void setReferenceTemplateType(String referenceTemplateType_) {
        referenceTemplateType = referenceTemplateType_;
    }

    /**
     * Transient and not serialized; clone shares the same Cut object between both clips.
     */
    public transient Cut cut = null;
}
