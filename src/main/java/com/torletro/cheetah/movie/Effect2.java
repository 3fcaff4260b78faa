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
}
