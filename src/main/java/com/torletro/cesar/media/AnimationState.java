package com.torletro.cesar.media;

/**
 * Where a title's motion stands: the index of the motion path in use (0 starting, 1 looping,
 * 2 ending, 3 hidden), the alpha within it, whether that path moves each character on its own,
 * and whether it shows a caret.
 */
public final class AnimationState {
    public final int index;
    public final float alpha;
    public final boolean characterAnimation;
    public final boolean visible;

    public AnimationState(int index, float alpha, boolean characterAnimation, boolean visible) {
        this.index = index;
        this.alpha = alpha;
        this.characterAnimation = characterAnimation;
        this.visible = visible;
    }
}
