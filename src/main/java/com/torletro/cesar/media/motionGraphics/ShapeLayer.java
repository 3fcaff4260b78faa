/*
 * Loads a shape layer from an XML element and renders it at a given time onto an Android Canvas,
 * as a bezier shape, a rectangle or an ellipse with optional stroke, fill, trim and matte. load
 * fills the geometry, trim and transform fields, and setParent and setResources must then supply
 * the owning composition, the target canvas and the frame rate, because draw, getItemOutline and
 * getLayerBound read them directly. Each of those three runs the same chain. buildPath gives the
 * geometry, applyTrim cuts it, strokeOutline turns it into a stroke area, and a matrix from the
 * layer transform, combined with a parent layer's transform when one is set, places it. buildPath
 * and applyTrim share the cached path field, guarded by cachePath and pathRestarted, so a static
 * shape is built once and reused on later frames.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import util.StringUtils;

/**
 * A leaf layer in the composition tree: the child members report no children, and save and
 * setItemTransform return E_NOTIMPL.
 */
public class ShapeLayer implements CLGLayer {
    /**
     * The owning item, set through setParent; draw, getItemOutline and getLayerBound cast it to
     * CompositeItem to read its duration and to look up the parent layer by parentId.
     */
    public CLGItem parent;
    public int id;
    public String name;
    /**
     * Start of the visible time span, compared by draw and getLayerBound against currTime
     * multiplied by the composition duration; load sets 0 when the attribute is missing.
     */
    public float inPoint;
    /**
     * End of that span, inclusive: a scaled time equal to outPoint is still drawn. load also
     * defaults it to 0.
     */
    public float outPoint;
    /**
     * Id of the layer used as matte, or -1 for none, which is also the load default; any other
     * value makes draw and getLayerBound ask MotionGraphicsUtils for the matte.
     */
    public int matteId;
    public MatteType matteType;
    /**
     * When false, draw returns S_OK without drawing and getLayerBound returns null; load sets
     * false when the Visible attribute is missing.
     */
    public boolean visible;
    /**
     * Id of another child of the composition whose transform is combined into this layer's matrix;
     * -1 means no parent layer. An id the composition cannot resolve makes draw return E_FAIL.
     */
    public int parentId;
    public LayerType layerType;
    /**
     * Geometry sources. buildPath, applyTrim, hasFill and hasStroke use the first non-null of
     * shape, rectangle and ellipse in that order, while createPaint and the fill choice in draw
     * take the first whose stroke or fill is enabled, so the paint and the path can come from
     * different sources when more than one is set.
     */
    public Shape shape;
    public Rectangle rectangle;
    public EllipseShape ellipse;
    /**
     * Null means no trim; applyTrim then returns a plain copy of its input path.
     */
    public TrimPath trimPath;
    /**
     * Layer transform evaluated each frame by draw, getItemOutline, getItemTransform and
     * getLayerBound; load reports failure when it is missing or fails to parse.
     */
    public MotionTransform transform;
    /**
     * Source of frameRate, null until setResources. getLayerBound returns null while it is null,
     * but draw, getItemOutline and getItemTransform read it directly.
     */
    public OutputProfile resources;
    /**
     * Target of draw; its width and height also size the offscreen bitmaps used when a matte
     * applies.
     */
    public Canvas canvas;
    /**
     * Geometry cache in the layer's local space, after the shape, rectangle or ellipse's own
     * transform but before the layer transform. buildPath writes it when it rebuilds, and
     * applyTrim may replace it with a copy re-started at a turning point.
     */
    public Path path;
    /**
     * True by default. load clears it when a geometry or transform keyframe list it checks has
     * more than one entry, which makes buildPath rebuild and applyTrim re-start the path on every
     * call.
     */
    public boolean cachePath;
    // true once applyTrim has re-started this.path at the turning point (buildPath never does)
    public boolean pathRestarted;

    /**
     * Caching starts enabled and load decides whether to keep it; resources stays null until
     * setResources.
     */
    public ShapeLayer() {
        resources = null;
        cachePath = true;
    }

    /**
     * Converts a path into the filled area its stroke would cover, using the paint's width, cap
     * and join through getFillPath. Returns the input unchanged when there is no paint, when the
     * width equals zero within MotionGraphicsUtils' float tolerance, or when getFillPath returns
     * false; callers then draw the result with a fill style.
     */
    public static Path strokeOutline(Path path, Paint strokePaint) {
        if (strokePaint == null || MotionGraphicsUtils.isFloatEqual(strokePaint.getStrokeWidth(), 0f))
            return path;

        Path pathWithInnerField = new Path();
        if (!strokePaint.getFillPath(path, pathWithInnerField))
            return path;

        return pathWithInnerField;
    }

