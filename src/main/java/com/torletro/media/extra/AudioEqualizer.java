package com.torletro.media.extra;

import java.util.Map;

/**
 * The player's audio equalizer: band centre frequency (Hz) to gain (dB), and a preamp (dB).
 */
public interface AudioEqualizer {

    void configureEqualizer(String key, String value);

    Map<Long, Float> getBands() throws RuntimeException;

    float getPreamp() throws RuntimeException;

    void setBandAmp(Map<Long, Float> bandToLevelMap) throws RuntimeException;

    void setPreamp(float level_dB) throws RuntimeException;
}
