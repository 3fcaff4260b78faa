/*
 * Stand-in for the native VoiceChanger of com.torletro.audio (see AudEffect): it keeps its
 * switches, gender, pitch and timbre and passes the audio through.
 */
package com.torletro.audio;

public class VoiceChanger extends AudEffect {
    public static final int PARAM_GENDER = 5;
    public static final int PARAM_GENDER_PITCH = 3;
    public static final int PARAM_GENDER_TIMBRE = 4;

    public boolean setGender(int gender) {
        return setParam(PARAM_GENDER, gender);
    }

    public boolean setGenderPitch(float pitch) {
        return setParam(PARAM_GENDER_PITCH, pitch);
    }

    public boolean setGenderTimbre(float timbre) {
        return setParam(PARAM_GENDER_TIMBRE, timbre);
    }
}
