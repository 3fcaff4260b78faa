/*
 * Holds one keyframe of an animated property, read from an XML element, and evaluates lists of
 * keyframes at a query time. load fills the keyframe from attributes: a time, in and out
 * interpolation kinds with optional ease speed and influence per component, and, depending on the
 * Type attribute, either up to four float values or a list of path vertices. interpolate and
 * interpolateVertices expect a list in ascending time order and divide each keyframe time by
 * compositionResolutionX to match the query time. Outside the keyframe range they clamp to the
 * first or last keyframe; inside it they blend the two bracketing keyframes by holding, lerping,
 * or sampling a cubic BezierCurve built from the ease settings. compareTo supplies the time order
 * these lists need.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Ordered by time through compareTo; because Comparable is raw, passing compareTo anything other
 * than a Keyframe fails with a ClassCastException.
 */
public class Keyframe implements Comparable
{
    /**
     * Path points for ShapeObj and MaskPath keyframes, filled by load and deep-copied by copy;
     * interpolateVertices pairs them by index between neighbouring keyframes.
     */
    public final ArrayList vertices;
    /**
     * Set only for ShapeObj keyframes, from the Closed attribute, and true when that attribute is
     * absent.
     */
    public boolean closed;
    /**
     * Per-component values; how many slots matter depends on type, for example one for Opacity,
     * three for Position and four for Color.
     */
    public final float[] values;
    public KeyframeType type;
    /**
     * In keyframe units; the interpolation methods divide it by compositionResolutionX before
     * comparing, so 60 with a resolution of 30 becomes 2.0.
     */
    public float time;
    /**
     * LINEAR when the attribute is missing or unrecognised; BEZIER enables the in-ease arrays.
     */
    public InterpolationType inInterpolation;
    /**
     * Indexed by component; load writes slots 0 to 2 only when in-interpolation is BEZIER and
     * never writes slot 3.
     */
    public final float[] inEaseSpeed;
    /**
     * Stored as a 0 to 1 fraction, since load divides the percentage attribute by 100.
     */
    public final float[] inEaseInfluence;
    /**
     * Governs the segment that starts at this keyframe; HOLD here freezes the whole segment.
     */
    public InterpolationType outInterpolation;
    public final float[] outEaseSpeed;
    public final float[] outEaseInfluence;

