package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

public abstract class Effect2 {
    @SerializedName("keyFrameType")
    protected int keyFrameType;
    @SerializedName("p")
    protected float position;

    public final float getPosition() {
        return position;
    }

    /** The stored type tag: 0 transform, 1 opacity, 3 volume, 4 fx layer, 5 color, 6 parameter. */
    public final int getKeyFrameType() {
        return keyFrameType;
    }
}
