/*
 * Stand-in for the native RadioEffect of com.torletro.audio (see AudEffect): it keeps its preset and
 * passes the audio through.
 */
package com.torletro.audio;

public class RadioEffect extends AudEffect {
    public boolean setPreset(int preset) {
        return setParam(0, preset);
    }
}
