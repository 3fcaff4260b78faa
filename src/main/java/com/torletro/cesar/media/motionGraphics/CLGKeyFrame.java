/*
 * Holds one animation keyframe and turns a time-sorted list of keyframes into the value at a given
 * time. load reads an XML element into the keyframe time, the in and out interpolation types,
 * per-axis ease speed and influence, and then either up to four numbers in m_value or a list of
 * six-number vertices. The static interpolators clamp to the first or last keyframe, or find the
 * surrounding pair and apply hold, linear, or a four-point Bezier curve built from the ease data.
 * compareTo orders keyframes by time, and both interpolators depend on the list already being in
 * that ascending order. copy produces an independent duplicate, vertices included.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGInterpolationType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

/**
 * Ordering is by m_time only. Two keyframes whose times Utilities.isEqual accepts as equal compare
 * as 0, so a sort keeps them in either order.
 */
class CLGKeyFrame implements Comparable <CLGKeyFrame> {
    /**
     * When false, debugLog and debugScript write nothing. debugError logs regardless of this flag.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "CLGKeyFrame";

    /**
     * Raw keyframe time. Both interpolators divide it by timeScale before comparing it to the
     * query time; for example, m_time 30 with timeScale 30 gives 1.0.
     */
    protected float m_time;
	/**
	 * Stays KT_UNKNOWN until load matches a recognised "Type" attribute.
	 */
	protected CLGCommonDefs.EnCLGKeyframeType m_type = CLGCommonDefs.EnCLGKeyframeType.KT_UNKNOWN;
	/**
	 * For each segment, the earlier keyframe's m_outType and the later keyframe's m_inType
	 * together choose hold, linear or curve. Both stay null until load sets them.
	 */
	protected CLGCommonDefs.EnCLGInterpolationType m_inType, m_outType;
	/**
	 * Only set for ShapeObj keyframes.
	 */
	protected boolean m_closed;
	/**
	 * Holds up to four components; how many are used depends on the type: color 4,
	 * position/anchor/scale 3, size 2, scalar types 1. getInterpolatedValue reads the first size
	 * entries.
	 */
	protected float [] m_value = new float [4];

	/**
	 * load fills indices 0 to 2 only when the matching side is BEZIER; index 3 is never written by
	 * load and stays 0.
	 */
	protected float [] m_inEaseSpeed = new float [4];
	/**
	 * Stored as a fraction: load divides the percentage from the XML by 100.
	 */
	protected float [] m_inEaseInfluence = new float [4];
	protected float [] m_outEaseSpeed = new float [4];
	protected float [] m_outEaseInfluence = new float [4];

	/**
	 * Filled only for ShapeObj and MaskPath keyframes. Each entry carries a position and two
	 * tangents.
	 */
	protected List <CLGVertex>	m_vertices = new ArrayList <CLGVertex>();

