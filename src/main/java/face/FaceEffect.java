package face;

import app.effect.TimeWarp;

import glfx.param.GlfxEffect;

import java.util.HashMap;

/**
 * An effect drawn over the faces ML Kit finds in the frame. It follows the media time of the cut
 * it is attached to (through the cut's time warp) unless a fixed time is set, and may fire on the
 * beats the user placed by hand.
 */
public class FaceEffect extends GlfxEffect {

    // Media time to show in microseconds, or -1 to follow the frame time.
    public long fixedTimeUs = -1L;

    // Time warp of the cut this effect is attached to.
    public TimeWarp timeWarp = null;

    // Time of the last sample the renderer took, in microseconds.
    public long timestampUs = 0L;

    // Beat points (microseconds) the user placed by hand.
    public HashMap<Long, Boolean> manualBeatDotMap = new HashMap<>();

    public FaceEffect(GlfxEffect other) {
        super(other);
        setMLKitFaceEffect(true);
    }
}
