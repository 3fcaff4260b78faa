/*
 * Static helpers with no shared state that turn an item's computed transform and vertex data into
 * Android Matrix and Path objects. A matrix places the item, Bezier outlines are built from
 * vertices and folded together by path boolean ops picked from mask modes, and a child item's
 * outline, found by id, can serve as a matte for another path. Other helpers pick a composition
 * whose aspect ratio fits the output profile, compare floats with a 1e-10 tolerance, and parse
 * strings to a 0 or false default when parsing fails.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Op;

import com.torletro.cesar.media.motionGraphics.Keyframe.Vertex;

import java.util.ArrayList;

/**
 * Helper methods for motion graphics items
 * @hide
 */
public class MotionGraphicsUtils {
    public static final int INDEX_ZERO = 0;

    /**
     * Item scale values are percentages (100 means 1.0) and rotation is in degrees; the item is
     * scaled and rotated about its anchor, then shifted by position minus anchor so the anchor
     * lands on position. Example: anchor (10,10) and position (100,50) give a shift of (90,40),
     * moving the anchor point to (100,50).
     */
    public static Matrix buildTransformMatrix(ComputedTransform ct, ItemTransform parentTransform) {
        final float[] anchor = {0.0f, 0.0f};
        final float[] scale = {0.0f, 0.0f};
        final float[] position = {0.0f, 0.0f};

        anchor[0] = ct.anchorPoint[0];
        anchor[1] = ct.anchorPoint[1];
        scale[0] = ct.scale[0] / 100.0f;
        scale[1] = ct.scale[1] / 100.0f;

        float degree = ct.rotation[0];
        position[0] = ct.position[0] - anchor[0];
        position[1] = ct.position[1] - anchor[1];
        // prepare matrix to scale, rotate and translate this item
        Matrix m = new Matrix();
        // setScale resets the new matrix and each post call applies after the earlier ones, so the
        // order is scale, rotate, move; rotating after the move would pivot around a point the
        // item no longer sits on.
        m.setScale(scale[0], scale[1], anchor[0], anchor[1]);
        m.postRotate(degree, anchor[0], anchor[1]);
        m.postTranslate(position[0], position[1]);

        if (parentTransform != null) {
            // The parent transform is applied after the item's own, with its scale values passed
            // to postScale as given, without the percent conversion used for the item.
            m.postScale(parentTransform.scale[0], parentTransform.scale[1], parentTransform.anchorPoint[0], parentTransform.anchorPoint[1]);
            m.postRotate(parentTransform.rotation[0], parentTransform.anchorPoint[0], parentTransform.anchorPoint[1]);
            m.postTranslate(parentTransform.position[0] - parentTransform.anchorPoint[0], parentTransform.position[1] - parentTransform.anchorPoint[1]);
        }
        return m;
    }


    /**
     * paths must be non-empty: path 0 is the starting shape and each later path is folded into the
     * running result with the op of its paired mask.
     */
    public static Path combinePaths(ArrayList<Path> paths, ArrayList<Mask> masks) {

        // With one more path than masks, path i pairs with mask i-1; otherwise it pairs with mask
        // i and mask 0 goes unused. Example: 3 paths and 2 masks pair paths 1 and 2 with masks 0
        // and 1; 3 paths and 3 masks pair them with masks 1 and 2.
        boolean combineFirstTwo = paths.size() > masks.size();

        final int numGroups = paths.size();
        final int numMasks = masks.size();

        Path ret = new Path(paths.get(0));
        for (int iPath = 1; iPath < numGroups; iPath++) {
            final int iMask = combineFirstTwo ? iPath - 1 : iPath;
            Op op;
            MergeMode mode = masks.get(iMask).mode;
            // Difference keeps the area inside exactly one shape (XOR), subtract cuts the new path
            // out of the result, and any mode not listed falls back to union, as add does.
            if (MergeMode.MM_DIFFERENCE == mode) {
                op = Op.XOR;
            } else if (MergeMode.MM_ADD == mode) {
                op = Op.UNION;
            } else if (MergeMode.MM_INTERSECT == mode) {
                op = Op.INTERSECT;
            } else if (MergeMode.MM_SUBTRACT == mode) {
                op = Op.DIFFERENCE;
            } else {
                op = Op.UNION;
            }
            // op changes ret in place, so each mask acts on the combined result of all earlier
            // paths.
            ret.op(paths.get(iPath), op);
        }
        return ret;
    }

