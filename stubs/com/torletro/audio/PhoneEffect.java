/*
 * Stand-in for the native PhoneEffect of com.torletro.audio (see AudEffect): it keeps its preset and
 * passes the audio through.
 */
package com.torletro.audio;

public class PhoneEffect extends AudEffect {
    public boolean setPreset(int preset) {
        return setParam(0, preset);
    }
}
