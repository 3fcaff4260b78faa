/*
 * Carries one character's animation state relative to its layout: center offsets, size ratios, a
 * rotation offset and an alpha. TitlePath builds each one neutral (offsets 0, ratios 1, alpha 255)
 * for native code to fill.
 */
package com.torletro.cesar.title;

public class CharPath {
    public float centerXOffset;
    public float centerYOffset;
    public float ratioW;
    public float ratioH;
    public float degreeOffset;
    public short alpha;

    public CharPath(
            float centerXOffset,
            float centerYOffset,
            float ratioW,
            float ratioH,
            float degreeOffset,
            short alpha) {
        this.centerXOffset = centerXOffset;
        this.centerYOffset = centerYOffset;
        this.ratioW = ratioW;
        this.ratioH = ratioH;
        this.degreeOffset = degreeOffset;
        this.alpha = alpha;
    }
}
