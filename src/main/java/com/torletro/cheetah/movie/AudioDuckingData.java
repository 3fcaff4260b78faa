/*
 * Holds three ducking settings, set once through the constructor and named for Gson by their
 * annotations; the class offers no getters or setters.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

public class AudioDuckingData {
    @SerializedName("sensitivity")
    private float sensitivity;
    @SerializedName("duckAmount")
    private float duckAmount;
    @SerializedName("fade")
    private float fade;

    public AudioDuckingData(final float sensitivity, final float duckAmount, final float fade) {
        this.sensitivity = sensitivity;
        this.duckAmount = duckAmount;
        this.fade = fade;
    }
}
