package com.torletro.videoaddesigner.ScenePlayer;

/**
 * The range playback may run in (the whole movie, or the scene being played) and the player whose
 * position is checked against it.
 */
public class PlayRangeController {
    public final long startUs;
    public final long endUs;
    public final PositionProvider provider;

    public PlayRangeController(long startUs, long endUs, PositionProvider provider) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.provider = provider;
    }

    public final long getPositionUs() {
        return provider.getCurrentPositionUs();
    }

    /** The position has reached the end of the range. */
    public final boolean isOutOfRange(long positionUs) {
        return positionUs >= endUs;
    }
}
