/*
 * Keyframe store for a clip: named tracks, each a sorted map from position to keyframe, saved by
 * Gson under "keyframes". Callers add keyframes per track, read a track's map or values, find the
 * neighbours of a position, and remove a keyframe or a whole track. A missing track reads as a
 * shared empty map, and the opacity and transform helpers use the same literal strings as the
 * constants.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class KeyframeTimeline {
    public static final String TRANSFORM = "transform";
    public static final String OPACITY = "opacity";
    public static final String VOLUME = "volume";

    @SerializedName("keyframes")
    private Map<String, SortedMap<Float, Effect2>> tracks = new TreeMap<>();
    /**
     * Returned for any missing track, so lookups never yield null; it is one object per timeline,
     * shared by all such calls.
     */
    public transient final TreeMap emptyMap = new TreeMap<>();

    /**
     * Builds a fresh keyframe of the same class at the new position and carries over only its
     * opacity. Any other type, and null, gives null.
     */
    public static Effect2 copyAt(float position, Effect2 effect2) {
        Effect2 copy = null;
        if (effect2 instanceof OpacityValue) {
            copy = new OpacityValue(position);
            ((OpacityValue) copy).setOpacity(((OpacityValue) effect2).getOpacity());
        } else if (effect2 instanceof KenBurnsParams) {
            copy = new KenBurnsParams(position);
            ((KenBurnsParams) copy).setOpacity(((KenBurnsParams) effect2).getOpacity());
        }
        return copy;
    }

    public final void addKeyframe(String track, Effect2 keyFrame) {
        SortedMap<Float, Effect2> kfs = tracks.get(track);
        if (kfs == null) {
            kfs = new TreeMap<>();
            tracks.put(track, kfs);
        }

        // The keyframe's own position is the key, and a keyframe already at that position is
        // replaced.
        kfs.put(keyFrame.getPosition(), keyFrame);
    }

    public final void removeOpacityKeyframe(Float keyframePosition) {
        SortedMap opacityFrames = tracks.get("opacity");
        if (opacityFrames == null) {
            return;
        }

        // A position with no keyframe leaves the track unchanged, and the track remains even when
        // emptied.
        opacityFrames.remove(keyframePosition);
    }

    public final void removeTrack(String trackName) {
        tracks.remove(trackName);
    }

    /**
     * Returns a new map: TransformKeyframe and KenBurnsParams entries are copied with copy, and
     * any other value is put in as the same object.
     */
    public final TreeMap getTransformKeyframes() {
        TreeMap treeMap = new TreeMap();
        for (Map.Entry<Float, Effect2> entry : (Set<Map.Entry<Float, Effect2>>) getKeyframes("transform").entrySet()) {
            Effect2 clone;
            Effect2 value = entry.getValue();
            if (value instanceof TransformKeyframe) {
                clone = ((TransformKeyframe) value).copy();
            } else {
                clone = value instanceof KenBurnsParams ? ((KenBurnsParams) value).copy() : value;
            }
            treeMap.put(entry.getKey(), clone);
        }
        return treeMap;
    }

    public final Collection getKeyframeValues(String trackName) {
        return getKeyframes(trackName).values();
    }

    /**
     * For an existing track this is the live map, so changes made to it change the timeline.
     */
    public final SortedMap getKeyframes(String trackName) {
        SortedMap keyframes = tracks.get(trackName);
        return keyframes == null ? emptyMap : keyframes;
    }

    public final Set getTrackNames() {
        return tracks.keySet();
    }

    public final Effect2 findNextOpacityKeyframe(Float keyframePosition) {
        Effect2 effect2 = null;
        SortedMap<Float, Effect2> map = tracks.get("opacity");
        // Walks the positions in ascending order. With opacity keys 0.2, 0.5 and 0.8, position 0.5
        // gives the keyframe at 0.8, and 0.8 gives null.
        if (map != null && map.size() != 0) {
            Iterator<Map.Entry<Float, Effect2>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Float, Effect2> next = it.next();
                if (next.getKey() > keyframePosition) {
                    effect2 = next.getValue();
                    break;
                }
            }
        }
        return effect2;
    }

    public final Effect2 findPreviousOpacityKeyframe(Float keyframePosition) {
        Effect2 effect2 = null;
        SortedMap<Float, Effect2> map = tracks.get("opacity");
        Iterator<Map.Entry<Float, Effect2>> it;
        if (map != null && map.size() != 0 && (it = map.entrySet().iterator()) != null) {
            Effect2 previous = null;
            while (it.hasNext()) {
                Map.Entry<Float, Effect2> next = it.next();
                // Stops at the first key not below the position, so for keys 0.2, 0.5 and 0.8 and
                // position 0.5 the result is the keyframe at 0.2. A position at or below the first
                // key gives null.
                if (next.getKey() >= keyframePosition) {
                    break;
                }
                previous = next.getValue();
            }
            effect2 = previous;
        }
        return effect2;
    }

    /** A copy of the track's map (the keyframes themselves are shared); empty for a missing track. */
    public final SortedMap getCopiedKeyFramesMap(String trackName) {
        return new TreeMap<>(getKeyframes(trackName));
    }

    /** Removes the track's keyframe at the position, if any. */
    public final void deleteKeyFrame(String trackName, Float position) {
        SortedMap<Float, Effect2> map = tracks.get(trackName);
        if (map != null) {
            // The emptied track keeps its name in getTrackNames until removeTrack is called.
            map.remove(position);
        }
    }

    /** The track's first keyframe strictly after the position, or null. */
    public final Effect2 nextKeyFrame(String trackName, Float position) {
        SortedMap<Float, Effect2> map = tracks.get(trackName);
        if (map == null) {
            return null;
        }
        for (Map.Entry<Float, Effect2> entry : map.entrySet()) {
            if (entry.getKey() > position) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The track's last keyframe strictly before the position, or null. */
    public final Effect2 previousKeyFrame(String trackName, Float position) {
        SortedMap<Float, Effect2> map = tracks.get(trackName);
        if (map == null) {
            return null;
        }
        Effect2 previous = null;
        for (Map.Entry<Float, Effect2> entry : map.entrySet()) {
            if (entry.getKey() >= position) {
                break;
            }
            previous = entry.getValue();
        }
        return previous;
    }

    /**
     * Copies the keyframe's values (as copyAt does) to a new keyframe at the position and adds it
     * to the track. Returns the new keyframe, or null for a type copyAt does not copy.
     */
    public final Effect2 keyframeWithNewProgress(Float position, String trackName, Effect2 keyFrame) {
        Effect2 copy = copyAt(position, keyFrame);
        if (copy != null) {
            addKeyframe(trackName, copy);
        }
        return copy;
    }
}
