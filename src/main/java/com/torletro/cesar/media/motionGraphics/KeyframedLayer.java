/*
 * Extends the layer style snapshot with per-keyframe position and scale triples, each paired with
 * a validity flag, all copied from the caller's arrays in the constructor.
 */
package com.torletro.cesar.media.motionGraphics;

public class KeyframedLayer extends LayerBase {
    public int keyframeCount;
    public float[][] positionValues;
    public boolean[] positionValid;
    public float[][] scaleValues;
    public boolean[] scaleValid;

    public KeyframedLayer(MotionGraphicsController.Layer2 src, int keyframes, float[][] position, boolean[] posValid, float[][] scale, boolean[] scaleValid) {
        super(src);

        // These defaults mean a keyframe count of zero or less yields a count of 0 and null
        // position and scale arrays, so readers must check keyframeCount or null before indexing.
        this.keyframeCount = 0;
        this.positionValues = null;
        this.positionValid = null;
        this.scaleValues = null;
        this.scaleValid = null;

        int i;
        if(keyframes > 0)
        {
            this.keyframeCount = keyframes;
            this.positionValues = new float[keyframes][3];
            this.positionValid = new boolean[keyframes];

            this.scaleValues = new float[keyframes][3];
            this.scaleValid = new boolean[keyframes];

            // Precondition: each input array has at least keyframes entries and every position and
            // scale row at least three floats; only the first three are copied, so later edits to
            // the caller's arrays do not reach this layer.
            for (i = 0; i < keyframes; i++) {
                this.positionValues[i][0] = position[i][0];
                this.positionValues[i][1] = position[i][1];
                this.positionValues[i][2] = position[i][2];

                this.positionValid[i] = posValid[i];

                this.scaleValues[i][0] = scale[i][0];
                this.scaleValues[i][1] = scale[i][1];
                this.scaleValues[i][2] = scale[i][2];

                this.scaleValid[i] = scaleValid[i];
            }
        }
    }
}
