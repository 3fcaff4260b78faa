package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

/**
 * An in, out or loop animation of a PiP clip: a transition run as an animation (the template's
 * in/out animations) or a PiP animation effect (the animation tool's), by name, lasting duration
 * microseconds. Only one of the two kinds is set; the other reads null.
 */
public final class Animation {
    @SerializedName("txName")
    private final String txAnimation;

    @SerializedName("pipName")
    private final String pipAnimation;

    @SerializedName("duration")
    private final long duration;

    private Animation(String txAnimation, String pipAnimation, long duration) {
        this.txAnimation = txAnimation;
        this.pipAnimation = pipAnimation;
        this.duration = duration;
    }

    /** A transition played as the animation; null for a null name. */
    public static Animation transition(String txName, long durationUs) {
        return txName == null ? null : new Animation(txName, null, durationUs);
    }

    /** A PiP animation effect; null for a null name. */
    public static Animation pip(String animationName, long durationUs) {
        return animationName == null ? null : new Animation(null, animationName, durationUs);
    }

    public String getTxAnimation() {
        return txAnimation;
    }

    public String getPiPAnimation() {
        return pipAnimation;
    }

    /** The name of whichever kind is set. */
    public String getName() {
        return txAnimation != null ? txAnimation : pipAnimation;
    }

    public long getDuration() {
        return duration;
    }
}