    /**
     * Returns the part of path chosen by the trim start, end and offset at this time, or a copy of
     * the whole path when there is no trim, or an empty path when the trim is empty. Returns null
     * when the measuring fails. May also set this.path as a side effect.
     */
    public final Path applyTrim(float time, float fr, float dur, Path path) {
        // _hr first carries the result of the three interpolations and later the result of cutting
        // the pieces.
        ResultCode _hr = ResultCode.S_OK;

        // Single-element arrays act as out parameters for Keyframe.interpolate, which writes one
        // value (count 1) at index 0; each starts at 0 in case interpolation stops early.
        float[] trimStart = new float[1];
        trimStart[0] = 0;
        float[] trimEnd = new float[1];
        trimEnd[0] = 0;
        float[] trimOffset = new float[1];
        trimOffset[0] = 0;

        if (trimPath == null)
            return new Path(path);

        // Start, end and offset are interpolated in turn, each only after the previous one
        // succeeded, so _hr holds the first failure, if any.
        _hr = Keyframe.interpolate(trimPath.startKeyframes, time, fr, dur, 1, trimStart, 0);
        if (!ResultCode.isFailure(_hr)) {
            _hr = Keyframe.interpolate(trimPath.endKeyframes, time, fr, dur, 1, trimEnd, 0);
            if (!ResultCode.isFailure(_hr)) {
                _hr = Keyframe.interpolate(trimPath.offsetKeyframes, time, fr, dur, 1, trimOffset, 0);
                if (!ResultCode.isFailure(_hr)) {
                }
            }
        }

        Path trimedPath = null;
        // Work goes on only when the result code is non-negative; otherwise trimedPath stays null
        // and null is returned.
        if (_hr.code >= 0) {
            // A trim that is static and covers the whole path (start 0, end 100, offset 0, one
            // keyframe each) is skipped and the input copied. An animated trim that happens to be
            // 0, 100 and 0 at this time still goes through the full cut.
            if (trimStart[0] == 0 &&
                trimEnd[0] == 100 &&
                trimOffset[0] == 0 &&
                trimPath.startKeyframes.size() == 1 &&
                trimPath.endKeyframes.size() == 1 &&
                trimPath.offsetKeyframes.size() == 1) {
                return new Path(path);
            }

            // Equal start and end leaves nothing to draw, so an empty path is returned.
            if (trimStart[0] == trimEnd[0]) {
                return new Path();
            }

            // normalize format, [start,end], start:[0,1], end:[0,1]
            trimStart[0] = trimStart[0] / 100;
            trimEnd[0] = trimEnd[0] / 100;

            // The cast to int happens before the modulo, so fractional degrees are dropped and the
            // sign is kept: an offset of 450.7 gives 90 and then 0.25, while -90 gives -0.25. The
            // offset thus moves the whole range by a fraction of one loop.
            int offsetCycle = (int) trimOffset[0] % 360;
            trimOffset[0] = offsetCycle / 360f;

            // Example: start 10, end 90 and offset 45 give 0.1 + 0.125 = 0.225 and 0.9 + 0.125 =
            // 1.025.
            trimStart[0] = trimStart[0] + trimOffset[0];
            trimEnd[0] = trimEnd[0] + trimOffset[0];

            // the range may leave [0, 1] (e.g. [-0.2, 0.5] or [0.2, 1.2]),
            // so split it into pieces that lie inside the [0, 1] loop.
            ArrayList<Range2> rangeList = new ArrayList<Range2>();
            // Taking min and max lets start lie after end: start 80 with end 20 cuts the same
            // [0.2, 0.8] as start 20 with end 80.
            float rStart = Math.min(trimStart[0], trimEnd[0]);
            float rEnd = Math.max(trimStart[0], trimEnd[0]);
            Range2 rRange = new Range2(rStart, rEnd);
            // Wholly below zero: [-0.4, -0.1] shifts by one loop to [0.6, 0.9].
            if (MotionGraphicsUtils.isFloatLessThan(rRange.end, 0)) {
                rRange.start = rRange.start + 1f;
                rRange.end = rRange.end + 1f;
                rangeList.add(rRange);
            }
            else if (MotionGraphicsUtils.isFloatGreaterOrEqual(rRange.start, 1)) {
                rRange.start = rRange.start - 1f;
                rRange.end = rRange.end - 1f;
                rangeList.add(rRange);
            }
            else if (rRange.start < 0 && rRange.end > 0) {
                Range2 rRange2 = new Range2(rRange.start + 1f, 1f);
                rRange.start = 0f;
                rangeList.add(rRange);
                rangeList.add(rRange2);
            }
            else if (rRange.start < 1f && rRange.end > 1f) {
                Range2 rRange2 = new Range2(0f, rRange.end - 1f);
                rRange.end = 1f;
                rangeList.add(rRange);
                rangeList.add(rRange2);
            }
            else {
                rangeList.add(rRange);
            }

            // prepare the path to measure; for a rectangle or ellipse the closed path
            // is re-started where its x (rectangle) or y (ellipse) coordinate stops
            // increasing. The result is kept in this.path for reuse, so a cached path that
            // buildPath left un-restarted is re-started here once.
            if (!cachePath || this.path == null || !pathRestarted) {
                ResultCode _hr_subPath = ResultCode.S_OK;
                Path measurePath = new Path();
                if (rectangle != null) {
                    // A rectangle's path is measured as closed, and the walk finds how far its x
                    // coordinate keeps rising from the start point.
                    PathMeasure path2Measure = new PathMeasure(path, true);
                    float pathLen = path2Measure.getLength();

                    // walk along the path while x keeps increasing.
                    float[] corPos = new float[2];
                    path2Measure.getPosTan(0f, corPos, null);
                    float xLeading = corPos[0];

                    // The walk samples every 0.1 units of length and stops at the first sample
                    // whose x is not greater than the previous one, or at the path length.
                    // Example: a path that starts at a corner and runs right along a 100-unit top
                    // edge stops near offset 100, at the next corner.
                    float offset = 0.1f;
                    while (offset < pathLen) {
                        path2Measure.getPosTan(offset, corPos, null);
                        float xShift = corPos[0];
                        if (xShift > xLeading) {
                            offset += 0.1f;
                            xLeading = xShift;
                        }
                        else
                            break;
                    }
                    // The re-started path is the segment from offset to the end, begun with a
                    // move, followed by the segment from 0 to offset joined without a move, so it
                    // forms one contour beginning at the turning point. Either getSegment failing
                    // marks the re-start as failed.
                    measurePath.reset();
                    if (!path2Measure.getSegment(offset, pathLen, measurePath, true)) {
                        _hr_subPath = ResultCode.E_FAIL;
                    }
                    else if (!path2Measure.getSegment(0f, offset, measurePath, false)) {
                        _hr_subPath = ResultCode.E_FAIL;
                    }
                }
                else if (ellipse != null) {
                    // Same walk as for the rectangle, but following the y coordinate of the
                    // ellipse.
                    PathMeasure path2Measure = new PathMeasure(path, true);
                    float pathLen = path2Measure.getLength();

                    // walk along the path while y keeps increasing.
                    float[] corPos = new float[2];
                    path2Measure.getPosTan(0f, corPos, null);
                    float yLeading = corPos[1];

                    float offset = 0.1f;
                    while (offset < pathLen) {
                        path2Measure.getPosTan(offset, corPos, null);
                        float yShift = corPos[1];
                        if (yShift > yLeading) {
                            offset += 0.1f;
                            yLeading = yShift;
                        }
                        else
                            break;
                    }
                    measurePath.reset();
                    if (!path2Measure.getSegment(offset, pathLen, measurePath, true)) {
                        _hr_subPath = ResultCode.E_FAIL;
                    }
                    else if (!path2Measure.getSegment(0f, offset, measurePath, false)) {
                        _hr_subPath = ResultCode.E_FAIL;
                    }
                }
                else {
                    // A bezier shape, or a layer with no geometry, is copied without re-starting.
                    measurePath.set(path); // copy from the stroke path.
                }
                // On failure the cache is cleared and pathRestarted stays false, so the next call
                // tries again.
                this.path = ResultCode.isFailure(_hr_subPath) ? null : measurePath;
                pathRestarted = this.path != null;
            }

            // accumulate each trim & combine them.
            boolean isClosePath = false;
            // Closedness decides how PathMeasure treats the path: a shape takes it from its first
            // path keyframe, an empty keyframe list counts as open, and rectangles and ellipses
            // are closed.
            if (shape != null) {
                ArrayList<Keyframe> kframes = shape.path.keyFrames;
                isClosePath = kframes.isEmpty() ? false : kframes.get(0).closed;
            }
            else if (rectangle != null || ellipse != null) {
                isClosePath = true;
            }

            // Lengths come from this.path, the cached and possibly re-started path, so trim
            // fractions count from its start point.
            PathMeasure pathMeasure = new PathMeasure(this.path, isClosePath);
            float pathLen = pathMeasure.getLength();

            float start, end;
            boolean trimReverse;
            // The reverse direction, taken from the shape, rectangle or ellipse data in that
            // order, mirrors each range instead of reversing the path.
            if (shape != null) {
                trimReverse = PathDirection.PD_REVERSE_ON != shape.path.direction ? false : true;
            }
            else if (rectangle != null) {
                trimReverse = PathDirection.PD_REVERSE_ON != rectangle.rectangle.direction ? false : true;
            }
            else if (ellipse != null) {
                trimReverse = PathDirection.PD_REVERSE_ON != ellipse.ellipsePath.direction ? false : true;
            }
            else {
                trimReverse = false;
            }

            // All pieces are appended into one new path; with two pieces it holds two contours.
            trimedPath = new Path();
            trimedPath.reset();

            for (int ii = 0; ii < rangeList.size(); ii++) {
                start = rangeList.get(ii).start;
                end = rangeList.get(ii).end;
                // Mirroring maps [a, b] to [1 - b, 1 - a]: [0.2, 0.5] becomes [0.5, 0.8], the same
                // length counted from the path's end.
                if (trimReverse) {
                    float reversedStart = 1 - end;
                    end = 1 - start;
                    start = reversedStart;
                }

                // A zero-length piece adds nothing and sets _hr to S_FALSE.
                if (start != end) {
                    // Fractions become lengths: with pathLen 300, [0.2, 0.5] cuts from 60 to 150.
                    // Each piece starts with a move, and the first piece that fails stops the loop
                    // and makes the method return null.
                    if (!pathMeasure.getSegment(start * pathLen, end * pathLen, trimedPath, true)) {
                        _hr = ResultCode.E_FAIL;
                        break;
                    }
                }
                else {
                    _hr = ResultCode.S_FALSE;
                }
            }
        }

        // Null is returned for any failure, including a failed interpolation, since trimedPath is
        // still null then.
        return !ResultCode.isFailure(_hr) ? trimedPath : null;
    }
    
    /**
     * A shape layer never holds children.
     */
    @Override
    public final ResultCode addChild(CLGItem item) {
        return ResultCode.E_NOTIMPL;
    }
    
