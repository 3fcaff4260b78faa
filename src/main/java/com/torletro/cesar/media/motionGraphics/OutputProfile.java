/*
 * Holds output size, aspect ratio, frame rate and duration, with defaults of 1280x720, 16:9, 30
 * and 2000, and builds a bounds layout on demand.
 */
package com.torletro.cesar.media.motionGraphics;

public class OutputProfile {

    public int width = 1280;
    public int height = 720;
    public int aspectWidth = 16;
    public int aspectHeight = 9;
    public float frameRate = 30.0f;
    public float duration = 2000.0f;

    public TextLayout bounds = null;

    /**
     * Built once from width and height on the first call; a later setSize does not rebuild it.
     */
    public final TextLayout getBounds() {
        if (bounds == null) {
            bounds = new TextLayout(0.0f, 0.0f, (float) width, (float) height);
        }
    	return bounds;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Snaps to the nearest of seven ratios a:b, scored as |b*x - a*y| / (b*x); 1366:768 scores
     * about 0.0005 against 16:9. If nothing scores below 1.0, as with 1:10, or ratioX is 0 (giving
     * infinity or NaN), it falls back to 16:9.
     */
    public final void setAspectRatio(int ratioX, int ratioY) {
        // Common ratios
        int ratios[][] = { {16, 9}, {1, 1}, {9, 16}, {4, 3}, {2, 1}, {64, 27}, {4, 5} };
        int minDiffIndex = 7;

        float minDiff = 1.0f; // Diff factor max = 1.0
        float myCompare;
        for (int i = 0; i < 7; ++i) {
            myCompare = Math.abs((float) (ratios[i][1] * ratioX) -
                                 ratios[i][0] * ratioY) /
            		    ((float) (ratios[i][1] * ratioX)
            		);
            if (myCompare < minDiff) {
                minDiff = myCompare;
                minDiffIndex = i;
            }
        }


        if (minDiffIndex == 7) {
            minDiffIndex = 0; // 16:9
        }

        aspectWidth = ratios[minDiffIndex][0];
        aspectHeight = ratios[minDiffIndex][1];
    }
}
