package com.torletro.cheetah.movie;

import java.util.TreeMap;

/**
 * A title's keyframes (tracks "transform", "opacity" and "mask"), read back by
 * SimpleKeyframeSetDeserializer.
 */
public class KeyframeSet extends Keyframes {
    /** Every track by name; the maps are the live tracks. */
    public final TreeMap getAllTracks() {
        TreeMap all = new TreeMap();
        for (Object trackName : getTrackNames()) {
            all.put(trackName, getKeyframes((String) trackName));
        }
        return all;
    }
}
