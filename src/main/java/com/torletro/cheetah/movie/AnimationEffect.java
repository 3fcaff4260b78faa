/*
 * Describes a transition or picture-in-picture animation with a duration in microseconds, stored
 * for Gson under the annotated names. getDurationUs swaps in a fixed length for four named
 * transitions, equals compares the names without regard to case, and clone yields a copy of the
 * three fields.
 */
package com.torletro.cheetah.movie;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AnimationEffect implements Cloneable {
    @SerializedName("txName")
    // e.g. "Whip_ZoomIn" or ""
    private String txName;
    @SerializedName("pipAnimationName")
    private String pipAnimationName;
    @SerializedName("durationUs")
    private long durationUs;

    public AnimationEffect(String txName, String pipAnimationName, long durationUs) {
        this.txName = txName;
        this.pipAnimationName = pipAnimationName;
        this.durationUs = durationUs;
    }

    public final long getDurationUs() {
        // Only a non-empty name is checked, and names match case-sensitively: "Glitch_Noise" with
        // durationUs 500000 returns 800000, while "glitch_noise" returns 500000.
        if (!TextUtils.isEmpty(txName)) {
            // Fixed transition time of 800ms for these transition effects.
            if ("Whip_ZoomIn".equals(txName) || "Glitch_Disturbance".equals(txName) || "Glitch_Disturbance2".equals(txName) || "Glitch_Noise".equals(txName))
                return 800000;
        }
        return durationUs;
    }

    public final String getPipAnimationName() {
        return pipAnimationName;
    }

    public final String getTxName() {
        return txName;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        AnimationEffect cloneObj = (AnimationEffect) super.clone();
        cloneObj.txName = this.txName;
        cloneObj.pipAnimationName = this.pipAnimationName;
        cloneObj.durationUs = this.durationUs;
        return cloneObj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        AnimationEffect another = (AnimationEffect) obj;
        // Names compare ignoring case here, unlike the exact match in getDurationUs, but the
        // duration must still match exactly.
        if (txName != null && !txName.equalsIgnoreCase(another.txName))
            return false;
        if (pipAnimationName != null && !pipAnimationName.equalsIgnoreCase(another.pipAnimationName))
            return false;
        return durationUs == another.durationUs;
    }

    @Override
    public final String toString() {
        // hashCode is not overridden in this class, so the number printed is Object's identity
        // hash and differs between equal effects.
        return "[" + "AnimationEffect " + hashCode() + ", txName " + txName + ", pipAnimationName=" + pipAnimationName + ", durationUs=" + durationUs + "]";
    }
}
