package com.torletro.videoaddesigner.toolfragment.textool

/**
 * The part of a text clip an animation plays in: as it enters, as it leaves, or looping between.
 */
enum class AnimationPhase {
    IN,
    OUT,
    LOOP
}
