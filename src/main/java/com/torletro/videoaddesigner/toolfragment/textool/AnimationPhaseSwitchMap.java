package com.torletro.videoaddesigner.toolfragment.textool;

/**
 * Built once when the class loads; an ordinal missing at run time leaves its slot at 0.
 */
public abstract class AnimationPhaseSwitchMap {
    // Maps AnimationPhase ordinals to the case numbers used in switches over AnimationPhase.
    public static final int[] ANIMATION_PHASE_CASES;

    static {
        // Sized to the current enum so every ordinal has a slot; unmapped ones read 0.
        int[] ordinals = new int[AnimationPhase.values().length];
        try {
            ordinals[AnimationPhase.IN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AnimationPhase.OUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        ANIMATION_PHASE_CASES = ordinals;
    }
}