    /**
     * Builds the geometry for this time in the layer's local space, stores it in this.path and
     * returns a copy; returns null when interpolation fails or there is no geometry. With caching
     * on, only the first call builds and later calls copy the stored path.
     */
    public final Path buildPath(float time, float fr /*frRate*/, float dur) {
        ResultCode _hr = ResultCode.S_OK;
        Path outline = null;

        // reuse the cached path when caching is allowed
        if (cachePath && path != null) {
            // Copying keeps callers from changing the cache.
            outline = new Path(path);
        }
        else {
            if (shape != null) {
                ArrayList<Keyframe.Vertex> kframes = null;
                PathData pData = shape.path;
                // Vertices are interpolated from the path keyframes for this time; missing path
                // data or a null result ends the call with null.
                kframes = pData == null ? null : Keyframe.interpolateVertices(pData.keyFrames, time, fr, dur);
                if (kframes == null) {
                    _hr = ResultCode.E_FAIL;
                    return outline;
                }

                ComputedTransform compuTran = null;
                MotionTransform trans = shape.transform;
                // The shape's own transform is optional; without it the bezier path is stored
                // untransformed.
                compuTran = trans == null ? null : trans.evaluate(time, fr, dur);

                boolean isClosePath = false;
                // Closedness comes from the first path keyframe only, and an empty list gives an
                // open path.
                ArrayList<Keyframe> kframes2 = shape.path.keyFrames;
                isClosePath = kframes2.isEmpty() ? false : kframes2.get(0).closed;
                outline = MotionGraphicsUtils.buildBezierPath(kframes, isClosePath);
                if (outline == null) {
                    _hr = ResultCode.E_FAIL;
                    return outline;
                }

                // The shape transform is applied while copying into a fresh path, so outline
                // itself stays untransformed.
                if (compuTran != null) {
                    Matrix matrix = MotionGraphicsUtils.buildTransformMatrix(compuTran, null);
                    path = new Path();
                    path.addPath(outline, matrix);
                }
                else {
                    path = outline;
                }
                _hr = ResultCode.S_OK;
            }
            else if (rectangle != null) {
                float[] recWH = new float[2];
                float[] recXY = new float[2];
                float[] rRadius = new float[1];

                // Missing rectangle data gives E_INVALIDARG and a null result. Size and position
                // are read as two values each and roundness as one, each only after the previous
                // one succeeded.
                RectangleData data = rectangle.rectangle;
                if (data == null) {
                    _hr = ResultCode.E_INVALIDARG;
                }
                else {
                    _hr = Keyframe.interpolate(data.sizeKeyFrames, time, fr, dur, 2, recWH, 0);
                    if (!ResultCode.isFailure(_hr)) {
                        _hr = Keyframe.interpolate(data.positionKeyFrames, time, fr, dur, 2, recXY, 0);
                        if (!ResultCode.isFailure(_hr)) {
                            _hr = Keyframe.interpolate(data.roundnessKeyFrames, time, fr, dur, 1, rRadius, 0);
                            if (!ResultCode.isFailure(_hr)) {

                            }
                        }
                    }
                }
                if (ResultCode.isFailure(_hr))
                    return outline;

                // fetch Rectangle Transform
                Matrix matrix = null;
                ComputedTransform compuTran = null;
                MotionTransform trans = rectangle.transform;
                compuTran = trans == null ? null : trans.evaluate(time, fr, dur);

                // The rectangle's own transform becomes the matrix used when the sub-path is
                // added; compuTran is null when the rectangle has no transform.
                matrix = MotionGraphicsUtils.buildTransformMatrix(compuTran, null);
                path = new Path();

                // create Rectangle Path
                float l = recXY[0] - recWH[0] / 2f;
                float r = recXY[0] + recWH[0] / 2f;
                float t = recXY[1] - recWH[1] / 2f;
                float b = recXY[1] + recWH[1] / 2f;
                // A roundness of exactly 0 draws square corners.
                if (rRadius[0] == 0) {
                    Path subPath = new Path();
                    subPath.addRect(l, t, r, b, Path.Direction.CW);
                    path.addPath(subPath, matrix);
                }
                else {
                    // Roundness is capped at half the shorter side: for the 100 by 60 example the
                    // cap is 30, so a roundness of 45 draws as 30.
                    float maxR = Math.min((r - l), (b - t)) / 2f;
                    if (rRadius[0] > maxR)
                        rRadius[0] = maxR;

                    Path subPath = new Path();
                    RectF rectF = new RectF(l, t, r, b);
                    subPath.addRoundRect(rectF, rRadius[0], rRadius[0], Path.Direction.CW);
                    path.addPath(subPath, matrix);
                }
            }
            else if (ellipse != null) {
                // The ellipse fills a box given by its size and center position, read like the
                // rectangle's but with no roundness.
                float[] insideRect_WH = new float[2];
                float[] insideRect_XY = new float[2];

                ComputedTransform compuTran = null;
                EllipsePath evPath = ellipse.ellipsePath;
                if (evPath == null) {
                    _hr = ResultCode.E_INVALIDARG;
                }
                else {
                    _hr = Keyframe.interpolate(evPath.sizeKeyframes, time, fr, dur, 2, insideRect_WH, 0);
                    if (!ResultCode.isFailure(_hr)) {
                        _hr = Keyframe.interpolate(evPath.positionKeyframes, time, fr, dur, 2, insideRect_XY, 0);
                        if (!ResultCode.isFailure(_hr)) {
                        }
                    }
                }
                if (ResultCode.isFailure(_hr))
                    return outline;

                // fetch Ellipse Transform
                Matrix matrix = null;
                MotionTransform trans = ellipse.transform;
                compuTran = trans == null ? null : trans.evaluate(time, fr, dur);

                matrix = MotionGraphicsUtils.buildTransformMatrix(compuTran, null);
                path = new Path();

                // create Ellipse Path from its bounding rectangle
                float l = insideRect_XY[0] - insideRect_WH[0] / 2f;
                float r = insideRect_XY[0] + insideRect_WH[0] / 2f;
                float t = insideRect_XY[1] - insideRect_WH[1] / 2f;
                float b = insideRect_XY[1] + insideRect_WH[1] / 2f;
                RectF rectF = new RectF(l, t, r, b);

                Path subPath = new Path();
                subPath.addOval(rectF, Path.Direction.CW);
                path.addPath(subPath, matrix);
            }
            else {
                _hr = ResultCode.E_FAIL;
                return outline;
            }
            // path now holds the freshly built geometry, and the returned copy is what callers
            // trim and transform.
            outline = new Path(path);
        }
        return ResultCode.isFailure(_hr) ? null : outline;
    }

    /**
     * Builds the stroke paint from the first of shape, rectangle and ellipse whose stroke exists
     * and is enabled, evaluated at this time, and returns null when none qualifies or evaluation
     * fails. The color comes from three components in [0, 1] and an alpha percent, each scaled to
     * 255 and truncated: alpha 80 gives 204 and a component of 0.5 gives 127. The paint gets
     * STROKE style, which draw switches to FILL after strokeOutline.
     */
    public final Paint createPaint(float time, float fr, float dur) {
        ResultCode _hr = ResultCode.S_OK;

        float[] strokeColor = new float[4];
        float[] strokeColorA = new float[1];
        float[] strokeWidth = new float[1];
        float[] strokeTip = new float[1];

        Paint paint = null;

        Stroke fillData = null;
        LineCapType tJoint = null;
        LineJoinType tVertex = null;
        if (shape != null && shape.stroke != null && shape.stroke.enabled) {
            _hr = shape.evaluateStroke(time, fr, dur, strokeColor, strokeColorA, strokeWidth, strokeTip);
            if (ResultCode.isFailure(_hr)) {
                return paint;
            }
            fillData = shape.stroke;
            tJoint = fillData.lineCap;
            tVertex = fillData.lineJoin;
        }
        else if (rectangle != null && rectangle.stroke != null && rectangle.stroke.enabled) {
            _hr = rectangle.evaluateStroke(time, fr, dur, strokeColor, strokeColorA, strokeWidth, strokeTip);
            if (ResultCode.isFailure(_hr)) {
                return paint;
            }
            fillData = rectangle.stroke;
            tJoint = fillData.lineCap;
            tVertex = fillData.lineJoin;
        }
        else if (ellipse != null && ellipse.stroke != null && ellipse.stroke.enabled) {
            _hr = ellipse.evaluateStroke(time, fr, dur, strokeColor, strokeColorA, strokeWidth, strokeTip);
            if (ResultCode.isFailure(_hr)) {
                return paint;
            }
            fillData = ellipse.stroke;
            tJoint = fillData.lineCap;
            tVertex = fillData.lineJoin;
        }
        else {
            _hr = ResultCode.E_FAIL;
            return paint;
        }

        // create the stroke paint
        paint = new Paint();

        // Cap mapping: flat gives BUTT, square SQUARE and round ROUND; any other value, null
        // included, falls back to BUTT.
        Paint.Cap flag1 = Paint.Cap.BUTT;
        Paint.Join flag2 = Paint.Join.ROUND;
        flag1 = LineCapType.LCT_FLAT == tJoint ? Paint.Cap.BUTT
                : LineCapType.LCT_SQUARE == tJoint ? Paint.Cap.SQUARE
                        : LineCapType.LCT_ROUND == tJoint ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        paint.setStrokeCap(flag1);

        // Join mapping: miter, bevel and round map directly, and any other value falls back to
        // ROUND.
        flag2 = LineJoinType.LJT_MITER == tVertex ? Paint.Join.MITER
                : LineJoinType.LJT_BEVEL == tVertex ? Paint.Join.BEVEL
                        : LineJoinType.LJT_ROUND == tVertex ? Paint.Join.ROUND : Paint.Join.ROUND;
        paint.setStrokeJoin(flag2);

        // color components in [0, 1], alpha in [0%, 100%], scaled to [0, 255]
        paint.setARGB(
                (int) (255 * strokeColorA[0] / 100),
                (int) (255 * strokeColor[0]),
                (int) (255 * strokeColor[1]),
                (int) (255 * strokeColor[2]));

        // set paint Stroke Width
        paint.setStrokeWidth(strokeWidth[0]);

        // set paint Style to Stroke
        paint.setStyle(Paint.Style.STROKE);

        // set AntiAlias
        paint.setAntiAlias(true);

        // _hr still holds the successful stroke evaluation here, so the paint is returned.
        return ResultCode.isFailure(_hr) ? null : paint;
    }

