package glfx.param;

import app.effect.TimeWarp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An effect that fires on the beats of the music: the beats, each a time span that may carry its
 * own time warp, and the index of the next beat to play. The time warp is the one of the cut that
 * the effect is attached to.
 */
public class BeatEffect extends GlfxEffect {

    /**
     * One beat, with times in microseconds.
     */
    public static class BeatInfo {
        public long startTime = 0;
        public long endTime = 0;
        public TimeWarp timeWarp = null;
        // Beat number at each beat point (microseconds).
        public final HashMap<Long, Integer> beatMap = new HashMap<>();
    }

    // Beats in time order; guarded by itself.
    public final ArrayList<BeatInfo> beats = new ArrayList<>();

    // Index of the next beat to play.
    public int nextBeat = 0;

    // Time warp of the cut this effect is attached to.
    public TimeWarp timeWarp = null;

    public BeatEffect(GlfxEffect other) {
        super(other);
        setBeatEffect(true);
    }
}
