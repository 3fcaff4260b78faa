/*
 * Describes a clip's playback speed in one of two modes: a constant factor with ease-in and
 * ease-out flags, or a map of speed keyframes with an easing flag. computeDurationUs builds a
 * TimeWarp over the in/out range and feeds it the keyframes when the map is non-null, otherwise
 * the constant speed and ease flags. A setting is the default when there are no keyframes and the
 * speed is exactly 1. clone builds a fresh instance with its own map, and equals and hashCode
 * compare only the map in keyframe mode.
 */
package com.torletro.cheetah.movie;

import app.effect.TimeWarp;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeedSettings implements Cloneable {

    public final SpeedSettings copy() {
        // clone here declares no checked exception, so copy just casts the result.
        return (SpeedSettings) clone();
    }

    public final long computeDurationUs(long inTimeUs, long outTimeUs) {
        long durationUs = 0L;

        // The choice rests only on null. An empty map still takes the keyframe path, although
        // isDefaultSpeed treats it as default.
        if (this.speedKeyFrames == null) {
            TimeWarp tw = new TimeWarp(inTimeUs, outTimeUs);
            tw.updateSectionsByEasing(this.speed, this.easeIn, this.easeOut);
            durationUs = tw.getDuration();
        } else {
            TimeWarp tw = new TimeWarp(inTimeUs, outTimeUs);
            tw.updateSectionsByKeyframes(this.speedKeyFrames, this.speedEasing);
            durationUs = tw.getDuration();
        }

        return durationUs;
    }

    public final boolean getSpeedEasing() {
        return speedEasing;
    }

    @Override
    public final Object clone() {
        // Builds a new instance instead of using Object.clone and copies all six fields. The
        // keyframe map goes into a new HashMap, so edits to one copy's map leave the other alone.
        SpeedSettings ss = new SpeedSettings();
        ss.speed = this.speed;
        ss.easeIn = this.easeIn;
        ss.easeOut = this.easeOut;
        ss.speedEasing = this.speedEasing;
        ss.speedCurve = this.speedCurve;

        if (this.speedKeyFrames == null) {
            ss.speedKeyFrames = null;
        } else {
            ss.speedKeyFrames = new HashMap<>();
            ss.speedKeyFrames.putAll(this.speedKeyFrames);
        }

        return ss;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter these settings.
     */
    public final Map getSpeedKeyFrames() {
        return this.speedKeyFrames;
    }

    public final boolean getEaseIn() {
        return easeIn;
    }

    @Override
    public final boolean equals(Object o) {
        // Null equals a default setting, matching MusicClip's treatment of null speed settings as
        // the normal speed.
        if (o == null && this.isDefaultSpeed()) {
            return true;
        }

        if (!(o instanceof SpeedSettings)) {
            return false;
        }

        SpeedSettings other = (SpeedSettings) o;

        // In keyframe mode only the maps are compared, and the speed and ease flags are ignored.
        // speedEasing and speedCurve are never compared in either mode.
        if (this.speedKeyFrames != null) {
            if (other.speedKeyFrames == null) {
                return false;
            }

            return this.speedKeyFrames.equals(other.speedKeyFrames);
        }

        return other.speedKeyFrames == null
                && this.speed == other.speed
                && this.easeIn == other.easeIn
                && this.easeOut == other.easeOut;
    }

    public final boolean getEaseOut() {
        return easeOut;
    }

    public final boolean isDefaultSpeed() {
        // Uses an exact double comparison. Speed 1.0 with a null or empty map is default, while
        // 1.0 with one keyframe or a speed of 1.0001 is not.
        return (this.speedKeyFrames==null || this.speedKeyFrames.size() == 0)
                && this.speed == 1;
    }

    /** The playback speed, 1.0 being the clip's own speed. */
    public final double getSpeedFactor() {
        return speed;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public final int hashCode() {
        // Mirrors equals: in keyframe mode only the map is hashed. Otherwise the hash covers
        // speed, the ease flags and the null map.
        if (speedKeyFrames != null) {
            return speedKeyFrames.hashCode();
        }
        Object[] hashedValues = new Object[]{
                speed,
                easeIn,
                easeOut,
                speedKeyFrames
        };

        return Arrays.hashCode(hashedValues);
    }

    @SerializedName("speed")
    private double speed = 1.0;

    @SerializedName("easeIn")
    private boolean easeIn = false;

    @SerializedName("easeOut")
    private boolean easeOut = false;

    @SerializedName("speedKeyFrames")
    private Map<Long, Double> speedKeyFrames = null;

    @SerializedName("speedEasing")
    private boolean speedEasing = false;

    @SerializedName("speedCurve")
    private String speedCurve = null;
}