    // Returns a dump of the layer information for debug.
    @Override
    public final List<String> detailedInformation(int indentLevel) {

        // Builds a multi-line text dump in which every line ends in a newline and each nested
        // block is bracketed by a start line and an end line carrying the object's hashCode.
        ArrayList<String> components = new ArrayList<String>();

        // Each indent level adds "..": level 2 gives "....". Nested blocks are indented one and
        // two levels deeper.
        String indent = "";
        for (int i = 0; i < indentLevel; i++) {
            indent = StringUtils.concatTwo(indent, "..");
        }

        // [CLGShapeLayer 462757408, id 1, name ..., layerType LT_SHAPE]
        components.add(indent + "[CLGShapeLayer " + hashCode() + ", id " + id + ", name " + name + ", layerType " + layerType + "]" + "\n");

        // # inPoint 0.0, outPoint 125.0
        components.add(indent + "# inPoint " + inPoint + ", outPoint " + outPoint + "\n");
        // # mattId -1, mattType MT_NONE
        components.add(indent + "# mattId " + matteId + ", mattType " + matteType + "\n");
        // # visible false, 3D false, parentID -1
        components.add(indent + "# visible " + visible + ", 3D " + false + ", parentID " + parentId + "\n");

        // # Shape:
        if (shape != null) {
            // The shape block lists its path keyframes, then stroke and fill as those objects
            // describe themselves one level further in.
            GlfxUtils.addConcatenated(indent, "# Shape:\n", components);

            ArrayList<String> shapeComponents = new ArrayList<String>();
            String shapeIndent = "";
            for (int i = 0; i < indentLevel + 1; i++) {
                shapeIndent = StringUtils.concatTwo(shapeIndent, "..");
            }
            shapeComponents.add(shapeIndent + "[CLGShape " + shape.hashCode() + "]" + "\n");

            if (shape.path != null) {
                GlfxUtils.addConcatenated(shapeIndent, "# Path:\n", shapeComponents);
                PathData pathData = shape.path;

                ArrayList<String> pathComponents = new ArrayList<String>();
                String pathIndent = "";
                for (int i = 0; i < indentLevel + 2; i++) {
                    pathIndent = StringUtils.concatTwo(pathIndent, "..");
                }
                pathComponents.add(pathIndent + "[CLGPath " + pathData.hashCode() + ", direction " + pathData.direction + "]" + "\n");

                StringBuilder countLine = new StringBuilder().append(pathIndent).append("# ShapeObj count: ");
                ArrayList<Keyframe> keyframes = pathData.keyFrames;
                // Keyframes are listed only when appendSizeAndAdd returns a positive count; the
                // depth argument 3 places them below the path header.
                if (GlfxUtils.appendSizeAndAdd(keyframes, countLine, "\n", pathComponents) > 0) {
                    for (Keyframe keyframe : keyframes) {
                        GlfxUtils.dumpKeyframe(indentLevel, 3, keyframe, pathComponents);
                    }
                }

                pathComponents.add(pathIndent + "[CLGPath " + pathData.hashCode() + ", end]" + "\n");
                shapeComponents.addAll(pathComponents);
            }

            if (shape.stroke != null) {
                GlfxUtils.addConcatenated(shapeIndent, "# Stroke:\n", shapeComponents);
                shapeComponents.addAll(shape.stroke.describe(indentLevel + 2));
            }

            if (shape.fill != null) {
                GlfxUtils.addConcatenated(shapeIndent, "# Fill:\n", shapeComponents);
                shapeComponents.addAll(shape.fill.detailedInformation(indentLevel + 2));
            }

            shapeComponents.add(shapeIndent + "[CLGShape " + shape.hashCode() + ", end]" + "\n");
            components.addAll(shapeComponents);
        }

        // # Rectangle:
        if (rectangle != null) {
            // The rectangle block lists size, position and roundness keyframes, then stroke, fill
            // and transform.
            GlfxUtils.addConcatenated(indent, "# Rectangle:\n", components);

            ArrayList<String> rectangleComponents = new ArrayList<String>();
            String rectangleIndent = "";
            for (int i = 0; i < indentLevel + 1; i++) {
                rectangleIndent = StringUtils.concatTwo(rectangleIndent, "..");
            }
            rectangleComponents.add(rectangleIndent + "[CLGRectangle " + rectangle.hashCode() + "]" + "\n");

            if (rectangle.rectangle != null) {
                GlfxUtils.addConcatenated(rectangleIndent, "# RectangleData:\n", rectangleComponents);
                RectangleData rectanglePath = rectangle.rectangle;

                ArrayList<String> pathComponents = new ArrayList<String>();
                String pathIndent = "";
                for (int i = 0; i < indentLevel + 2; i++) {
                    pathIndent = StringUtils.concatTwo(pathIndent, "..");
                }
                pathComponents.add(pathIndent + "[CLGRectangle " + rectanglePath.hashCode() + ", direction " + rectanglePath.direction + "]" + "\n");

                StringBuilder sizeLine = new StringBuilder().append(pathIndent).append("# Size count: ");
                ArrayList<Keyframe> sizes = rectanglePath.sizeKeyFrames;
                if (GlfxUtils.appendSizeAndAdd(sizes, sizeLine, "\n", pathComponents) > 0) {
                    for (Keyframe keyframe : sizes) {
                        GlfxUtils.dumpKeyframe(indentLevel, 3, keyframe, pathComponents);
                    }
                }

                StringBuilder positionLine = new StringBuilder().append(pathIndent).append("# Position count: ");
                ArrayList<Keyframe> positions = rectanglePath.positionKeyFrames;
                if (GlfxUtils.appendSizeAndAdd(positions, positionLine, "\n", pathComponents) > 0) {
                    for (Keyframe keyframe : positions) {
                        GlfxUtils.dumpKeyframe(indentLevel, 3, keyframe, pathComponents);
                    }
                }

                StringBuilder roundnessLine = new StringBuilder().append(pathIndent).append("# Roundness count: ");
                ArrayList<Keyframe> roundness = rectanglePath.roundnessKeyFrames;
                if (GlfxUtils.appendSizeAndAdd(roundness, roundnessLine, "\n", pathComponents) > 0) {
                    for (Keyframe keyframe : roundness) {
                        GlfxUtils.dumpKeyframe(indentLevel, 3, keyframe, pathComponents);
                    }
                }

                pathComponents.add(pathIndent + "[CLGRectangle " + rectanglePath.hashCode() + ", end]" + "\n");
                rectangleComponents.addAll(pathComponents);
            }

            if (rectangle.stroke != null) {
                GlfxUtils.addConcatenated(rectangleIndent, "# Stroke:\n", rectangleComponents);
                rectangleComponents.addAll(rectangle.stroke.describe(indentLevel + 2));
            }

            if (rectangle.fill != null) {
                GlfxUtils.addConcatenated(rectangleIndent, "# Fill:\n", rectangleComponents);
                rectangleComponents.addAll(rectangle.fill.detailedInformation(indentLevel + 2));
            }

            if (rectangle.transform != null) {
                GlfxUtils.addConcatenated(rectangleIndent, "# Transform:\n", rectangleComponents);
                rectangleComponents.addAll(rectangle.transform.dumpDebug(indentLevel + 2));
            }

            rectangleComponents.add(rectangleIndent + "[CLGRectangle " + rectangle.hashCode() + ", end]" + "\n");
            components.addAll(rectangleComponents);
        }

        // # Ellipse:
        if (ellipse != null) {
            // The ellipse block lists size and position keyframes, then stroke and transform.
            GlfxUtils.addConcatenated(indent, "# Ellipse:\n", components);

            ArrayList<String> ellipseComponents = new ArrayList<String>();
            String ellipseIndent = "";
            for (int i = 0; i < indentLevel + 1; i++) {
                ellipseIndent = StringUtils.concatTwo(ellipseIndent, "..");
            }
            ellipseComponents.add(ellipseIndent + "[CLGEllipse " + ellipse.hashCode() + "]" + "\n");

            if (ellipse.ellipsePath != null) {
                GlfxUtils.addConcatenated(ellipseIndent, "# EllipsePath:\n", ellipseComponents);
                EllipsePath ellipsePath = ellipse.ellipsePath;

                ArrayList<String> pathComponents = new ArrayList<String>();
                String pathIndent = "";
                for (int i = 0; i < indentLevel + 2; i++) {
                    pathIndent = StringUtils.concatTwo(pathIndent, "..");
                }
                pathComponents.add(pathIndent + "[CLGEllipsePath " + ellipsePath.hashCode() + ", direction " + ellipsePath.direction + "]" + "\n");

                StringBuilder sizeLine = new StringBuilder().append(pathIndent).append("# Size count: ");
                ArrayList<Keyframe> sizes = ellipsePath.sizeKeyframes;
                if (GlfxUtils.appendSizeAndAdd(sizes, sizeLine, "\n", pathComponents) > 0) {
                    for (Keyframe keyframe : sizes) {
                        GlfxUtils.dumpKeyframe(indentLevel, 3, keyframe, pathComponents);
                    }
                }

                StringBuilder positionLine = new StringBuilder().append(pathIndent).append("# Position count: ");
                ArrayList<Keyframe> positions = ellipsePath.positionKeyframes;
                if (GlfxUtils.appendSizeAndAdd(positions, positionLine, "\n", pathComponents) > 0) {
                    for (Keyframe keyframe : positions) {
                        GlfxUtils.dumpKeyframe(indentLevel, 3, keyframe, pathComponents);
                    }
                }

                pathComponents.add(pathIndent + "[CLGEllipsePath " + ellipsePath.hashCode() + ", end]" + "\n");
                ellipseComponents.addAll(pathComponents);
            }

            if (ellipse.stroke != null) {
                GlfxUtils.addConcatenated(ellipseIndent, "# Stroke:\n", ellipseComponents);
                ellipseComponents.addAll(ellipse.stroke.describe(indentLevel + 2));
            }

            if (ellipse.transform != null) {
                GlfxUtils.addConcatenated(ellipseIndent, "# Transform:\n", ellipseComponents);
                ellipseComponents.addAll(ellipse.transform.dumpDebug(indentLevel + 2));
            }

            ellipseComponents.add(ellipseIndent + "[CLGEllipse " + ellipse.hashCode() + ", end]" + "\n");
            components.addAll(ellipseComponents);
        }

        // # trimPath:
        if (trimPath != null) {
            // The trim block lists start, end and offset keyframes at depth 2, directly under its
            // header.
            GlfxUtils.addConcatenated(indent, "# trimPath:\n", components);

            ArrayList<String> trimComponents = new ArrayList<String>();
            String trimIndent = "";
            for (int i = 0; i < indentLevel + 1; i++) {
                trimIndent = StringUtils.concatTwo(trimIndent, "..");
            }
            trimComponents.add(trimIndent + "[CLGTrimPath " + trimPath.hashCode() + "]" + "\n");

            StringBuilder startLine = new StringBuilder().append(trimIndent).append("# Start count: ");
            ArrayList<Keyframe> starts = trimPath.startKeyframes;
            if (GlfxUtils.appendSizeAndAdd(starts, startLine, "\n", trimComponents) > 0) {
                for (Keyframe keyframe : starts) {
                    GlfxUtils.dumpKeyframe(indentLevel, 2, keyframe, trimComponents);
                }
            }

            StringBuilder endLine = new StringBuilder().append(trimIndent).append("# End count: ");
            ArrayList<Keyframe> ends = trimPath.endKeyframes;
            if (GlfxUtils.appendSizeAndAdd(ends, endLine, "\n", trimComponents) > 0) {
                for (Keyframe keyframe : ends) {
                    GlfxUtils.dumpKeyframe(indentLevel, 2, keyframe, trimComponents);
                }
            }

            StringBuilder offsetLine = new StringBuilder().append(trimIndent).append("# Offset count: ");
            ArrayList<Keyframe> offsets = trimPath.offsetKeyframes;
            if (GlfxUtils.appendSizeAndAdd(offsets, offsetLine, "\n", trimComponents) > 0) {
                for (Keyframe keyframe : offsets) {
                    GlfxUtils.dumpKeyframe(indentLevel, 2, keyframe, trimComponents);
                }
            }

            trimComponents.add(trimIndent + "[CLGTrimPath " + trimPath.hashCode() + ", end]" + "\n");
            components.addAll(trimComponents);
        }

        // # Transform:
        if (transform != null) {
            // The layer transform dumps itself one level in, after every content block.
            GlfxUtils.addConcatenated(indent, "# Transform:\n", components);
            components.addAll(transform.dumpDebug(indentLevel + 1));
        }

        // [CLGShapeLayer 462757408, end]
        components.add(indent + "[CLGShapeLayer " + hashCode() + ", end]" + "\n");
        return components;
    }

