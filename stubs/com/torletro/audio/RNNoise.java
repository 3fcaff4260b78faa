/*
 * Stand-in for the native RNNoise denoiser of com.torletro.audio (see AudEffect): it keeps its
 * strength and passes the audio through.
 */
package com.torletro.audio;

public class RNNoise extends AudEffect {
    public boolean setStrength(int strength) {
        return setParam(1, strength);
    }
}
