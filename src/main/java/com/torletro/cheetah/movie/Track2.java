package com.torletro.cheetah.movie;

import app.audio.AudioFx;

import com.torletro.cesar.movie.Group;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Track2 {
    public transient Group group = null;

    @SerializedName("type")
    private final int type;

    @SerializedName("timelineUnit")
    private final ArrayList<MovieEffectClip> timelineUnits;

    @SerializedName("audioGain")
    private float audioGain;

    @SerializedName("volume")
    private float volume;

    @SerializedName("valid")
    private boolean valid;

    @SerializedName("isMute")
    private boolean mute;

    @SerializedName("name")
    private String name;

    public transient AudioFx volumeCurve;

    /**
     * @param type must be 1, 2, 4 or 255
     * @throws IllegalArgumentException if type is unsupported
     */
    public Track2(int type) {
        if (type != 1
                && type != 2
                && type != 4
                && type != 255)
            throw new IllegalArgumentException("type is unsupported");

        this.type = type;
        float gain = (type == 2) ? 0.5f : 1.0f;
        audioGain = gain;
        volume = gain;
        valid = true;
        mute = false;
        timelineUnits = new ArrayList<>();
    }

    public final int getType() {
        return type;
    }

    /**
     * THREAD safe
     *
     * @param unit not null
     * @param index clamped to [0, getUnitCount()]
     */
    public final synchronized void addUnit(MovieEffectClip unit, int index) {
        index = Math.max(0, index);
        index = Math.min(index, timelineUnits.size());
        timelineUnits.add(index, unit);
    }

    public final synchronized boolean containsUnit(MovieEffectClip unit) {
        return (unit != null) && timelineUnits.contains(unit);
    }

    /**
     * THREAD safe
     *
     * @return null if NOT exists
     */
    public final synchronized MovieEffectClip getUnit(int index) {
        return index >= 0 && index < timelineUnits.size() ? timelineUnits.get(index) : null;
    }

    /** THREAD safe */
    public final synchronized int getUnitCount() {
        return timelineUnits.size();
    }

    /**
     * THREAD safe
     *
     * @return -1 if null or not found
     */
    public final synchronized int indexOfUnit(MovieEffectClip unit) {
        return (unit == null) ? -1 : timelineUnits.indexOf(unit);
    }

    /** @return true If unit is removed, or false if unit is already removed before or not added */
    public final synchronized boolean removeUnit(MovieEffectClip unit) {
        return timelineUnits.remove(unit);
    }

    /** THREAD safe */
    public final synchronized void clearUnits() {
        timelineUnits.clear();
    }

    /** Returns volume in the range [0.0, 1.0]. */
    public final float getVolume() {
        return Math.min(1.0f, Math.max(0.0f, volume));
    }

    /**
     * @param volume in the range [0.0, 1.0], any out of range value will be clamped
     */
    public final void setVolume(float volume) {
        this.volume = this.audioGain = Math.min(1.0f, Math.max(0.0f, volume));
    }

    /* THREAD safe */
    public final synchronized boolean isValid() {
        return valid;
    }

    /* THREAD safe */
    public final synchronized void setValid(boolean valid) {
        this.valid = valid;
    }

    public final boolean isMuted() {
        return mute;
    }

    public final void setMute(boolean mute) {
        this.mute = mute;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    // get end time
    public final synchronized long getDuration() {
        long duration = 0;
        final int CLIP_COUNT = timelineUnits.size();
        if (CLIP_COUNT > 0) {
            final MovieEffectClip unit = timelineUnits.get(CLIP_COUNT - 1);
            duration = unit.getEndUs();
        }
        return duration;
    }

    public final void applyVolumeCurve() {
        if (this.volumeCurve == null) {
            this.volumeCurve =
                    new AudioFx((this.mute ? 0.0 : getVolume()), -1L, 0L, -1L, 0L);
        } else {
            this.volumeCurve.setGain(this.mute ? 0.0 : getVolume());
        }
    }
}