    /**
     * Each segment's control points are the previous vertex plus its out-tangent and the next
     * vertex plus its in-tangent, tangents being offsets from their vertex. Example: (0,0) with
     * out-tangent (10,0) to (100,0) with in-tangent (-10,0) gives cubicTo(10,0, 90,0, 100,0).
     */
    public static Path buildBezierPath(ArrayList<Vertex> vertices, boolean isClose) {
        // coords: [x, y, in-tangent x, in-tangent y, out-tangent x, out-tangent y]
        Path path = new Path();
        boolean bSuccess = true;
        // vertices must be non-empty; a null first vertex, or a null one later in the list, makes
        // the method return null rather than a partial path.
        Vertex v0 = vertices.get(0);
        if (v0 != null) {
            final Vertex vStart = v0;
            path.moveTo(v0.coords[0], v0.coords[1]);
            Vertex v1 = null;
            for (int iPoint = 1; iPoint < vertices.size(); iPoint++) {
                v1 = vertices.get(iPoint);
                if (v1 != null) {
                    path.cubicTo(v0.coords[0] + v0.coords[4], v0.coords[1] + v0.coords[5],
                            v1.coords[0] + v1.coords[2], v1.coords[1] + v1.coords[3],
                            v1.coords[0], v1.coords[1]);
                    // Swap the current vertex
                    v0 = v1;
                } else {
                    bSuccess = false;
                    break;
                }
            }

            if (isClose) {
                // close the outline back to the first vertex
                path.cubicTo(v0.coords[0] + v0.coords[4], v0.coords[1] + v0.coords[5],
                        vStart.coords[0] + vStart.coords[2], vStart.coords[1] + vStart.coords[3],
                        vStart.coords[0], vStart.coords[1]);
                path.close();
            }
        } else {
            bSuccess = false;
        }
        return true == bSuccess ? path : null;
    }

    /**
     * Returns the outline of the child with matteId at the given time, with its fill set to
     * INVERSE_EVEN_ODD for MT_ALPHA or EVEN_ODD for MT_ALPHAINV; a missing child, a null outline
     * or any other matte type gives null.
     */
    public static Path getMattePath(float time, CLGItem cpcItem, int matteId, MatteType matteType, Matrix m) {
        boolean bSucess = false;
        Path path = null;
        CLGItem matteProxy = cpcItem.getChildById(matteId);
        if (matteProxy != null) {
            final String matteName = matteProxy.getName();
            path = matteProxy.getItemOutline(time, m);
            if (path != null) {
                if (matteType == MatteType.MT_ALPHA) {
                    path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    bSucess = true;
                } else if (matteType == MatteType.MT_ALPHAINV) {
                    path.setFillType(Path.FillType.EVEN_ODD);
                    bSucess = true;
                }
            }
        }
        return true == bSucess ? path : null;
    }

    /**
     * Works on a copy, so pathToMatte itself is not changed; MT_ALPHA keeps only the part inside
     * the matte outline and MT_ALPHAINV removes that part. Null comes back for a missing child or
     * outline, another matte type, or when Path.op reports failure.
     */
    public static Path applyMatte(float time, CLGItem cpcItem, int matteId, MatteType matteType, Matrix m, Path pathToMatte) {
        boolean bSucess = false;
        Path path = null;
        CLGItem matteProxy = cpcItem.getChildById(matteId);
        if (matteProxy != null) {
            final String matteName = matteProxy.getName();
            Path matteMask = matteProxy.getItemOutline(time, m);
            if (matteMask != null) {
                path = new Path(pathToMatte);
                if (matteType == MatteType.MT_ALPHA) {
                    bSucess = path.op(matteMask, Op.INTERSECT);
                } else if (matteType == MatteType.MT_ALPHAINV) {
                    bSucess = path.op(matteMask, Op.DIFFERENCE);
                }
            }
        }
        return true == bSucess ? path : null;
    }

