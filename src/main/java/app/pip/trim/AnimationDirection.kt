package app.pip.trim

/**
 * Which animation of a PiP clip the animation tool edits: the one as it enters or as it leaves.
 */
enum class AnimationDirection {
    IN,
    OUT
}