    /**
     * Draws the layer for currTime, composed with initialMatrix, onto canvas, with the fill first
     * and the stroke on top. Returns S_OK when hidden or outside its time span, and E_FAIL when
     * the parent, transform, parent layer or path chain is missing.
     */
    @Override
    public final ResultCode draw(float currTime, Matrix initialMatrix) {
        if (!visible) {
            return ResultCode.S_OK;
        }

        ResultCode _hr = ResultCode.S_OK;
        CLGItem ILayerImplP = parent;
        if (ILayerImplP == null)
            _hr = ResultCode.E_FAIL;
            else {
            // parent must be a CompositeItem; its duration scales currTime.
            float dur = ((CompositeItem) ILayerImplP).duration;
            CompositeItem Xcomposition = (CompositeItem) ILayerImplP;

            // currTime is scaled by the duration before comparing: with duration 250, currTime 0.5
            // gives 125, which lies within inPoint 0 and outPoint 125, so the layer is drawn.
            float timeU = currTime * dur;
            if (inPoint > timeU || outPoint < timeU)
                return ResultCode.S_OK;

            // Needs setResources to have run.
            float frRate = resources.frameRate;
            ComputedTransform trans = null;
            MotionTransform transOri = transform;
            // A loaded layer transform is required here.
            trans = transOri.evaluate(currTime, frRate, dur);
            if (trans == null)
                _hr = ResultCode.E_FAIL;
                else {
                ItemTransform transP = null;
                // A parent layer is fetched from the composition by id and its item transform
                // feeds the matrix; an unknown id ends the draw with E_FAIL.
                if (parentId != -1) {
                    CLGItem ILayerImplParent = Xcomposition.getChildById(parentId);
                    if (ILayerImplParent == null)
                        return ResultCode.E_FAIL;

                    transP = ILayerImplParent.getItemTransform(currTime);
                }

                // Layer matrix from this layer's evaluated transform, combined with the parent
                // layer's transform when parentId is set.
                Matrix matrix = MotionGraphicsUtils.buildTransformMatrix(trans, parentId == -1 ? null : transP);
                // Null when no enabled stroke exists; then only a fill, if any, is drawn.
                Paint strokePaint = createPaint(currTime, frRate, dur);
                ResultCode fillHr = ResultCode.E_FAIL;

                Paint fillPaint = null;
                float[] fillColor = new float[4];
                float[] fillColorA = new float[1];

                boolean isClosePath = true;
                // The fill source is the first of shape, rectangle and ellipse with an enabled
                // fill; its color is converted like the stroke color, and a failed evaluation
                // leaves no fill paint.
                if (shape != null && shape.fill != null && shape.fill.enabled) {

                    fillHr = shape.evaluateFill(currTime, frRate, dur, fillColor, fillColorA);

                    if (ResultCode.isFailure(fillHr)) {
                        fillPaint = null;
                    }
                    else {
                        fillPaint = new Paint();

                        // color components in [0, 1], alpha in [0%, 100%], scaled to [0, 255]
                        fillPaint.setARGB(
                                (int) (255 * fillColorA[0] / 100),
                                (int) (255 * fillColor[0]),
                                (int) (255 * fillColor[1]),
                                (int) (255 * fillColor[2]));
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setAntiAlias(true);
                    }
                }
                else if (rectangle != null && rectangle.fill != null && rectangle.fill.enabled) {
                    fillHr = rectangle.evaluateFill(currTime, frRate, dur, fillColor, fillColorA);
                    if (ResultCode.isFailure(fillHr)) {
                        fillPaint = null;
                    }
                    else {
                        fillPaint = new Paint();

                        // color components in [0, 1], alpha in [0%, 100%], scaled to [0, 255]
                        fillPaint.setARGB(
                                (int) (255 * fillColorA[0] / 100),
                                (int) (255 * fillColor[0]),
                                (int) (255 * fillColor[1]),
                                (int) (255 * fillColor[2]));
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setAntiAlias(true);
                    }
                }
                else if (ellipse != null && ellipse.fill != null && ellipse.fill.enabled) {
                    fillHr = ellipse.evaluateFill(currTime, frRate, dur, fillColor, fillColorA);
                    if (ResultCode.isFailure(fillHr)) {
                        fillPaint = null;
                    }
                    else {
                        fillPaint = new Paint();

                        // color components in [0, 1], alpha in [0%, 100%], scaled to [0, 255]
                        fillPaint.setARGB(
                                (int) (255 * fillColorA[0] / 100),
                                (int) (255 * fillColor[0]),
                                (int) (255 * fillColor[1]),
                                (int) (255 * fillColor[2]));
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setAntiAlias(true);
                    }
                }
                else {
                    fillHr = ResultCode.E_FAIL;
                    fillPaint = null;
                }

                // Any fill failure, including having no enabled fill, leaves fillPaint null so the
                // fill step is skipped.
                if (ResultCode.isFailure(fillHr)) {
                    fillPaint = null;
                }

                Path drawPath = null;
                // Path chain: local geometry, then trim, then the stroke area; any null ends the
                // draw with E_FAIL.
                drawPath = buildPath(currTime, frRate, dur);
                if (drawPath == null) {
                    return ResultCode.E_FAIL;
                }

                Path trimmedPath = applyTrim(currTime, frRate, dur, drawPath);
                if (trimmedPath == null) {
                    return ResultCode.E_FAIL;
                }

                // With no stroke paint, strokeOutline returns the trimmed path itself.
                drawPath = strokeOutline(trimmedPath, strokePaint);
                if (drawPath == null) {
                    return ResultCode.E_FAIL;
                }

                // initialMatrix is applied after the layer matrix, and this combined matrix places
                // both fill and stroke.
                matrix.postConcat(initialMatrix);
                Path dst = new Path();
                drawPath.transform(matrix, dst);

                Path alphaMaskPath = null;
                // The matte path is computed in the same initialMatrix space; null leaves the
                // drawing unmasked.
                if (-1 != matteId) {
                    alphaMaskPath = MotionGraphicsUtils.getMattePath(currTime, parent, matteId, matteType, initialMatrix);
                }

                // only closed paths are filled
                isClosePath = false;
                // Only closed geometry is filled: a shape by its first path keyframe, and
                // rectangles and ellipses always.
                if (shape != null) {
                    ArrayList<Keyframe> kframes = shape.path.keyFrames;
                    isClosePath = kframes.isEmpty() ? false : kframes.get(0).closed;
                }
                else if (rectangle != null || ellipse != null) {
                    isClosePath = true;
                }
                // Layer opacity, as a percent, scales the alpha of both paints.
                float[] startAlpha = trans.opacity;

                // fill
                if (isClosePath && fillPaint != null) {
                    // Example: paint alpha 204 and opacity 50 give round(0.5 * 204) = 102.
                    float alpha = fillPaint.getAlpha();
                    fillPaint.setAlpha(Math.round(startAlpha[0] / 100 * alpha));

                    // Masked fill: the fill is drawn on an offscreen bitmap the size of the
                    // canvas, the matte path is cut out of it, and the bitmap is drawn onto the
                    // canvas.
                    if (-1 != matteId && alphaMaskPath != null) {
                        Path subPath = new Path();
                        trimmedPath.transform(matrix, subPath);

                        // A new ARGB_8888 bitmap is allocated for every masked draw.
                        Bitmap offscreenBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas offscreenCanvas = new Canvas(offscreenBmp);
                        offscreenCanvas.drawPath(subPath, fillPaint);

                        // DST_OUT at full alpha clears the bitmap's pixels wherever the matte path
                        // lies, whatever the paint color.
                        fillPaint.setAlpha(255);
                        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        offscreenCanvas.drawPath(alphaMaskPath, fillPaint);
                        fillPaint.setXfermode(null);

                        // The xfermode is reset and the paint alpha is still 255 here, so the
                        // bitmap's own alpha, which already includes opacity, is kept.
                        canvas.drawBitmap(offscreenBmp, 0.0f, 0.0f, fillPaint);
                    }
                    else {
                        // An unmasked fill draws the trimmed geometry, not the stroke area, under
                        // the combined matrix.
                        Path fillDst = new Path();
                        trimmedPath.transform(matrix, fillDst);
                        canvas.drawPath(fillDst, fillPaint);
                    }
                }

                // stroke
                if (strokePaint != null) {
                    // Stroke alpha is scaled by opacity the same way as the fill.
                    float alpha = strokePaint.getAlpha();
                    strokePaint.setAlpha(Math.round(startAlpha[0] / 100 * alpha));
                    // FILL style because dst is normally the area strokeOutline built; stroking it
                    // again would draw the border of that area.
                    strokePaint.setStyle(Paint.Style.FILL);

                    // A masked stroke uses the same offscreen steps as the masked fill, with dst
                    // already in canvas space.
                    if (-1 != matteId && alphaMaskPath != null) {
                        Bitmap offscreenBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas offscreenCanvas = new Canvas(offscreenBmp);
                        offscreenCanvas.drawPath(dst, strokePaint);

                        strokePaint.setAlpha(255);
                        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        offscreenCanvas.drawPath(alphaMaskPath, strokePaint);
                        strokePaint.setXfermode(null);

                        canvas.drawBitmap(offscreenBmp, 0.0f, 0.0f, strokePaint);
                    }
                    else
                        canvas.drawPath(dst, strokePaint);
                }
            }
        }
        // _hr stays S_OK after drawing and is E_FAIL only when the parent or the evaluated
        // transform was missing.
        return _hr;
    }