    /**
     * Walks the children in order, skipping any named Main and any whose script size has a
     * different aspect ratio from the output, and returns the first one left; null if either input
     * is null, nothing matches, or a null child is met, which stops the search.
     */
    public static CompositeItem findChildByFrameSize(CLGProject clgProject, OutputProfile outputProfile) {
        ResultCode rc = ResultCode.S_OK;
        CompositeItem clgComp = null;
        if (clgProject != null && outputProfile != null) {

            final int outW = outputProfile.width;
            final int outH = outputProfile.height;

            int iChild = 0;
            int numChildren = clgProject.comps.size();
            while (iChild < numChildren) {
                CLGItem child = clgProject.getChild(iChild);
                if (child != null) {
                    CompositeItem comp = (CompositeItem) child;
                    //ignore main comp
                    String mainCompDefaultName = "Main";
                    if (comp.name.equals(mainCompDefaultName)) {
                        iChild++;
                        continue;
                    }
                    int compW = comp.scriptWidth;
                    int compH = comp.scriptHeight;
                    // Check frame size
                    if (outW * compH != outH * compW) {
                        // Frame size not match, continue
                        iChild++;
                        continue;
                    }

                } else {
                    rc = ResultCode.E_FAIL;
                }

                // Reached only after a null child, which fails, or a frame-size match, which takes
                // the current child; both end the loop.
                if (true == ResultCode.isFailure(rc)) {
                    break;
                }

                if (iChild < numChildren) {
                    CLGItem matchedChild = clgProject.getChild(iChild);
                    if (matchedChild != null) {
                        clgComp = (CompositeItem) matchedChild;
                    }
                }
                break;
            }
        }
        return clgComp;
    }

    /**
     * Equal only when the difference lies strictly within 1e-10 either way. Example: 1.0f and the
     * next float above it differ by about 1.2e-7, so they are not equal.
     */
    public static boolean isFloatEqual(float f1, float f2) {
        // Compare 2 floats for equality
        // f1 and f2 are considered equal if f1 is not significantly less than f2
        // and f2 is not significantly less than f1
        float tolerance = 0.000_000_000_1f;
        float diff = f2 - f1;
        return (diff < tolerance && diff > -tolerance);
    }

    /**
     * True unless f1 is below f2 by 1e-10 or more, so equal values give true.
     */
    public static boolean isFloatGreaterOrEqual(float f1, float f2) {
        // f1 and f2 are considered greater-or-equal if f1 is greater than or equal to f2
        // ...or is not significantly less than f2
        float tolerance = 0.000_000_000_1f;
        float diff = f1 - f2;
        return (diff > -tolerance);
    }

    /**
     * True unless f1 exceeds f2 by 1e-10 or more, so equal values also count as less than:
     * isFloatLessThan(2f, 2f) is true.
     */
    public static boolean isFloatLessThan(float f1, float f2) {
        // f1 is considered less than f2 if it is not significantly greater than f2
        float tolerance = 0.000_000_000_1f;
        float diff = f1 - f2;
        return diff < tolerance;
    }

    /**
     * Returns 0 for any text Float.parseFloat rejects, null included, after logging the error with
     * the tag Y instead of throwing.
     */
    public static float parseFloatSafe(final String toBeParsed) {
        float f = 0;
        try {
            f = Float.parseFloat(toBeParsed);
        } catch (Throwable e) {
            String message = e.getMessage();
            android.util.Log.e("Y", "parseFloat(" + toBeParsed + "), exception " + message, e);
        }
        return f;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other text, null
     * included, gives false.
     */
    public static boolean parseBooleanSafe(final String toBeParsed) {
        boolean value = false;
        try {
            value = Boolean.parseBoolean(toBeParsed);
        } catch (Throwable e) {
            String message = e.getMessage();
            android.util.Log.e("Y", "parseBoolean(" + toBeParsed + "), exception " + message, e);
        }
        return value;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text after logging, so to the
     * caller a parsed 0 and a failure look the same.
     */
    public static int parseIntSafe(final String toBeParsed) {
        int value = 0;
        try {
            value = Integer.parseInt(toBeParsed);
        } catch (Throwable e) {
            String message = e.getMessage();
            android.util.Log.e("Y", "parseInt(" + toBeParsed + "), exception " + message, e);
        }
        return value;
    }


}
