/*
 * Groups three keyframe lists, for anchor, position and scale, each starting empty and never
 * replaced.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

public class MotionTrackSet {
    public final ArrayList<Keyframe> anchorTrack = new ArrayList<>();
    public final ArrayList<Keyframe> positionTrack = new ArrayList<>();
    public final ArrayList<Keyframe> scaleTrack = new ArrayList<>();
}