    /**
     * Logs to the Android error log under tag "J", prefixing the message with this layer's
     * hashCode in brackets; sr is a format pattern filled from rr using Locale.US.
     */
    public final void logError(String sr, Object... rr) {
        Log.e("J", String.format(Locale.US, "[" + hashCode() + "] " + sr, rr));
    }

    // Returns whether the shape, rectangle or ellipse has an enabled "Fill".
    public final boolean hasFill() {
        // Only the first non-null of shape, rectangle and ellipse is checked, and a missing fill
        // record counts as no fill.
        boolean result = false;
        if (shape != null) {
            result = shape.fill != null ? shape.fill.enabled : false;
        }
        else if (rectangle != null) {
            result = rectangle.fill != null ? rectangle.fill.enabled : false;
        }
        else if (ellipse != null) {
            result = ellipse.fill != null ? ellipse.fill.enabled : false;
        }
        return result;
    }

    // Returns whether the shape, rectangle or ellipse has an enabled "Stroke".
    public final boolean hasStroke() {
        // Same first-non-null rule as hasFill, for strokes.
        boolean result = false;
        if (shape != null) {
            result = shape.stroke != null ? shape.stroke.enabled : false;
        }
        else if (rectangle != null) {
            result = rectangle.stroke != null ? rectangle.stroke.enabled : false;
        }
        else if (ellipse != null) {
            result = ellipse.stroke != null ? ellipse.stroke.enabled : false;
        }
        return result;
    }

    /**
     * No children: index and id lookups return null and the count is 0.
     */
    @Override
    public final CLGItem getChild(int index) {
        return null;
    }
    
    @Override
    public final CLGItem getChildById(int id) {
        return null;
    }
    
    @Override
    public final int getChildCount() {
        return 0;
    }
    
    @Override
    public final int getID() { return id; }
    
    /**
     * Returns this layer's stroke area in the space given by mParent, built as in draw but with no
     * visibility, time span or matte checks; null when any step fails.
     */
    @Override
    public final Path getItemOutline(float currTime, Matrix mParent) {
        if (parent == null)
            return null;

        // Needs setResources; parent is cast to CompositeItem for its duration.
        float frRate = resources.frameRate;
        float dur = ((CompositeItem) parent).duration;
        CompositeItem Xcomposition = (CompositeItem) parent;

        ComputedTransform trans = null;
        MotionTransform transOri = transform;
        trans = transOri.evaluate(currTime, frRate, dur);
        if (trans == null)
            return null;

        ItemTransform itemTransP = null;
        if (parentId != -1) {
            CLGItem ILayerImplP = Xcomposition.getChildById(parentId);
            if (ILayerImplP == null)
                return null;

            itemTransP = ILayerImplP.getItemTransform(currTime);
        }

        Matrix matrix = MotionGraphicsUtils.buildTransformMatrix(trans, parentId == -1 ? null : itemTransP);
        // The stroke paint decides whether the outline is the stroke area or the bare trimmed
        // path.
        Paint strokePaint = createPaint(currTime, frRate, dur);
        Path pathStroke = buildPath(currTime, frRate, dur);
        if (pathStroke == null) {
            return null;
        }

        pathStroke = applyTrim(currTime, frRate, dur, pathStroke);
        if (pathStroke == null) {
            return null;
        }

        pathStroke = strokeOutline(pathStroke, strokePaint);
        if (pathStroke == null) {
            return null;
        }

        // mParent is applied after the layer matrix, as initialMatrix is in draw.
        matrix.postConcat(mParent);
        Path dst = new Path();
        pathStroke.transform(matrix, dst);

        return dst;
    }