    /**
     * Writes valueCount blended components into outputValues from outputValueStartIndex. Returns
     * S_OK, E_INVALIDARG for an empty list or a too-small output array, or E_FAIL when no adjacent
     * pair brackets the time. valueCount must not exceed four, the length of each keyframe's
     * values array.
     */
    public static ResultCode interpolate(List keyframes, float time, float compositionFrameRate, float compositionResolutionX, int valueCount, float[] outputValues, int outputValueStartIndex)
    {
        // Checked before get(0) so an empty list returns an error code instead of throwing.
        if (keyframes.isEmpty())
        {
            return ResultCode.E_INVALIDARG;
        }
        // For example, start index 2 with three values needs an array of at least five slots.
        if (outputValues == null || outputValues.length < outputValueStartIndex + valueCount)
        {
            return ResultCode.E_INVALIDARG;
        }

        Keyframe firstKeyframe = (Keyframe)keyframes.get(0);
        Keyframe lastKeyframe = (Keyframe)ListHelpers.ListIndexHelper.getFromEnd(1, keyframes);
        float init_time = time;
        // Times before the first keyframe clamp to its values; the test goes through
        // isFloatLessThan rather than a plain less-than.
        if (MotionGraphicsUtils.isFloatLessThan(init_time, firstKeyframe.time / compositionResolutionX))
        {
            for (int i = 0; i < valueCount; ++i)
            {
                outputValues[outputValueStartIndex + i] = firstKeyframe.values[i];
            }
            return ResultCode.S_OK;
        }
        else if (MotionGraphicsUtils.isFloatGreaterOrEqual(init_time, lastKeyframe.time / compositionResolutionX))
        {
            for (int i = 0; i < valueCount; ++i)
            {
                outputValues[outputValueStartIndex + i] = lastKeyframe.values[i];
            }
            return ResultCode.S_OK;
        }

        // Searches consecutive pairs for the half-open interval (time0, time1]; the first matching
        // pair wins.
        for (int i = 0; i < keyframes.size() - 1; ++i)
        {
            Keyframe keyframe0 = (Keyframe)keyframes.get(i);
            Keyframe keyframe1 = (Keyframe)keyframes.get(i + 1);
            float time0 =  keyframe0.time / compositionResolutionX;
            float time1 =  keyframe1.time / compositionResolutionX;
            // Since time0 < init_time <= time1 holds inside this branch, time1 - time0 is
            // positive, so lerp and the division for t below never divide by zero.
            if (init_time > time0 && init_time <= time1)
            {
                for (int j = 0; j < valueCount; ++j)
                {
                    float v0 = keyframe0.values[j];
                    float v1 = keyframe1.values[j];
                    // HOLD on the outgoing side keeps v0 for the whole segment, whatever
                    // keyframe1's in-interpolation is.
                    if (keyframe0.outInterpolation == InterpolationType.IT_HOLD)
                    {
                        outputValues[outputValueStartIndex + j] = v0;
                    }
                    else if (keyframe0.outInterpolation == InterpolationType.IT_LINEAR && keyframe1.inInterpolation == InterpolationType.IT_LINEAR)
                    {
                        outputValues[outputValueStartIndex + j] = lerp(init_time, time0, time1, v0, v1);
                    }
                    else
                    {
                        // segmentCount converts the segment length to frames, e.g. resolution 1,
                        // 30 fps and a segmentTime of 0.5 give 15 samples.
                        float segmentTime = time1 - time0;
                        int segmentCount = (int)(compositionResolutionX * compositionFrameRate * segmentTime);
                        // Fraction of the way through the segment, just above 0 after time0 and
                        // exactly 1 at time1.
                        float t = (init_time - time0) / segmentTime;
                        // Back in keyframe units: segmentTime times the resolution equals
                        // keyframe1.time minus keyframe0.time, e.g. 60 - 30 = 30.
                        float duration = segmentTime * compositionResolutionX;
                        float outEaseSpeedX = 0.0f;
                        float outEaseInfluenceX = 0.0f;
                        // A non-BEZIER side keeps zero speed and influence; on the in side that
                        // places control point 2 exactly on the end point, at x 1 and y v1.
                        if (keyframe0.outInterpolation == InterpolationType.IT_BEZIER)
                        {
                            outEaseSpeedX = keyframe0.outEaseSpeed[j];
                            outEaseInfluenceX = keyframe0.outEaseInfluence[j];
                        }
                        float inEaseSpeedX = 0.0f;
                        float inEaseInfluenceX = 0.0f;
                        if (keyframe1.inInterpolation == InterpolationType.IT_BEZIER)
                        {
                            inEaseSpeedX = keyframe1.inEaseSpeed[j];
                            inEaseInfluenceX = keyframe1.inEaseInfluence[j];
                        }
                        BezierCurve bezierCurve = new BezierCurve();
                        BezierCurve.ControlPoint[] controlPoints = new BezierCurve.ControlPoint[] {
                            new BezierCurve.ControlPoint(),
                            new BezierCurve.ControlPoint(),
                            new BezierCurve.ControlPoint(),
                            new BezierCurve.ControlPoint(),
                        };
                        // x runs from 0 to 1 while y carries the values, so the curve maps segment
                        // progress t to an output value; only the end points get t set.
                        controlPoints[0].x = 0.0f;
                        controlPoints[0].y = v0;
                        controlPoints[0].t = 0.0f;
                        // Handle x positions are the influences, e.g. out influence 0.333 and in
                        // influence 0.25 put the handles at x 0.333 and x 0.75.
                        controlPoints[1].x = outEaseInfluenceX;
                        // The out handle's height comes from mulAdd applied to the out speed, out
                        // influence, duration and v0.
                        controlPoints[1].y = ListHelpers.ListIndexHelper.mulAdd(outEaseSpeedX, outEaseInfluenceX, duration, v0);
                        controlPoints[2].x = 1.0f - inEaseInfluenceX;
                        // The in handle sits below v1 by speed times influence times duration,
                        // e.g. speed 2, influence 0.5 and duration 10 give v1 minus 10.
                        controlPoints[2].y = v1 - inEaseSpeedX * inEaseInfluenceX * duration;
                        controlPoints[3].x = 1.0f;
                        controlPoints[3].y = v1;
                        controlPoints[3].t = 1.0f;

                        bezierCurve.setControlPoints(controlPoints);
                        // Math.max keeps at least one sample when the segment is shorter than a
                        // frame, e.g. 0.02 at 30 fps truncates 0.6 to 0.
                        bezierCurve.segmentCount = Math.max(1, segmentCount);
                        bezierCurve.needsUpdate = true;
                        bezierCurve.updateSamples();
                        outputValues[outputValueStartIndex + j] = bezierCurve.getValueAt(t);
                    }
                }
                return ResultCode.S_OK;
            }
        }
        // Reached only when no pair brackets the time, for instance if the keyframes are not in
        // ascending order.
        return ResultCode.E_FAIL;
    }