    /**
     * The hashCode prefix tells instances apart in the log. Locale.US fixes the decimal separator
     * in %f output.
     */
    private void debugLog(String format, Object... args) {
        if (DEBUG)
            Log.i(TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + format, args));
    }

    /**
     * Logs on every call, whatever DEBUG is set to.
     */
    private void debugError(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + format, args));
    }

    /**
     * This is the logger load uses for each parsed attribute and each failure reason; it is gated
     * by DEBUG.
     */
    private void debugScript(String format, Object... args) {
        if (DEBUG)
            Log.d(TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + format, args));
    }

	/**
	 * Same as the full overload with the output written from index 0 of pValue.
	 */
	protected static HRESULT getInterpolatedValue(List <CLGKeyFrame> keyFrameList, float time, float frameRate, float timeScale, int size, float [] pValue) {
		return getInterpolatedValue(keyFrameList, time, frameRate, timeScale, size, pValue, 0);
	}

	/**
	 * Writes size interpolated components into pValue starting at valueOffset. keyFrameList must
	 * be sorted ascending by m_time, and size must not exceed 4, the length of m_value. Returns
	 * E_INVALIDARG for an empty list or a too-short output array, E_FAIL when no segment contains
	 * time, and S_OK otherwise.
	 */
	protected static HRESULT getInterpolatedValue(List <CLGKeyFrame> keyFrameList, float time, float frameRate, float timeScale, int size, float [] pValue, int valueOffset) {
		if (keyFrameList.isEmpty()) return HRESULT.E_INVALIDARG;
		if ((pValue == null) || (pValue.length < (valueOffset + size))) return HRESULT.E_INVALIDARG;

		CLGKeyFrame firstKeyFrame = keyFrameList.get(0), lastKeyFrame = keyFrameList.get(keyFrameList.size() - 1);
		// Clamp before the first key. For example, with the first m_time 15 and timeScale 30 the
		// key sits at 0.5, so a query at 0.2 copies the first keyframe's values unchanged.
		if (Utilities.isLessEqual(time, firstKeyFrame.m_time / timeScale)) {	// the list is assumed to have been sorted
			for (int i = 0; i < size; i++)
				pValue[valueOffset + i] = firstKeyFrame.m_value[i];
		} else if (Utilities.isGreaterEqual(time, lastKeyFrame.m_time / timeScale)) {
			for (int i = 0; i < size; i++)
				pValue[valueOffset + i] = lastKeyFrame.m_value[i];
		} else {
			// Linear scan for the segment whose interval (startTime, endTime] holds time. Because
			// the left end is open, a time exactly on an inner keyframe is handled by the segment
			// ending there, which yields that keyframe's value.
			for (int i = 0; i < (keyFrameList.size() - 1); i++) {
				CLGKeyFrame prevKeyFrame = keyFrameList.get(i), nextKeyFrame = keyFrameList.get(i + 1);
				float startTime = prevKeyFrame.m_time / timeScale, endTime = nextKeyFrame.m_time / timeScale;
				if ((time > startTime) && (time <= endTime)) {	// find the interval between keyframes to interpolate
					for (int j = 0; j < size; j++) {
						float startValue = prevKeyFrame.m_value[j], endValue = nextKeyFrame.m_value[j];
						// Hold keeps the earlier keyframe's value for the whole segment and jumps
						// at the next key time.
						if (prevKeyFrame.m_outType == EnCLGInterpolationType.IT_HOLD) {
							pValue[valueOffset + j] = prevKeyFrame.m_value[j];
						} else if ((prevKeyFrame.m_outType == EnCLGInterpolationType.IT_LINEAR) && (nextKeyFrame.m_inType == EnCLGInterpolationType.IT_LINEAR)) {
							pValue[valueOffset + j] = linearInterpolate(time, startTime, endTime, startValue, endValue);
						} else {
							// Steps come from timeScale * frameRate * duration, truncated. For
							// example, timeScale 1, frameRate 30 and duration 0.5 give 15.
							// Math.max(1, steps) below keeps at least one step when the product
							// truncates to 0.
							float duration = endTime - startTime;
							int steps = (int) (timeScale * frameRate * duration);
							// Fraction of the way through the segment. For example, start 1.0, end
							// 2.0 and time 1.25 give 0.25.
							float progress = (time - startTime) / duration;
							// The defaults sit on the endpoints, at x 0 with startValue and x 1
							// with endValue, so a non-Bezier side adds no easing pull.
							PointF cp1 = new PointF(0, startValue), cp2 = new PointF(1, endValue);

							if (prevKeyFrame.m_outType == EnCLGInterpolationType.IT_BEZIER) {
								// x is the outgoing influence fraction; y rises from startValue by
								// speed * influence * raw duration. For example, speed 10,
								// influence 0.33, duration 0.5 and timeScale 1 give cp1 = (0.33,
								// 1.65) when startValue is 0.
								cp1.x = prevKeyFrame.m_outEaseInfluence[j];
								cp1.y = startValue + (prevKeyFrame.m_outEaseSpeed[j] * prevKeyFrame.m_outEaseInfluence[j]) * (duration * timeScale);
							}
							// This mirrors the outgoing side: x is measured back from 1 by the
							// incoming influence, and y drops below endValue by speed * influence
							// * raw duration.
							if (nextKeyFrame.m_inType == EnCLGInterpolationType.IT_BEZIER) {
								cp2.x = 1 - nextKeyFrame.m_inEaseInfluence[j];
								cp2.y = endValue - (nextKeyFrame.m_inEaseSpeed[j] * nextKeyFrame.m_inEaseInfluence[j]) * (duration * timeScale);
							}

    						// A fresh Bezier is built for every component on every call. The four
    						// points run from (0, startValue) through both control points to (1,
    						// endValue), with the endpoints tagged at progress 0 and 1.
    						Bezier bezier = new Bezier();
                            Bezier.BezierPoint[] bezierPoint = new Bezier.BezierPoint[]{
                                    new Bezier.BezierPoint(),
                                    new Bezier.BezierPoint(),
                                    new Bezier.BezierPoint(),
                                    new Bezier.BezierPoint()
                            };
							//from 0 to 1 , individual ease point for a specific value.
							bezierPoint[0].x = 0;
							bezierPoint[0].y = startValue;
							bezierPoint[0].progress = 0;
							bezierPoint[1].x = cp1.x;
							bezierPoint[1].y = cp1.y;
							bezierPoint[2].x = cp2.x;
							bezierPoint[2].y = cp2.y;
							bezierPoint[3].x = 1;
							bezierPoint[3].y = endValue;
							bezierPoint[3].progress = 1;
							// The calls run in this order: set the four points, set the step
							// count, set the ease method, generate the point data, then read the
							// value at progress.
							bezier.setBezierPoints(bezierPoint, 4);
							bezier.setSteps(Math.max(1, steps));
							bezier.setEaseMethod(-1);
							bezier.generatePointsInfo();
							// The curve result is already in value units, because the endpoints
							// carry startValue and endValue directly.
							pValue[valueOffset + j] = bezier.getInterpolatedBezierPoint(progress);
						}
					}
					// Returns as soon as the first matching segment has filled every component.
					return HRESULT.S_OK;
				}
			}
			// Reached only if no segment satisfied startTime < time <= endTime after both clamps
			// failed.
			return HRESULT.E_FAIL;
		}
		return HRESULT.S_OK;
	}

	/**
	 * Returns a new list of vertices for time, or null when the list is empty or no segment
	 * matches. The list must be sorted by m_time. In the two clamp cases the list holds the
	 * keyframe's own CLGVertex objects, not copies, so changing them changes the keyframe. The
	 * comparisons here use plain <= and >= rather than the Utilities tolerance helpers.
	 */
	protected static List <CLGVertex> getInterpolatedVertices(List <CLGKeyFrame> keyFrameList, float time, float frameRate, float timeScale) {
		if (keyFrameList.isEmpty()) return null;

		ArrayList <CLGVertex> vertices = new ArrayList <CLGVertex>();

		CLGKeyFrame firstKeyFrame = keyFrameList.get(0), lastKeyFrame = keyFrameList.get(keyFrameList.size() - 1);
		if (time <= (firstKeyFrame.m_time / timeScale)) {	// the list is assumed to have been sorted
			for (int i = 0; i < firstKeyFrame.m_vertices.size(); i++)
				vertices.add(firstKeyFrame.m_vertices.get(i));
		} else if (time >= (lastKeyFrame.m_time / timeScale)) {	// the list is assumed to have been sorted
			for (int i = 0; i < lastKeyFrame.m_vertices.size(); i++)
				vertices.add(lastKeyFrame.m_vertices.get(i));
		} else {
			// The segment search follows the same left-open (start, end] rule as
			// getInterpolatedValue.
			for (int i = 0; i < (keyFrameList.size() - 1); i++) {
				CLGKeyFrame prevKeyFrame = keyFrameList.get(i), nextKeyFrame = keyFrameList.get(i + 1);
				float startTime = prevKeyFrame.m_time / timeScale, endTime = nextKeyFrame.m_time / timeScale;
				if ((time > startTime) && (time <= endTime)) {	// find the interval between keyframes to interpolate
					// Vertices are paired by index, so the later keyframe must have at least as
					// many vertices as the earlier one, or endVertices.get(j) throws
					// IndexOutOfBoundsException.
					List <CLGVertex> startVertices = prevKeyFrame.m_vertices, endVertices = nextKeyFrame.m_vertices;
					for (int j = 0; j < startVertices.size(); j++) {
						CLGVertex startVertex = startVertices.get(j), endVertex = endVertices.get(j), vertex = new CLGVertex();
						if (prevKeyFrame.m_outType == EnCLGInterpolationType.IT_HOLD) {
							// Hold copies all six numbers from the earlier vertex into a new
							// vertex object.
							for (int k = 0; k < 6; k++)
								vertex.m_value[k] = startVertex.m_value[k];
						} else if ((prevKeyFrame.m_outType == EnCLGInterpolationType.IT_LINEAR) && (nextKeyFrame.m_inType == EnCLGInterpolationType.IT_LINEAR)) {
							// Each of the six numbers (position and both tangents) is interpolated
							// independently over the segment times.
							for (int k = 0; k < 6; k++) {
                                float startValue = startVertex.m_value[k], endValue = endVertex.m_value[k];
                                vertex.m_value[k] = linearInterpolate(time, prevKeyFrame.m_time / timeScale, nextKeyFrame.m_time / timeScale, startValue, endValue);
                            }
                        } else {
                            // Unlike getInterpolatedValue, this curve is normalised from (0,0) to
                            // (1,1) and produces an eased fraction t, which is then applied to
                            // every vertex coordinate. Only the axis 0 ease speed and influence
                            // are used.
                            float startTime1 = prevKeyFrame.m_time / timeScale, endTime1 = nextKeyFrame.m_time / timeScale;
                            float duration = endTime1 - startTime1;
                            int steps = (int) (timeScale * frameRate * duration);
                            float progress = (time - startTime1) / duration;
                            PointF cp1 = new PointF(0, 0), cp2 = new PointF(1, 1);

                            if (prevKeyFrame.m_outType == EnCLGInterpolationType.IT_BEZIER) {
                                cp1.x = prevKeyFrame.m_outEaseInfluence[0];
                                // Example: outgoing speed 2, influence 0.5, duration 1 and
                                // timeScale 1 give cp1 = (0.5, 1.0).
                                cp1.y = 0 + (prevKeyFrame.m_outEaseSpeed[0] * prevKeyFrame.m_outEaseInfluence[0]) * (duration * timeScale);
                            }
                            if (nextKeyFrame.m_inType == EnCLGInterpolationType.IT_BEZIER) {
                                cp2.x = 1 - nextKeyFrame.m_inEaseInfluence[0];
                                // This mirrors cp1 from the top end: with speed 2, influence 0.5,
                                // duration 1 and timeScale 1, cp2 = (0.5, 0.0).
                                cp2.y = 1 - (nextKeyFrame.m_inEaseSpeed[0] * nextKeyFrame.m_inEaseInfluence[0]) * (duration * timeScale);
                            }

                            Bezier bezier = new Bezier();
                            Bezier.BezierPoint[] bezierPoint = new Bezier.BezierPoint[]{
                                    new Bezier.BezierPoint(),
                                    new Bezier.BezierPoint(),
                                    new Bezier.BezierPoint(),
                                    new Bezier.BezierPoint()
                            };
                            //from 0 to 1 , individual ease point for a specific value.
                            bezierPoint[0].x = 0;
                            bezierPoint[0].y = 0;
                            bezierPoint[0].progress = 0;
                            bezierPoint[1].x = cp1.x;
                            bezierPoint[1].y = cp1.y;
                            bezierPoint[2].x = cp2.x;
                            bezierPoint[2].y = cp2.y;
                            bezierPoint[3].x = 1;
                            bezierPoint[3].y = 1;
                            bezierPoint[3].progress = 1;
                            bezier.setBezierPoints(bezierPoint, 4);
                            bezier.setSteps(Math.max(1, steps));
                            bezier.setEaseMethod(-1);
                            bezier.generatePointsInfo();
                            // t is the eased 0-to-1 fraction for this moment in the segment. It is
                            // recomputed for each vertex, but with identical inputs every time.
                            float t = bezier.getInterpolatedBezierPoint(progress);

                            // k walks the three x/y pairs: 0 gives slots 0 and 1 (position), 1
                            // gives 2 and 3 (in-tangent), 2 gives 4 and 5 (out-tangent). For
                            // example, t 0.25 with start x 10 and end x 20 gives 12.5.
                            for (int k = 0; k < 3; k++) {
                                vertex.m_value[k * 2] = linearInterpolate(t, 0, 1, startVertex.m_value[k * 2], endVertex.m_value[k * 2]);
                                vertex.m_value[k * 2 + 1] = linearInterpolate(t, 0, 1, startVertex.m_value[k * 2 + 1], endVertex.m_value[k * 2 + 1]);
                            }
                        }
						vertices.add(vertex);
					}
					// The returned list holds only newly built vertices, one per vertex of the
					// earlier keyframe.
					return vertices;
				}
			}
			// Null, rather than an empty list, signals that no segment matched.
			return null;
		}
		return vertices;
	}

	/**
	 * Straight-line blend. For example, time 1.5 between 1 and 2 with values 10 and 20 gives 15.
	 * If endTime equals startTime the float division yields Infinity or NaN rather than throwing;
	 * the interval test (time > start and time <= end) cannot pass for such a pair, so the
	 * interpolators never reach that case.
	 */
	protected static float linearInterpolate(float time, float startTime, float endTime, float startValue, float endValue) {
		return (endValue - startValue) * (time - startTime) / (endTime - startTime) + startValue;
	}

    @Override
    public int compareTo(CLGKeyFrame other) {
        // A tolerant equality check runs first, so nearly equal times count as a tie before the
        // strict < decides between -1 and +1.
        if (Utilities.isEqual(m_time, other.m_time))
            return 0;

        return (m_time < other.m_time) ? -1 : +1;
    }

    /**
     * Deep copy: every array gets new storage filled from this instance, and each vertex is
     * duplicated through CLGVertex.copy, so later edits to either keyframe do not affect the
     * other.
     */
    public CLGKeyFrame copy() {
        CLGKeyFrame keyFrame = new CLGKeyFrame();
        keyFrame.m_time = m_time;
        keyFrame.m_type = m_type;
        keyFrame.m_inType = m_inType;
        keyFrame.m_outType = m_outType;
        keyFrame.m_closed = m_closed;
        // The copy length is taken from the destination array, and every array here has length 4,
        // so all four slots are copied.
        System.arraycopy(m_value, 0, keyFrame.m_value, 0, keyFrame.m_value.length);
        System.arraycopy(m_inEaseSpeed, 0, keyFrame.m_inEaseSpeed, 0, keyFrame.m_inEaseSpeed.length);
        System.arraycopy(m_inEaseInfluence, 0, keyFrame.m_inEaseInfluence, 0, keyFrame.m_inEaseInfluence.length);
        System.arraycopy(m_outEaseSpeed, 0, keyFrame.m_outEaseSpeed, 0, keyFrame.m_outEaseSpeed.length);
        System.arraycopy(m_outEaseInfluence, 0, keyFrame.m_outEaseInfluence, 0, keyFrame.m_outEaseInfluence.length);
        for (int i = 0; i < m_vertices.size(); i++) {
            CLGVertex vertex = m_vertices.get(i).copy();
            keyFrame.m_vertices.add(vertex);
        }
        return keyFrame;
    }

    /**
     * Builds a human-readable dump, one string per line, each ending in a newline. Each indent
     * level adds "..", so indent 2 prefixes "....".
     */
    public List<String> detailedInformation(int indent) {
        ArrayList<String> strings = new ArrayList<String>();
        String indentString = "";
        for (int i = 0; i < indent; i++)
            indentString += "..";
        strings.add(indentString + "[CLGKeyframe " + this.hashCode() + "]\n");
        strings.add(indentString + "# Time " + m_time + ", type " + m_type + "\n");

        // Vertex lines appear only for the two path types, since only they fill m_vertices.
        if ((m_type == EnCLGKeyframeType.KT_SHAPEOBJ) || (m_type == EnCLGKeyframeType.KT_MASKPATH)) {
            for (CLGVertex vertex : m_vertices)
                strings.add(indentString + "..# vertex (" + vertex.m_value[0] + ", " + vertex.m_value[1] +
                        "), inTangent (" + vertex.m_value[2] + ", " + vertex.m_value[3] + "), outTangent (" + vertex.m_value[4] + ", " + vertex.m_value[5] + ")\n");
        }

        strings.add(indentString + "# inType " + m_inType + ", outType " + m_outType + ", closed " + m_closed + "\n");
        strings.add(indentString + "# values( " + m_value[0] + ", " + m_value[1] + ", " + m_value[2] + ", " + m_value[3] + ")\n");
        strings.add(indentString + "[CLGKeyframe " + this.hashCode() + ", end]\n");
        return strings;
    }

    /**
     * Parses attributes in a fixed order: Time, InInterpolationType with the in eases,
     * OutInterpolationType with the out eases, and then Type with its own attributes. It returns
     * E_FAIL at the first missing or unrecognised value, leaving any fields already set in place.
     * Float.parseFloat throws NumberFormatException for non-numeric text, and that exception is
     * not caught here.
     */
    public HRESULT load(Element element) {
        if (element == null)
            return HRESULT.E_INVALIDARG;

        HRESULT hr = HRESULT.S_OK;
        // DOM getAttribute gives an empty string for an absent attribute, so TextUtils.isEmpty
        // treats missing and blank attributes alike.
        String attributeString = element.getAttribute("Time");
        if (TextUtils.isEmpty(attributeString)) {
            debugScript("load(), failed to parse attribute \"Time\"");
            hr = HRESULT.E_FAIL;
            return hr;
        }
        m_time = Float.parseFloat(attributeString);
        debugScript("load(), time \"%f\"", m_time);

        //process common attribute even its keyframe type is not used.
        //[CLGKeyFrame InType ]
        attributeString = element.getAttribute("InInterpolationType");
        if (TextUtils.isEmpty(attributeString)) {
            debugScript("load(), failed to parse attribute \"InInterpolationType\"");
            hr = HRESULT.E_FAIL;
            return hr;
        }

        // Matching is exact and case-sensitive; only HOLD, LINEAR and BEZIER are accepted.
        if (attributeString.equals("HOLD")) {
            m_inType = EnCLGInterpolationType.IT_HOLD;
            debugScript("load(), inType \"IT_HOLD\"");
        } else if (attributeString.equals("LINEAR")) {
            m_inType = EnCLGInterpolationType.IT_LINEAR;
            debugScript("load(), inType \"IT_LINEAR\"");
        } else if (attributeString.equals("BEZIER")) {
            m_inType = EnCLGInterpolationType.IT_BEZIER;
            debugScript("load(), inType \"IT_BEZIER\"");
        } else {
            debugScript("load(), Unknown attribute \"InInterpolationType\": %s", attributeString);
            hr = HRESULT.E_FAIL;
            return hr;
        }

        // Ease data is read only for a Bezier in-side. Each absent axis defaults to 0, which also
        // overwrites any earlier value.
        if (m_inType == EnCLGInterpolationType.IT_BEZIER) {
            //Setting InEaseSpeed
            //[InEaseSpeed]

            attributeString = element.getAttribute("InEaseSpeedX");
            if (!TextUtils.isEmpty(attributeString)) {
                m_inEaseSpeed[0] = Float.parseFloat(attributeString);
                debugScript("load(), inEaseSpeedX \"%f\"", (m_inEaseSpeed[0]));
            } else
                m_inEaseSpeed[0] = 0;

            attributeString = element.getAttribute("InEaseSpeedY");
            if (!TextUtils.isEmpty(attributeString)) {
                m_inEaseSpeed[1] = Float.parseFloat(attributeString);
                debugScript("load(), inEaseSpeedY \"%f\"", (m_inEaseSpeed[1]));
            } else
                m_inEaseSpeed[1] = 0;

            attributeString = element.getAttribute("InEaseSpeedZ");
            if (!TextUtils.isEmpty(attributeString)) {
                m_inEaseSpeed[2] = Float.parseFloat(attributeString);
                debugScript("load(), inEaseSpeedZ \"%f\"", (m_inEaseSpeed[2]));
            } else
                m_inEaseSpeed[2] = 0;

            //Setting InEaseInfluence
            //[InEaseInfluence]

            attributeString = element.getAttribute("InEaseInfluenceX");
            if (!TextUtils.isEmpty(attributeString)) {
                m_inEaseInfluence[0] = Float.parseFloat(attributeString);
                debugScript("load(), inEaseInfluenceX \"%f\"", (m_inEaseInfluence[0]));
            } else
                m_inEaseInfluence[0] = 0;

            attributeString = element.getAttribute("InEaseInfluenceY");
            if (!TextUtils.isEmpty(attributeString)) {
                m_inEaseInfluence[1] = Float.parseFloat(attributeString);
                debugScript("load(), inEaseInfluenceY \"%f\"", (m_inEaseInfluence[1]));
            } else
                m_inEaseInfluence[1] = 0;

            attributeString = element.getAttribute("InEaseInfluenceZ");
            if (!TextUtils.isEmpty(attributeString)) {
                m_inEaseInfluence[2] = Float.parseFloat(attributeString);
                debugScript("load(), inEaseInfluenceZ \"%f\"", (m_inEaseInfluence[2]));
            } else
                m_inEaseInfluence[2] = 0;

            // The XML gives influence as a percentage, and the interpolators use it as a 0-to-1
            // control-point x. For example, 33.3 becomes 0.333.
            m_inEaseInfluence[0] /= 100;
            m_inEaseInfluence[1] /= 100;
            m_inEaseInfluence[2] /= 100;
        }

        //[CLGKeyFrame OutType]
        attributeString = element.getAttribute("OutInterpolationType");
        if (TextUtils.isEmpty(attributeString)) {
            debugScript("load(), failed to parse attribute \"OutInterpolationType\"");
            hr = HRESULT.E_FAIL;
            return hr;
        }

        if (attributeString.equals("HOLD")) {
            m_outType = EnCLGInterpolationType.IT_HOLD;
            debugScript("load(), outType \"IT_HOLD\"");
        } else if (attributeString.equals("LINEAR")) {
            m_outType = EnCLGInterpolationType.IT_LINEAR;
            debugScript("load(), outType \"IT_LINEAR\"");
        } else if (attributeString.equals("BEZIER")) {
            m_outType = EnCLGInterpolationType.IT_BEZIER;
            debugScript("load(), outType \"IT_BEZIER\"");
        } else {
            debugScript("load(), Unknown attribute \"OutInterpolationType\": %s", attributeString);
            hr = HRESULT.E_FAIL;
            return hr;
        }

        // Same scheme as the in-side: the ease values are read only for BEZIER, and a missing axis
        // becomes 0.
        if (m_outType == EnCLGInterpolationType.IT_BEZIER) {
            //Setting OutEaseSpeed
            //[OutEaseSpeed]

            attributeString = element.getAttribute("OutEaseSpeedX");
            if (!TextUtils.isEmpty(attributeString)) {
                m_outEaseSpeed[0] = Float.parseFloat(attributeString);
                debugScript("load(), outEaseSpeedX \"%f\"", (m_outEaseSpeed[0]));
            } else
                m_outEaseSpeed[0] = 0;

            attributeString = element.getAttribute("OutEaseSpeedY");
            if (!TextUtils.isEmpty(attributeString)) {
                m_outEaseSpeed[1] = Float.parseFloat(attributeString);
                debugScript("load(), outEaseSpeedY \"%f\"", (m_outEaseSpeed[1]));
            } else
                m_outEaseSpeed[1] = 0;

            attributeString = element.getAttribute("OutEaseSpeedZ");
            if (!TextUtils.isEmpty(attributeString)) {
                m_outEaseSpeed[2] = Float.parseFloat(attributeString);
                debugScript("load(), outEaseSpeedZ \"%f\"", (m_outEaseSpeed[2]));
            } else
                m_outEaseSpeed[2] = 0;

            //Setting OutEaseInfluence
            //[OutEaseInfluence]

            attributeString = element.getAttribute("OutEaseInfluenceX");
            if (!TextUtils.isEmpty(attributeString)) {
                m_outEaseInfluence[0] = Float.parseFloat(attributeString);
                debugScript("load(), outEaseInfluenceX \"%f\"", (m_outEaseInfluence[0]));
            } else
                m_outEaseInfluence[0] = 0;

            attributeString = element.getAttribute("OutEaseInfluenceY");
            if (!TextUtils.isEmpty(attributeString)) {
                m_outEaseInfluence[1] = Float.parseFloat(attributeString);
                debugScript("load(), outEaseInfluenceY \"%f\"", (m_outEaseInfluence[1]));
            } else
                m_outEaseInfluence[1] = 0;

            attributeString = element.getAttribute("OutEaseInfluenceZ");
            if (!TextUtils.isEmpty(attributeString)) {
                m_outEaseInfluence[2] = Float.parseFloat(attributeString);
                debugScript("load(), outEaseInfluenceZ \"%f\"", (m_outEaseInfluence[2]));
            } else
                m_outEaseInfluence[2] = 0;

            // Converts the percentage to a fraction, as for the in-influence.
            m_outEaseInfluence[0] /= 100;
            m_outEaseInfluence[1] /= 100;
            m_outEaseInfluence[2] /= 100;
        }

        //[CLGKeyFrame Type]
        attributeString = element.getAttribute("Type");
        if (TextUtils.isEmpty(attributeString)) {
            debugScript("load(), failed to parse attribute \"Type\"");
            hr = HRESULT.E_FAIL;
            return hr;
        }

        debugScript("load(), KeyframeType %s", attributeString);
        // ShapeObj needs a Closed attribute. Boolean.parseBoolean returns true only for "true" in
        // any letter case; any other non-empty text gives false.
        if (attributeString.equals("ShapeObj")) {
            m_type = EnCLGKeyframeType.KT_SHAPEOBJ;

            attributeString = element.getAttribute("Closed");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Closed\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_closed = Boolean.parseBoolean(attributeString);
            debugScript("load(), closed \"%b\"", m_closed);
        } else if (attributeString.equals("MaskPath")) {
            m_type = EnCLGKeyframeType.KT_MASKPATH;
        }

        // For the two path types attributeString now may hold the Closed value, but the else-if
        // chain below is skipped. For every other type attributeString still holds the Type text,
        // which the chain matches.
        if ((m_type == EnCLGKeyframeType.KT_SHAPEOBJ) || (m_type == EnCLGKeyframeType.KT_MASKPATH)) {
            //Setting Vertex(Polygon)
            //[Vertex]
            NodeList nodeList = element.getElementsByTagName("Vertex");
            if ((nodeList == null) || (nodeList.getLength() == 0)) {
                debugScript("load(), failed to parse nodeList \"Vertex\"");
                hr = HRESULT.E_FAIL;
            } else {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    //Create vertex object
                    Element vertexElement = (Element) nodeList.item(i);
                    debugScript("load(), CLGVertex %d", i);

                    // Vertices are appended to m_vertices, which load never clears beforehand.
                    CLGVertex vertex = new CLGVertex();

                    //Setting value
                    attributeString = vertexElement.getAttribute("x");
                    if (TextUtils.isEmpty(attributeString)) {
                        debugScript("load(), failed to parse attribute \"Vertex.x\"");
                        hr = HRESULT.E_FAIL;
                        return hr;
                    }
                    vertex.m_value[0] = Float.parseFloat(attributeString);

                    attributeString = vertexElement.getAttribute("y");
                    if (TextUtils.isEmpty(attributeString)) {
                        debugScript("load(), failed to parse attribute \"Vertex.y\"");
                        hr = HRESULT.E_FAIL;
                        return hr;
                    }
                    vertex.m_value[1] = Float.parseFloat(attributeString);

                    attributeString = vertexElement.getAttribute("inTangentX");
                    if (TextUtils.isEmpty(attributeString)) {
                        debugScript("load(), failed to parse attribute \"Vertex.inTangentX\"");
                        hr = HRESULT.E_FAIL;
                        return hr;
                    }
                    vertex.m_value[2] = Float.parseFloat(attributeString);

                    attributeString = vertexElement.getAttribute("inTangentY");
                    if (TextUtils.isEmpty(attributeString)) {
                        debugScript("load(), failed to parse attribute \"Vertex.inTangentY\"");
                        hr = HRESULT.E_FAIL;
                        return hr;
                    }
                    vertex.m_value[3] = Float.parseFloat(attributeString);

                    attributeString = vertexElement.getAttribute("outTangentX");
                    if (TextUtils.isEmpty(attributeString)) {
                        debugScript("load(), failed to parse attribute \"Vertex.outTangentX\"");
                        hr = HRESULT.E_FAIL;
                        return hr;
                    }
                    vertex.m_value[4] = Float.parseFloat(attributeString);

                    attributeString = vertexElement.getAttribute("outTangentY");
                    if (TextUtils.isEmpty(attributeString)) {
                        debugScript("load(), failed to parse attribute \"Vertex.outTangentY\"");
                        hr = HRESULT.E_FAIL;
                        return hr;
                    }
                    vertex.m_value[5] = Float.parseFloat(attributeString);

                    debugScript("    pos (%f, %f), inTan (%f, %f), outTan(%f, %f)", vertex.m_value[0], vertex.m_value[1], vertex.m_value[2], vertex.m_value[3], vertex.m_value[4], vertex.m_value[5]);
                    m_vertices.add(vertex);
                }
            }
        } else if (attributeString.equals("Color")) {
            m_type = EnCLGKeyframeType.KT_COLOR;

            // Color fills all four slots of m_value, in R, G, B, A order.
            attributeString = element.getAttribute("ColorR");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Color.ColorR\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("ColorG");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Color.ColorG\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[1] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("ColorB");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Color.ColorB\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[2] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("ColorA");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Color.ColorA\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[3] = Float.parseFloat(attributeString);

            debugScript("    color (%f, %f, %f, %f)", m_value[0], m_value[1], m_value[2], m_value[3]);
        } else if (attributeString.equals("Opacity")) {
            m_type = EnCLGKeyframeType.KT_OPACITY;

            // For this single-number type the value attribute has the same name as the type. It
            // goes into m_value[0], so interpolation uses size 1.
            attributeString = element.getAttribute("Opacity");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Opacity\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    opacity %f", m_value[0]);
        } else if (attributeString.equals("StrokeWidth")) {
            m_type = EnCLGKeyframeType.KT_STROKEWIDTH;

            attributeString = element.getAttribute("StrokeWidth");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"StrokeWidth\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    strokeWidth %f", m_value[0]);
        } else if (attributeString.equals("AnchorPoint")) {
            m_type = EnCLGKeyframeType.KT_ANCHORPOINT;

            // Anchor point fills slots 0 to 2 with X, Y and Z.
            attributeString = element.getAttribute("AnchorPointX");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"AnchorPoint.AnchorPointX\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("AnchorPointY");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"AnchorPoint.AnchorPointY\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[1] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("AnchorPointZ");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"AnchorPoint.AnchorPointZ\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[2] = Float.parseFloat(attributeString);

            debugScript("    anchorPoint (%f, %f, %f)", m_value[0], m_value[1], m_value[2]);
        } else if (attributeString.equals("Position")) {
            m_type = EnCLGKeyframeType.KT_POSITION;

            // Position fills slots 0 to 2 with X, Y and Z.
            attributeString = element.getAttribute("PositionX");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Position.PositionX\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("PositionY");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Position.PositionY\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[1] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("PositionZ");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Position.PositionZ\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[2] = Float.parseFloat(attributeString);

            debugScript("    position (%f, %f, %f)", m_value[0], m_value[1], m_value[2]);
        } else if (attributeString.equals("PositionX")) {
            m_type = EnCLGKeyframeType.KT_POSITIONX;

            // The split-axis position types each read a generic "Value" attribute into m_value[0].
            attributeString = element.getAttribute("Value");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"PositionX.Value\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    positionX %f", m_value[0]);
        } else if (attributeString.equals("PositionY")) {
            m_type = EnCLGKeyframeType.KT_POSITIONY;

            attributeString = element.getAttribute("Value");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"PositionY.Value\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    positionY %f", m_value[0]);
        } else if (attributeString.equals("PositionZ")) {
            m_type = EnCLGKeyframeType.KT_POSITIONZ;

            attributeString = element.getAttribute("Value");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"PositionZ.Value\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    positionZ %f", m_value[0]);
        } else if (attributeString.equals("Scale")) {
            m_type = EnCLGKeyframeType.KT_SCALE;

            // Scale fills slots 0 to 2 with X, Y and Z.
            attributeString = element.getAttribute("ScaleX");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Scale.ScaleX\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("ScaleY");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Scale.ScaleY\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[1] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("ScaleZ");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Scale.ScaleZ\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[2] = Float.parseFloat(attributeString);

            debugScript("    scale (%f, %f, %f)", m_value[0], m_value[1], m_value[2]);
        } else if (attributeString.equals("Rotation")) {
            m_type = EnCLGKeyframeType.KT_ROTATION;

            attributeString = element.getAttribute("Rotation");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Rotation\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    rotation %f", m_value[0]);
        } else if (attributeString.equals("Start")) {
            m_type = EnCLGKeyframeType.KT_START;

            attributeString = element.getAttribute("Start");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Start\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    start %f", m_value[0]);
        } else if (attributeString.equals("End")) {
            m_type = EnCLGKeyframeType.KT_END;

            attributeString = element.getAttribute("End");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"End\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    end %f", m_value[0]);
        } else if (attributeString.equals("Offset")) {
            m_type = EnCLGKeyframeType.KT_OFFSET;

            attributeString = element.getAttribute("Offset");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Offset\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    offset %f", m_value[0]);
        } else if (attributeString.equals("Size")) {
            m_type = EnCLGKeyframeType.KT_SIZE;

            // Size fills only slots 0 and 1 with X and Y.
            attributeString = element.getAttribute("SizeX");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Size.SizeX\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            attributeString = element.getAttribute("SizeY");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Size.SizeY\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[1] = Float.parseFloat(attributeString);

            debugScript("    size (%f, %f)", m_value[0], m_value[1]);
        } else if (attributeString.equals("Roundness")) {
            m_type = EnCLGKeyframeType.KT_ROUNDNESS;

            attributeString = element.getAttribute("Roundness");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Roundness\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    roundness %f", m_value[0]);
        } else if (attributeString.equals("MiterLimit")) {
            m_type = EnCLGKeyframeType.KT_MITERLIMIT;

            attributeString = element.getAttribute("MiterLimit");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"MiterLimit\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    miterLimit %f", m_value[0]);
        } else if (attributeString.equals("Skew")) {
            m_type = EnCLGKeyframeType.KT_SKEW;

            attributeString = element.getAttribute("Skew");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"Skew\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    skew %f", m_value[0]);
        } else if (attributeString.equals("SkewAxis")) {
            m_type = EnCLGKeyframeType.KT_SKEWAXIS;

            attributeString = element.getAttribute("SkewAxis");
            if (TextUtils.isEmpty(attributeString)) {
                debugScript("load(), failed to parse attribute \"SkewAxis\"");
                hr = HRESULT.E_FAIL;
                return hr;
            }
            m_value[0] = Float.parseFloat(attributeString);

            debugScript("    skewAxis %f", m_value[0]);
        } else {
            // Any Type text outside the list fails the load after time and interpolation data have
            // already been stored.
            debugScript("load(), Unknown attribute \"Type\": %s", attributeString);
            hr = HRESULT.E_FAIL;
            return hr;
        }

        // S_OK unless a path keyframe had no Vertex elements, in which case hr is still E_FAIL
        // here.
        return hr;
    }

    public HRESULT save(Element element) {
        return HRESULT.E_NOTIMPL;
    }

    /**
     * Six floats per path point: a position plus in and out tangents. The outer class reads and
     * writes m_value directly by index using the same layout as the constants.
     */
    protected static class CLGVertex {
        private final int X_POS                 = 0;
        private final int Y_POS                 = 1;
        private final int X_IN_TANGENT          = 2;
        private final int Y_IN_TANGENT          = 3;
        private final int X_OUT_TANGENT         = 4;
        private final int Y_OUT_TANGENT         = 5;

        private float [] m_value = new float[6];

        public float XInTangent() {
            return m_value[X_IN_TANGENT];
        }

        public float XOutTangent() {
            return m_value[X_OUT_TANGENT];
        }

        public float XPos() {
            return m_value[X_POS];
        }

        public float YInTangent() {
            return m_value[Y_IN_TANGENT];
        }

        public float YOutTangent() {
            return m_value[Y_OUT_TANGENT];
        }

        public float YPos() {
            return m_value[Y_POS];
        }

        /**
         * The new vertex gets its own array filled from this one, so the copy shares no storage
         * with the original.
         */
        public CLGVertex copy() {
            CLGVertex vertex = new CLGVertex();
            System.arraycopy(m_value, 0, vertex.m_value, 0, vertex.m_value.length);
            return vertex;
        }
    }
};
