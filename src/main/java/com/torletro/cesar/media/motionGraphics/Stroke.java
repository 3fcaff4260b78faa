/*
 * Holds a stroke's line join, line cap, enabled flag and four raw Keyframe lists for color,
 * opacity, width and miter limit. BaseShape.load fills these, BaseShape evaluates and recolors
 * them, and describe turns them into indented text lines.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

public class Stroke {

    /**
     * Each list holds Keyframe objects in document order; BaseShape casts entries back to Keyframe
     * when reading them.
     */
    public final ArrayList colorKeyFrames; /* KeyFrame[] */
    public final ArrayList opacityKeyFrames;  /* KeyFrame[] */
    public final ArrayList strokeWidthKeyFrames; /* KeyFrame[] */
    public final ArrayList miterLimitKeyFrames; /* KeyFrame[] */
    public LineJoinType lineJoin;
    public LineCapType lineCap;
    public boolean enabled;

    /**
     * Returns a header with hashCode and enabled, then a cap and join line. For each of the four
     * lists it adds a count line handed to GlfxUtils.appendSizeAndAdd, then keyframe dumps when
     * that call returns a positive value, and finally an end line. Each indentation level adds two
     * dots.
     */
    public final ArrayList describe(int indentation) {
        //--------- indentation
        int i;
        String indent = "";
        for (i = 0; i < indentation; ++i) {
            indent = indent.concat("..");
        }
        //--------- Queue
        ArrayList dmpQueue = new ArrayList();
        dmpQueue.add(indent + "[CLGStroke " + hashCode()
            + ", enabled " + enabled + "]\n");

        // Holds only the newline that ends each dumped line.
        String numPoints_and_endIt = "\n";
        dmpQueue.add(indent + "# lineCap " + lineCap + ", " +
            "lineJoin " + lineJoin + numPoints_and_endIt
        );

        StringBuilder colorLine = new StringBuilder().append(indent).append("# color count: ");
        if (GlfxUtils.appendSizeAndAdd(colorKeyFrames, colorLine, numPoints_and_endIt, dmpQueue) > 0) {
            for (Object objKeyFrame : colorKeyFrames) {
                GlfxUtils.dumpKeyframe(indentation, 1,
                    (Keyframe)(objKeyFrame), dmpQueue);
            }
        }
        StringBuilder opacityLine = new StringBuilder().append(indent).append("# opacity count: ");
        if (GlfxUtils.appendSizeAndAdd(opacityKeyFrames, opacityLine, numPoints_and_endIt, dmpQueue) > 0) {
            for (Object objKeyFrame : opacityKeyFrames) {
                GlfxUtils.dumpKeyframe(indentation, 1,
                    (Keyframe)(objKeyFrame), dmpQueue);
            }
        }
        StringBuilder strokeWidthLine = new StringBuilder().append(indent).append("# strokeWidth count: ");
        if (GlfxUtils.appendSizeAndAdd(strokeWidthKeyFrames, strokeWidthLine, numPoints_and_endIt, dmpQueue) > 0) {
            for (Object objKeyFrame : strokeWidthKeyFrames) {
                GlfxUtils.dumpKeyframe(indentation, 1,
                    (Keyframe)(objKeyFrame), dmpQueue);
            }
        }
        StringBuilder miterLimitLine = new StringBuilder().append(indent).append("# mitterLimit count: ");
        if (GlfxUtils.appendSizeAndAdd(miterLimitKeyFrames, miterLimitLine, numPoints_and_endIt, dmpQueue) > 0) {
            for (Object objKeyFrame : miterLimitKeyFrames) {
                GlfxUtils.dumpKeyframe(indentation, 1,
                    (Keyframe)(objKeyFrame), dmpQueue);
            }
        }
        dmpQueue.add(indent + "[CLGStroke " + hashCode() + ", end]\n");
        //---------
        return dmpQueue;
    }

    /**
     * The lists start empty; lineJoin and lineCap stay null and enabled stays false until
     * BaseShape.load sets them.
     */
    public Stroke() {
        colorKeyFrames = new ArrayList();
        opacityKeyFrames = new ArrayList();
        strokeWidthKeyFrames = new ArrayList();
        miterLimitKeyFrames = new ArrayList();
    }
}