    /**
     * Four slots cover the widest value kind, RGBA color. The type stays KT_UNKNOWN until load
     * assigns one.
     */
    public Keyframe() {
        this.type = KeyframeType.KT_UNKNOWN;
        this.values = new float[4];

        this.inEaseSpeed = new float[4];
        this.inEaseInfluence = new float[4];

        this.outEaseSpeed = new float[4];
        this.outEaseInfluence = new float[4];

        this.vertices = new ArrayList();
    }

    /**
     * Linear blend by position in time: lerp(1.5, 1, 2, 10, 20) gives 10 + 0.5 * 10 = 15. Equal
     * time0 and time1 make the float division yield infinity or NaN rather than throw.
     */
    public static float lerp(float time, float time0, float time1, float value0, float value1) {
        return value0 + ((time - time0) * (value1 - value0)) / (time1 - time0);
    }

    /**
     * Returns an independent keyframe: array contents are copied into the new instance's own
     * arrays and each Vertex is recreated, so editing the copy does not touch this keyframe.
     */
    public final Keyframe copy() {
        Keyframe keyframe = new Keyframe();
        keyframe.time = this.time;
        keyframe.type = this.type;
        keyframe.inInterpolation = this.inInterpolation;
        keyframe.outInterpolation = this.outInterpolation;
        keyframe.closed = this.closed;
        // Copy lengths come from the target arrays, which the constructor makes four long,
        // matching the source.
        System.arraycopy(this.values, 0, keyframe.values, 0, keyframe.values.length);
        System.arraycopy(this.inEaseSpeed, 0, keyframe.inEaseSpeed, 0, keyframe.inEaseSpeed.length);
        System.arraycopy(this.inEaseInfluence, 0, keyframe.inEaseInfluence, 0, keyframe.inEaseInfluence.length);

        System.arraycopy(this.outEaseSpeed, 0, keyframe.outEaseSpeed, 0, keyframe.outEaseSpeed.length);
        System.arraycopy(this.outEaseInfluence, 0, keyframe.outEaseInfluence, 0, keyframe.outEaseInfluence.length);

        for (int i = 0; i < this.vertices.size(); ++i) {
            Vertex srcVertex = (Vertex)this.vertices.get(i);
            Vertex vertex = new Vertex();
            System.arraycopy(srcVertex.coords, 0, vertex.coords, 0, vertex.coords.length);
            keyframe.vertices.add(vertex);
        }
        return keyframe;
    }

    @Override
    public final int compareTo(Object object) {
        Keyframe keyframe = (Keyframe)object;
        if (MotionGraphicsUtils.isFloatEqual(this.time, keyframe.time)) {
            return 0;
        }
        else if (this.time < keyframe.time) {
            return -1;
        }
        return 1;
    }

