package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

/**
 * The trim-paths modifier of a shape layer: keyframed start, end and offset (percentages) of the
 * part of the outline that is drawn.
 */
public class TrimPath {
    public final ArrayList<Keyframe> startKeyframes = new ArrayList<>();
    public final ArrayList<Keyframe> endKeyframes = new ArrayList<>();
    public final ArrayList<Keyframe> offsetKeyframes = new ArrayList<>();
}