    /**
     * Exposes this layer's evaluated transform for child layers that name it as parent; null
     * without a parent or when evaluation fails.
     */
    @Override
    public final ItemTransform getItemTransform(float currTime) {
        if (parent == null)
            return null;

        float frRate = resources.frameRate;
        float dur = ((CompositeItem) parent).duration;

        ComputedTransform compuTran = null;
        MotionTransform transOri = transform;
        compuTran = transOri.evaluate(currTime, frRate, dur);
        if (compuTran == null)
            return null;

        ItemTransform trans = new ItemTransform();

        // Transform <Anchor>
        trans.anchorPoint[0] = compuTran.anchorPoint[0];
        trans.anchorPoint[1] = compuTran.anchorPoint[1];
        trans.anchorPoint[2] = compuTran.anchorPoint[2];

        // Transform <Scale>
        trans.scale[0] = compuTran.scale[0] / 100.0f;
        trans.scale[1] = compuTran.scale[1] / 100.0f;
        trans.scale[2] = compuTran.scale[2] / 100.0f;

        // Transform <Rotation>
        trans.rotation[0] = compuTran.rotation[0];
        trans.rotation[1] = compuTran.rotation[1];
        trans.rotation[2] = compuTran.rotation[2];

        // Transform <Position>
        trans.position[0] = compuTran.position[0];
        trans.position[1] = compuTran.position[1];
        trans.position[2] = compuTran.position[2];
        return trans;
    }

    /**
     * Returns the drawn area for bounds, or null when hidden, outside the time span or without
     * resources. The path is built as in draw, placed with the layer matrix only and no initial
     * matrix, clipped by the matte when set, then grown by padding.
     */
    @Override
    public final Path getLayerBound(float currTime, float padding) {
        if (!visible)
            return null;

        Path pathStroke = null;
        OutputProfile res = resources;
        if (res == null)
            return pathStroke;

        ResultCode _hr = ResultCode.S_OK;

        CLGItem ILayerImplP = parent;
        if (ILayerImplP == null)
            _hr = ResultCode.E_FAIL;
            else {
            CompositeItem Xcomposition = (CompositeItem) ILayerImplP;
            float dur = ((CompositeItem) ILayerImplP).duration;

            // Same scaled-time test as draw.
            float timeU = currTime * dur;
            if (inPoint > timeU || outPoint < timeU)
                return null;

            float frRate = resources.frameRate;
            ComputedTransform compuTran = null;
            MotionTransform transOri = transform;
            compuTran = transOri.evaluate(currTime, frRate, dur);
            if (compuTran == null)
                _hr = ResultCode.E_FAIL;
                else {
                ItemTransform itemTransP = null;
                if (parentId != -1) {
                    CLGItem ILayerImplParent = Xcomposition.getChildById(parentId);
                    if (ILayerImplParent == null)
                        return pathStroke;

                    itemTransP = ILayerImplParent.getItemTransform(currTime);
                }

                Matrix matrix = MotionGraphicsUtils.buildTransformMatrix(compuTran, parentId == -1 ? null : itemTransP);
                Paint strokePaint = createPaint(currTime, frRate, dur);
                pathStroke = buildPath(currTime, frRate, dur);
                if (pathStroke == null) {
                    return pathStroke;
                }

                pathStroke = applyTrim(currTime, frRate, dur, pathStroke);
                if (pathStroke == null) {
                    return pathStroke;
                }

                pathStroke = strokeOutline(pathStroke, strokePaint);
                if (pathStroke == null) {
                    return pathStroke;
                }

                // apply transform
                Path dst = new Path();
                pathStroke.transform(matrix, dst);
                pathStroke = dst;

                // The matte is applied with an identity matrix, matching the layer-matrix-only
                // space of pathStroke.
                if (-1 != matteId) {
                    Matrix initialMatrix = new Matrix();
                    pathStroke = MotionGraphicsUtils.applyMatte(currTime, parent, matteId, matteType, initialMatrix, pathStroke);
                    if (pathStroke == null) {
                        return pathStroke;
                    }
                }
            }
        }

        if (pathStroke == null)
            return pathStroke;
        // Padding grows the bounds by padding on every side by scaling around the center. Example:
        // width 100, padding 10 gives rx = 120/100 = 1.2. A zero width or height is left unscaled
        // in that direction.
        if (padding > 0) {
            RectF bounds = new RectF();
            // Bounds come from the final path, after the transform and the matte.
            pathStroke.computeBounds(bounds, false);

            float width = bounds.width();
            float height = bounds.height();
            float offsetX = bounds.centerX();
            float offsetY = bounds.centerY();

            float rx = width > 0 ? (width + padding * 2) / width : 1f;
            float ry = height > 0 ? (height + padding * 2) / height : 1f;

            Matrix matrix = new Matrix();

            // move rect in bounds to original point (0.0f, 0.0f), then scale wxh, then move to original position.
            matrix.setTranslate(-offsetX, -offsetY);
            matrix.postScale(rx, ry);
            matrix.postTranslate(offsetX, offsetY);

            pathStroke.transform(matrix);
        }

        return pathStroke;
    }

    /**
     * Always null for this layer.
     */
    @Override
    public final Path getLayerBox(float currTime) {
        return null;
    }

    @Override
    public final LayerType getLayerType() {
        return layerType;
    }

    @Override
    public final String getName() { return name; }

    @Override
    public final CLGItem getParent() {
        return parent;
    }