    /**
     * Fills this keyframe from element's attributes. Returns E_INVALIDARG for a null element and
     * E_FAIL when a ShapeObj or MaskPath element has no Vertex descendants; otherwise it returns
     * S_OK. Missing numeric attributes fall back to defaults instead of failing, and an
     * unrecognised Type leaves type and values unchanged.
     */
    public final ResultCode load(Element element) {
        if (element == null) {
            return ResultCode.E_INVALIDARG;
        }

        ResultCode r = ResultCode.S_OK;
        // DOM getAttribute returns an empty string for an absent attribute, which
        // TextUtils.isEmpty catches together with null, so absence and emptiness are treated
        // alike.
        String strValue = element.getAttribute("Time");
        if (!TextUtils.isEmpty(strValue)) {
            this.time = MotionGraphicsUtils.parseFloatSafe(strValue);
        }
        else
            this.time = 0.0f;

        // Matching is case-sensitive; any other name, or no attribute, becomes LINEAR.
        strValue = element.getAttribute("InInterpolationType");
        if (!TextUtils.isEmpty(strValue)) {
            if (strValue.equals("HOLD")) {
                this.inInterpolation = InterpolationType.IT_HOLD;
            }
            else if (strValue.equals("LINEAR")) {
                this.inInterpolation = InterpolationType.IT_LINEAR;
            }
            else if (strValue.equals("BEZIER")) {
                this.inInterpolation = InterpolationType.IT_BEZIER;
            }
            else {
                this.inInterpolation = InterpolationType.IT_LINEAR;
            }
        }
        else {
            this.inInterpolation = InterpolationType.IT_LINEAR;
        }

        // Ease attributes are read only for BEZIER; otherwise the arrays keep whatever they held
        // before.
        if (this.inInterpolation == InterpolationType.IT_BEZIER) {
            strValue = element.getAttribute("InEaseSpeedX");
            if (!TextUtils.isEmpty(strValue)) {
                this.inEaseSpeed[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.inEaseSpeed[0] = 0.0f;

            // Missing Y and Z fall back to the X value, so one InEaseSpeedX attribute serves all
            // three components.
            strValue = element.getAttribute("InEaseSpeedY");
            if (!TextUtils.isEmpty(strValue)) {
                this.inEaseSpeed[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.inEaseSpeed[1] = this.inEaseSpeed[0];

            strValue = element.getAttribute("InEaseSpeedZ");
            if (!TextUtils.isEmpty(strValue)) {
                this.inEaseSpeed[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.inEaseSpeed[2] = this.inEaseSpeed[0];

            strValue = element.getAttribute("InEaseInfluenceX");
            if (!TextUtils.isEmpty(strValue)) {
                this.inEaseInfluence[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.inEaseInfluence[0] = 0.0f;

            strValue = element.getAttribute("InEaseInfluenceY");
            if (!TextUtils.isEmpty(strValue)) {
                this.inEaseInfluence[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.inEaseInfluence[1] = this.inEaseInfluence[0];

            strValue = element.getAttribute("InEaseInfluenceZ");
            if (!TextUtils.isEmpty(strValue)) {
                this.inEaseInfluence[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.inEaseInfluence[2] = this.inEaseInfluence[0];

            // Influence arrives as a percentage and is stored as a fraction, e.g. 25 becomes 0.25,
            // because interpolate uses it directly as a Bezier handle x position.
            this.inEaseInfluence[0] /= 100.0f;
            this.inEaseInfluence[1] /= 100.0f;
            this.inEaseInfluence[2] /= 100.0f;
        }

        // Parsed with the same rules and defaults as the in side.
        strValue = element.getAttribute("OutInterpolationType");
        if (!TextUtils.isEmpty(strValue)) {
            if (strValue.equals("HOLD")) {
                this.outInterpolation = InterpolationType.IT_HOLD;
            }
            else if (strValue.equals("LINEAR")) {
                this.outInterpolation = InterpolationType.IT_LINEAR;
            }
            else if (strValue.equals("BEZIER")) {
                this.outInterpolation = InterpolationType.IT_BEZIER;
            }
            else {
                this.outInterpolation = InterpolationType.IT_LINEAR;
            }
        }
        else {
            this.outInterpolation = InterpolationType.IT_LINEAR;
        }

        if (this.outInterpolation == InterpolationType.IT_BEZIER) {
            strValue = element.getAttribute("OutEaseSpeedX");
            if (!TextUtils.isEmpty(strValue)) {
                this.outEaseSpeed[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.outEaseSpeed[0] = 0.0f;

            strValue = element.getAttribute("OutEaseSpeedY");
            if (!TextUtils.isEmpty(strValue)) {
                this.outEaseSpeed[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.outEaseSpeed[1] = this.outEaseSpeed[0];

            strValue = element.getAttribute("OutEaseSpeedZ");
            if (!TextUtils.isEmpty(strValue)) {
                this.outEaseSpeed[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.outEaseSpeed[2] = this.outEaseSpeed[0];

            strValue = element.getAttribute("OutEaseInfluenceX");
            if (!TextUtils.isEmpty(strValue)) {
                this.outEaseInfluence[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.outEaseInfluence[0] = 0.0f;

            strValue = element.getAttribute("OutEaseInfluenceY");
            if (!TextUtils.isEmpty(strValue)) {
                this.outEaseInfluence[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.outEaseInfluence[1] = this.outEaseInfluence[0];

            strValue = element.getAttribute("OutEaseInfluenceZ");
            if (!TextUtils.isEmpty(strValue)) {
                this.outEaseInfluence[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
            }
            else
                this.outEaseInfluence[2] = this.outEaseInfluence[0];

            this.outEaseInfluence[0] /= 100.0f;
            this.outEaseInfluence[1] /= 100.0f;
            this.outEaseInfluence[2] /= 100.0f;
        }

        strValue = element.getAttribute("Type");
        if (!TextUtils.isEmpty(strValue)) {
            // ShapeObj also reads Closed, defaulting to true; MaskPath leaves closed untouched.
            if (strValue.equals("ShapeObj")) {
                this.type = KeyframeType.KT_SHAPEOBJ;
                strValue = element.getAttribute("Closed");
                if (!TextUtils.isEmpty(strValue)) {
                    this.closed = MotionGraphicsUtils.parseBooleanSafe(strValue);
                }
                else
                    this.closed = true;
            }
            else if (strValue.equals("MaskPath")) {
                this.type = KeyframeType.KT_MASKPATH;
            }
            // The vertex branch tests this.type rather than strValue, because the ShapeObj branch
            // has just overwritten strValue with the Closed attribute.
            if (this.type == KeyframeType.KT_SHAPEOBJ || this.type == KeyframeType.KT_MASKPATH) {
                // getElementsByTagName matches Vertex elements at any depth below element, not
                // only direct children.
                NodeList nodeList = element.getElementsByTagName("Vertex");
                if (nodeList == null || nodeList.getLength() == 0) {
                    // Returns E_FAIL after logging, with time, interpolation and type already
                    // assigned.
                    r = ResultCode.E_FAIL;
                    String msg = String.format(Locale.US, "[" + this.hashCode() + "] load(), failed to parse nodeList \"Vertex\"", new Object[0]);
                    Log.e("z", msg);
                    return r;
                }
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Element vertexElement = (Element)nodeList.item(i);
                    Vertex vertex = new Vertex();
                    // A vertex missing any of its attributes is skipped
                    strValue = vertexElement.getAttribute("x");
                    if (!TextUtils.isEmpty(strValue)) {
                        vertex.coords[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                    }
                    else
                        continue;

                    strValue = vertexElement.getAttribute("y");
                    if (!TextUtils.isEmpty(strValue)) {
                        vertex.coords[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
                    }
                    else
                        continue;

                    strValue = vertexElement.getAttribute("inTangentX");
                    if (!TextUtils.isEmpty(strValue)) {
                        vertex.coords[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
                    }
                    else
                        continue;

                    strValue = vertexElement.getAttribute("inTangentY");
                    if (!TextUtils.isEmpty(strValue)) {
                        vertex.coords[3] = MotionGraphicsUtils.parseFloatSafe(strValue);
                    }
                    else
                        continue;

                    strValue = vertexElement.getAttribute("outTangentX");
                    if (!TextUtils.isEmpty(strValue)) {
                        vertex.coords[4] = MotionGraphicsUtils.parseFloatSafe(strValue);
                    }
                    else
                        continue;

                    strValue = vertexElement.getAttribute("outTangentY");
                    if (!TextUtils.isEmpty(strValue)) {
                        vertex.coords[5] = MotionGraphicsUtils.parseFloatSafe(strValue);
                    }
                    else
                        continue;

                    // Only fully specified vertices are added, so the list can be shorter than the
                    // number of Vertex elements.
                    this.vertices.add(vertex);
                }
            }
            else if (strValue.equals("Color")) {
                // Color fills all four slots, and any missing channel, alpha included, defaults to
                // 0.
                this.type = KeyframeType.KT_COLOR;

                strValue = element.getAttribute("ColorR");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

                strValue = element.getAttribute("ColorG");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[1] = 0.0f;

                strValue = element.getAttribute("ColorB");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[2] = 0.0f;

                strValue = element.getAttribute("ColorA");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[3] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[3] = 0.0f;

            }
            else if (strValue.equals("Opacity")) {
                this.type = KeyframeType.KT_OPACITY;

                strValue = element.getAttribute("Opacity");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("StrokeWidth")) {
                this.type = KeyframeType.KT_STROKEWIDTH;

                strValue = element.getAttribute("StrokeWidth");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("AnchorPoint")) {
                this.type = KeyframeType.KT_ANCHORPOINT;

                strValue = element.getAttribute("AnchorPointX");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

                strValue = element.getAttribute("AnchorPointY");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[1] = 0.0f;

                strValue = element.getAttribute("AnchorPointZ");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[2] = 0.0f;

            }
            else if (strValue.equals("Position")) {
                this.type = KeyframeType.KT_POSITION;

                strValue = element.getAttribute("PositionX");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

                strValue = element.getAttribute("PositionY");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[1] = 0.0f;

                strValue = element.getAttribute("PositionZ");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[2] = 0.0f;

            }
            else if (strValue.equals("PositionX")) {
                // The single-axis position types read a generic Value attribute into slot 0.
                this.type = KeyframeType.KT_POSITIONX;

                strValue = element.getAttribute("Value");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("PositionY")) {
                this.type = KeyframeType.KT_POSITIONY;

                strValue = element.getAttribute("Value");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("PositionZ")) {
                this.type = KeyframeType.KT_POSITIONZ;

                strValue = element.getAttribute("Value");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("Scale")) {
                // Scale, like Size below, defaults missing axes to 1 rather than 0.
                this.type = KeyframeType.KT_SCALE;

                strValue = element.getAttribute("ScaleX");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 1.0f;

                strValue = element.getAttribute("ScaleY");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[1] = 1.0f;

                strValue = element.getAttribute("ScaleZ");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[2] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[2] = 1.0f;

            }
            else if (strValue.equals("Rotation")) {
                this.type = KeyframeType.KT_ROTATION;

                strValue = element.getAttribute("Rotation");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("Start")) {
                this.type = KeyframeType.KT_START;

                strValue = element.getAttribute("Start");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("End")) {
                this.type = KeyframeType.KT_END;

                strValue = element.getAttribute("End");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("Offset")) {
                this.type = KeyframeType.KT_OFFSET;

                strValue = element.getAttribute("Offset");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("Size")) {
                this.type = KeyframeType.KT_SIZE;

                strValue = element.getAttribute("SizeX");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 1.0f;

                strValue = element.getAttribute("SizeY");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[1] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[1] = 1.0f;

            }
            else if (strValue.equals("Roundness")) {
                this.type = KeyframeType.KT_ROUNDNESS;

                strValue = element.getAttribute("Roundness");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("MiterLimit")) {
                this.type = KeyframeType.KT_MITERLIMIT;

                strValue = element.getAttribute("MiterLimit");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("Skew")) {
                this.type = KeyframeType.KT_SKEW;

                strValue = element.getAttribute("Skew");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
            else if (strValue.equals("SkewAxis")) {
                this.type = KeyframeType.KT_SKEWAXIS;

                strValue = element.getAttribute("SkewAxis");
                if (!TextUtils.isEmpty(strValue)) {
                    this.values[0] = MotionGraphicsUtils.parseFloatSafe(strValue);
                }
                else
                    this.values[0] = 0.0f;

            }
        }

        // r is still S_OK here; only the missing-vertex path above changes it.
        return r;
    }
    /**
     * Returns the path vertices at time, or null for an empty list or when no pair brackets the
     * time. Unlike interpolate, the bounds use plain <= and >=, so a time exactly at the first
     * keyframe's time returns that keyframe's vertices.
     */
    public static ArrayList interpolateVertices(ArrayList keyframes, float time, float compositionFrameRate, float compositionResolutionX) {
        ArrayList vertices;
        float init_time;
        Keyframe keyframe1;
        Keyframe keyframe0;
        Vertex vertex0;
        Vertex vertex1;
        Vertex vertex;
        int j;
        int i;
        if (keyframes.isEmpty())
            return null;


        vertices = new ArrayList();

        Keyframe firstKeyframe = (Keyframe)keyframes.get(0);
        Keyframe lastKeyframe = (Keyframe)ListHelpers.ListIndexHelper.getFromEnd(1, keyframes);

        init_time = time;
        if (init_time <= firstKeyframe.time / compositionResolutionX) {
            for (i = 0; i < firstKeyframe.vertices.size(); i++) {
                Vertex vertex2 = (Vertex)firstKeyframe.vertices.get(i);
                // The clamped cases add the keyframe's own Vertex objects rather than copies, so
                // changing a returned vertex changes the keyframe.
                vertices.add(vertex2);
            }
            return vertices;
        } else if (init_time >= lastKeyframe.time / compositionResolutionX) {
            for (i = 0; i < lastKeyframe.vertices.size(); i++) {
                Vertex vertex2 = (Vertex)lastKeyframe.vertices.get(i);
                vertices.add(vertex2);
            }
            return vertices;
        }

        // Uses the same (time0, time1] pair search as interpolate.
        for (i = 0; i < keyframes.size() - 1; ++i) {
            keyframe0 = (Keyframe)keyframes.get(i);
            keyframe1 = (Keyframe)keyframes.get(i + 1);
            float time0 = keyframe0.time / compositionResolutionX;
            float time1 = keyframe1.time / compositionResolutionX;
            if (init_time > time0 && init_time <= time1) {
                // Vertices pair up by index; keyframe1 needs at least as many vertices as
                // keyframe0, or get(j) throws IndexOutOfBoundsException.
                for (j = 0; j < keyframe0.vertices.size(); j++) {
                    vertex0 = (Vertex)keyframe0.vertices.get(j);
                    vertex1 = (Vertex)keyframe1.vertices.get(j);
                    vertex = new Vertex();
                    // HOLD copies all six coords of vertex0 into a fresh Vertex.
                    if (keyframe0.outInterpolation == InterpolationType.IT_HOLD) {
                        for (int k = 0; k < 6; k++)
                            vertex.coords[k] = vertex0.coords[k];
                    } else if (keyframe0.outInterpolation == InterpolationType.IT_LINEAR && keyframe1.inInterpolation == InterpolationType.IT_LINEAR) {
                        for (int k = 0; k < 6; k++) {
                            float v0 = vertex0.coords[k];
                            float v1 = vertex1.coords[k];
                            vertex.coords[k] = lerp(init_time, time0, time1, v0, v1);
                        }
                    } else {
                        // Same timing math as interpolate, e.g. keyframe times 30 and 60 with
                        // resolution 30 give a segmentTime of 1 and a duration of 30.
                        float time_0 = keyframe0.time / compositionResolutionX;
                        float time_1 = keyframe1.time / compositionResolutionX;
                        float segmentTime = time_1 - time_0;
                        int segmentCount = (int)(compositionResolutionX * compositionFrameRate * segmentTime);
                        float t = (init_time - time_0) / segmentTime;
                        float duration = segmentTime * compositionResolutionX;

                        // Vertices share the easing of the first component
                        float outEaseSpeedX = 0.0f;
                        float outEaseInfluenceX = 0.0f;
                        if (keyframe0.outInterpolation == InterpolationType.IT_BEZIER) {
                            outEaseSpeedX = keyframe0.outEaseSpeed[0];
                            outEaseInfluenceX = keyframe0.outEaseInfluence[0];
                        }

                        float inEaseSpeedX = 0.0f;
                        float inEaseInfluence = 0.0f;
                        if (keyframe1.inInterpolation == InterpolationType.IT_BEZIER) {
                            inEaseSpeedX = keyframe1.inEaseSpeed[0];
                            inEaseInfluence = keyframe1.inEaseInfluence[0];
                        }
                        BezierCurve bezierCurve = new BezierCurve();
                        BezierCurve.ControlPoint[] controlPoints = new BezierCurve.ControlPoint[] {
                            new BezierCurve.ControlPoint(),
                            new BezierCurve.ControlPoint(),
                            new BezierCurve.ControlPoint(),
                            new BezierCurve.ControlPoint(),
                        };
                        // Unlike interpolate, the curve runs from y 0 to y 1, so its output is an
                        // eased progress that is then applied to all six coords.
                        controlPoints[0].x = 0.0f;
                        controlPoints[0].y = 0.0f;
                        controlPoints[0].t = 0.0f;
                        controlPoints[1].x = outEaseInfluenceX;
                        controlPoints[1].y = ListHelpers.ListIndexHelper.mulAdd(outEaseSpeedX, outEaseInfluenceX, duration, 0.0f);
                        controlPoints[2].x = 1.0f - inEaseInfluence;
                        // For example, in speed 0.5, influence 0.2 and duration 30 give 1 - 3,
                        // placing the handle at y -2.
                        controlPoints[2].y = 1.0f - inEaseSpeedX * inEaseInfluence * duration;
                        controlPoints[3].x = 1.0f;
                        controlPoints[3].y = 1.0f;
                        controlPoints[3].t = 1.0f;

                        bezierCurve.setControlPoints(controlPoints);
                        bezierCurve.segmentCount = Math.max(1, segmentCount);
                        bezierCurve.needsUpdate = true;
                        bezierCurve.updateSamples();
                        // interpolatedTime is the eased progress used as the lerp weight for every
                        // coordinate below.
                        float interpolatedTime = bezierCurve.getValueAt(t);

                        // Each k covers one x/y pair: point, in tangent, out tangent; progress 0.5
                        // between x values 10 and 30 gives 20.
                        for (int k = 0; k < 3; k++) {
                            vertex.coords[k * 2 + 0] = lerp(interpolatedTime, 0.0f, 1.0f, vertex0.coords[k * 2 + 0], vertex1.coords[k * 2 + 0]);
                            vertex.coords[k * 2 + 1] = lerp(interpolatedTime, 0.0f, 1.0f, vertex0.coords[k * 2 + 1], vertex1.coords[k * 2 + 1]);
                        }
                    }
                    vertices.add(vertex);
                }

                return vertices;
            }
        }
        // Reached only when no pair brackets the time, for instance if the keyframes are not in
        // ascending order.
        return null;
    }

    /**
     * coords has a fixed length of six, and load and copy both rely on that length.
     */
    public static class Vertex {
        // x, y, inTangentX, inTangentY, outTangentX, outTangentY
        public final float[] coords = new float[6];
    }

}
