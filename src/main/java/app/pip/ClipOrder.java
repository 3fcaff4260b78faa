package app.pip;

/**
 * How a layer clip moves in the stacking order of its scene: one layer up or down, or all the way
 * to the top or the bottom.
 */
public enum ClipOrder {
    FRONTWARD,
    BACKWARD,
    BRING_TO_FRONT,
    SEND_TO_BACK
}