    /**
     * Reads the layer from its XML element. Id and Name are required, and a Contents and a
     * Transform child must exist, and the Transform must load. A Contents child that fails to load
     * is set to null instead of failing the whole load.
     */
    @Override
    public final ResultCode load(Element pNode) {
        // build shape layer
        if (pNode == null)
            return ResultCode.E_INVALIDARG;

        // Id and Name are required; a missing or empty one is logged and ends the load with E_FAIL
        // before the remaining fields are read.
        ResultCode _hr = ResultCode.S_OK;
        NodeList childList = null;

        // get layer <Id>
        String idStr = pNode.getAttribute("Id");
        if (!TextUtils.isEmpty(idStr)) {
            id = MotionGraphicsUtils.parseIntSafe(idStr);
        }
        else {
            logError("load(), failed to parse attribute \"Id\"");
            _hr = ResultCode.E_FAIL;
            return _hr;
        }

        // get layer <Name>
        String nameStr = pNode.getAttribute("Name");
        if (!TextUtils.isEmpty(nameStr)) {
            name = nameStr;
        }
        else {
            logError("load(), failed to parse attribute \"Name\"");
            _hr = ResultCode.E_FAIL;
            return _hr;
        }

        // get layer <inPoint>
        String inPointStr = pNode.getAttribute("inPoint");
        // Missing in and out points both default to 0, so such a layer is drawn only when the
        // scaled time is exactly 0.
        if (!TextUtils.isEmpty(inPointStr)) {
            inPoint = MotionGraphicsUtils.parseFloatSafe(inPointStr);
        }
        else {
            inPoint = 0;
        }

        // get layer <outPoint>
        String outPointStr = pNode.getAttribute("outPoint");
        if (!TextUtils.isEmpty(outPointStr)) {
            outPoint = MotionGraphicsUtils.parseFloatSafe(outPointStr);
        }
        else {
            outPoint = 0;
        }

        // get layer <MatteId>
        String matteIdStr = pNode.getAttribute("MatteId");
        // A missing MatteId gives -1, meaning no matte.
        if (!TextUtils.isEmpty(matteIdStr)) {
            matteId = MotionGraphicsUtils.parseIntSafe(matteIdStr);
        }
        else {
            matteId = -1;
        }

        // get layer <MatteType>
        String matteTypeUId;
        String rs = "";
        rs = pNode.getAttribute("MatteType");
        // "No", "Alpha" and "A_Inv" map to none, alpha and inverted alpha; any other or missing
        // value means none.
        if (!TextUtils.isEmpty(rs)) {
            matteTypeUId = rs;
            if (matteTypeUId.equals("No"))
                matteType = MatteType.MT_NONE;
            else if (matteTypeUId.equals("Alpha"))
                matteType = MatteType.MT_ALPHA;
            else if (matteTypeUId.equals("A_Inv"))
                matteType = MatteType.MT_ALPHAINV;
            else
                matteType = MatteType.MT_NONE;
        }
        else {
            matteType = MatteType.MT_NONE;
        }

        // get visible
        String visibleStr = pNode.getAttribute("Visible");
        // A missing Visible attribute leaves the layer hidden.
        if (!TextUtils.isEmpty(visibleStr)) {
            visible = MotionGraphicsUtils.parseBooleanSafe(visibleStr);
        }
        else {
            visible = false;
        }

        // get layer <ParentId>
        String parentIdStr = pNode.getAttribute("ParentId");
        // A missing ParentId gives -1, meaning no parent layer.
        if (!TextUtils.isEmpty(parentIdStr)) {
            parentId = MotionGraphicsUtils.parseIntSafe(parentIdStr);
        }
        else {
            parentId = -1;
        }

        // a shape layer always has the shape layer type.
        layerType = LayerType.LT_SHAPE;

        // the "Type" attribute does not change anything here.
        String layerTypeStr = pNode.getAttribute("Type");
        if (!TextUtils.isEmpty(layerTypeStr)) {
            String lname = layerTypeStr;
            if (lname.equals("ShapeLayer")) {
                // do nothing
            }
        }

        // parse layer data
        Element contentsNode = null;
        Element transformNode = null;
        childList = pNode.getChildNodes();
        // Direct children are scanned, and tag names compare without regard to case. A later
        // Transform element replaces an earlier one.
        for (int iChild = 0; iChild < childList.getLength(); iChild++) {
            // Only element children are read; text and comment nodes are skipped.
            if (!(childList.item(iChild) instanceof Element))
                continue;
            Element val = (Element) childList.item(iChild);
            if (val.getTagName().equalsIgnoreCase("Contents")) {
                contentsNode = val;

                // getElementsByTagName searches every descendant of Contents, not only direct
                // children, and only the first match is loaded. Shape, Rectangle, Ellipse and
                // TrimPaths are each looked for, so more than one source can be set.
                NodeList children1st = contentsNode.getElementsByTagName("Shape");
                if ((children1st != null) && children1st.getLength() >= 1) {
                    Element iVal = (Element) children1st.item(0);
                    if (iVal != null) {
                        shape = new Shape();
                        // A Shape that fails to load is dropped and the load goes on.
                        if (ResultCode.isFailure(shape.load(iVal))) {
                            shape = null;
                        }
                        else {
                            // an animated path or transform cannot be cached
                            if (shape.path.keyFrames.size() > 1) {
                                cachePath = false;
                            }

                            MotionTransform compuTran = shape.transform;
                            // A transform with more than one keyframe in any checked channel also
                            // disables caching.
                            if (compuTran != null && (
                                compuTran.anchorPoints.size() > 1
                                || compuTran.positionXs.size() > 1
                                || compuTran.positions.size() > 1
                                || compuTran.scales.size() > 1
                                || compuTran.rotations.size() > 1
                                || compuTran.positionYs.size() > 1
                                || compuTran.positionZs.size() > 1
                                || compuTran.positionXs.size() > 1)) {
                                cachePath = false;
                            }
                        }
                    }
                }

                // For a Rectangle, animated size, position or roundness, or an animated transform,
                // disables caching.
                children1st = contentsNode.getElementsByTagName("Rectangle");
                if ((children1st != null) && children1st.getLength() >= 1) {
                    Element iVal = (Element) children1st.item(0);
                    if (iVal != null) {
                        rectangle = new Rectangle();
                        if (ResultCode.isFailure(rectangle.load(iVal))) {
                            rectangle = null;
                        }
                        else {
                            if (rectangle.rectangle.positionKeyFrames.size() > 1
                                || rectangle.rectangle.roundnessKeyFrames.size() > 1
                                || rectangle.rectangle.sizeKeyFrames.size() > 1) {
                                cachePath = false;
                            }

                            MotionTransform compuTran = rectangle.transform;
                            if (compuTran.anchorPoints.size() > 1
                                || compuTran.positionXs.size() > 1
                                || compuTran.positions.size() > 1
                                || compuTran.scales.size() > 1
                                || compuTran.rotations.size() > 1
                                || compuTran.positionYs.size() > 1
                                || compuTran.positionZs.size() > 1
                                || compuTran.positionXs.size() > 1) {
                                cachePath = false;
                            }
                        }
                    }
                }

                // For an Ellipse, animated size or position, or an animated transform, disables
                // caching.
                children1st = contentsNode.getElementsByTagName("Ellipse");
                if ((children1st != null) && children1st.getLength() >= 1) {
                    Element iVal = (Element) children1st.item(0);
                    if (iVal != null) {
                        ellipse = new EllipseShape();
                        if (ResultCode.isFailure(ellipse.load(iVal))) {
                            ellipse = null;
                        }
                        else {
                            if (ellipse.ellipsePath.positionKeyframes.size() > 1
                                || ellipse.ellipsePath.sizeKeyframes.size() > 1) {
                                cachePath = false;
                            }

                            MotionTransform compuTran = ellipse.transform;
                            if (compuTran.anchorPoints.size() > 1
                                || compuTran.positions.size() > 1
                                || compuTran.scales.size() > 1
                                || compuTran.rotations.size() > 1
                                || compuTran.positionYs.size() > 1
                                || compuTran.positionZs.size() > 1
                                || compuTran.positionXs.size() > 1) {
                                cachePath = false;
                            }
                        }
                    }
                }

                // For TrimPaths, every KeyFrame descendant is loaded and filed by its type into
                // the start, end or offset list.
                children1st = contentsNode.getElementsByTagName("TrimPaths");
                if ((children1st != null) && children1st.getLength() >= 1) {
                    Element iVal = (Element) children1st.item(0);
                    if (iVal != null) {
                        TrimPath trim = new TrimPath();
                        trimPath = trim;
                        ResultCode _hrTrim = ResultCode.S_OK;

                        // sort the key frames into start, end and offset lists
                        NodeList keyframeNodes = iVal.getElementsByTagName("KeyFrame");
                        // No KeyFrame elements at all also counts as failure.
                        if (keyframeNodes != null && keyframeNodes.getLength() != 0) {
                            for (int iKey = 0; iKey < keyframeNodes.getLength(); iKey++) {
                                Element keyNode = (Element) keyframeNodes.item(iKey);
                                Keyframe keyframe = new Keyframe();
                                _hrTrim = keyframe.load(keyNode);
                                if (ResultCode.isFailure(_hrTrim)) {
                                    break;
                                }
                                KeyframeType type = keyframe.type;
                                if (type == KeyframeType.KT_START) {
                                    trim.startKeyframes.add(keyframe);
                                }
                                else if (type == KeyframeType.KT_END) {
                                    trim.endKeyframes.add(keyframe);
                                }
                                else {
                                    // A type other than start, end or offset, like a keyframe that
                                    // fails to load, stops the scan.
                                    if (type != KeyframeType.KT_OFFSET) {
                                        _hrTrim = ResultCode.E_FAIL;
                                        break;
                                    }
                                    trim.offsetKeyframes.add(keyframe);
                                }
                            }
                            ResultCode.isFailure(_hrTrim);
                        }
                        else {
                            _hrTrim = ResultCode.E_FAIL;
                        }
                        // Any failure drops the whole trim, including keyframes already filed, so
                        // the layer draws untrimmed.
                        if (ResultCode.isFailure(_hrTrim)) {
                            trimPath = null;
                        }
                    }
                }
            }
            else if (val.getTagName().equalsIgnoreCase("Transform")) {
                // The Transform element is parsed into the layer transform; a parse failure leaves
                // transform null, which fails the load below.
                transformNode = val;
                transform = new MotionTransform();
                if (ResultCode.isFailure(transform.parseKeyFrames(transformNode))) {
                    transform = null;
                }
            }
        }

        // A Contents element counts as present even when none of its geometry loaded; only a
        // missing Contents, a missing Transform or a failed Transform fails the load.
        if (contentsNode == null) {
            logError("load(), failed to get element \"Contents\"");
            _hr = ResultCode.E_FAIL;
        }
        else if (transformNode == null || transform == null) {
            logError("load(), failed to get element \"Transform\"");
            _hr = ResultCode.E_FAIL;
        }

        return _hr;
    }

    /**
     * Saving and setting the transform from outside are not supported; both return E_NOTIMPL.
     */
    @Override
    public final ResultCode save(Element pNode) {
        return ResultCode.E_NOTIMPL;
    }

    @Override
    public final ResultCode setItemTransform(float currTime, ItemTransform itemTransP) {
        return ResultCode.E_NOTIMPL;
    }

    /**
     * A null parent is rejected and the current parent is kept.
     */
    @Override
    public final ResultCode setParent(CLGItem parent) {
        if (parent == null)
            return ResultCode.E_INVALIDARG;

        this.parent = parent;
        return ResultCode.S_OK;
    }

    @Override
    public final ResultCode setResources(Canvas c, OutputProfile r) {
        // Both draw and getLayerBound need these: canvas for the matte bitmaps and resources.frameRate
        // as the frame rate.
        canvas = c;
        resources = r;
        return ResultCode.S_OK;
    }

    // Returns a short dump of the layer information for debug.
    @Override
    public final List<String> simplifiedInformation(int indentLevel) {

        // Only the header line of detailedInformation, with the same indentation.
        ArrayList<String> components = new ArrayList<String>();

        String indent = "";
        for (int i = 0; i < indentLevel; i++) {
            indent = StringUtils.concatTwo(indent, "..");
        }

        // [CLGShapeLayer 462757408, id 1, name ..., layerType LT_SHAPE]
        components.add(indent + "[CLGShapeLayer " + hashCode() + ", id " + id + ", name " + name + ", layerType " + layerType + "]" + "\n");

        return components;
    }

    /**
     * Mutable range of path fractions used by applyTrim; start and end are changed in place while
     * ranges are wrapped into [0, 1].
     */
    public class Range2 {
        public float
            start,
            end;

        public Range2(float _start, float _end) {
            start = _start;
            end = _end;
        }
    }
}
