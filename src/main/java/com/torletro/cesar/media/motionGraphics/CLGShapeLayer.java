/*
 * Loads one shape layer from an XML element: a shape path, rectangle or ellipse, optional trim
 * paths, and a transform. At a given progress it turns these into Android Path and Paint objects
 * and draws them, or returns them as an outline or bound. draw, getItemOutline and getLayerBound
 * share one pipeline. Each reads the parent composite's script duration and the profile's frame
 * rate, interpolates this layer's transform (plus a parent layer's when ParentId is not -1), then
 * builds, trims, widens and transforms the outline. m_cachedOutline is state shared by the path,
 * trim and reorder helpers, and is reused for layers whose keyframes never change. setParent,
 * setResources and a successful load must precede any of these calls, since they dereference
 * m_parent, m_profile, m_canvas and m_transform.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGLayer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Represent one "Shape Layer"
class CLGShapeLayer implements CLGLayer {

	private static final String TAG = "CLGShapeLayer";
	/**
	 * When false, debugLog and debugScript print nothing; debugError is not gated by this flag.
	 */
	private static final boolean DEBUG = false;

	/**
	 * When true, the 3D branch is taken, and draw, getItemOutline and getLayerBound return E_FAIL.
	 * It is also passed to the transform interpolation.
	 */
	protected boolean m_b3D;
	protected Canvas m_canvas;
	protected CLGEllipse m_ellipse;
	protected int m_id;
	/**
	 * inPoint and outPoint bound the script time in which the layer is drawn; both ends are
	 * inclusive.
	 */
	protected float m_inPoint;
	protected CLGCommonDefs.EnCLGLayerType m_layerType;
	/**
	 * -1 means no matte; any other value is the id of the sibling layer passed to
	 * Utilities._getMattedOutline.
	 */
	protected int m_matteId;
	protected CLGCommonDefs.EnCLGMatteType m_matteType;
	protected String m_name;
	protected float m_outPoint;
	protected CLGItem m_parent;
	/**
	 * -1 means this layer has no parent layer; otherwise the composite is asked for the sibling
	 * with this id to supply an extra transform.
	 */
	protected int m_parentId;
	protected CLGOutputProfile m_profile;
	/**
	 * Any of the three geometry items may be loaded, but the path, fill and stroke helpers consult
	 * them in the order shape, rectangle, ellipse.
	 */
	protected CLGRectangle m_rectangle;
	protected CLGShape m_shape;
	protected CLGTransform m_transform;
	protected CLGTrimPaths m_trimPaths;
	protected boolean m_visible;

	/**
	 * Starts true and is cleared by load as soon as any relevant keyframe list has more than one
	 * entry, so the outline can be cached for still layers.
	 */
	protected boolean m_bStill = true; // 2D cached case
	/**
	 * Holds the last built outline in item space. After trimming it holds the reordered copy of
	 * that outline, and later path requests for still layers return a copy of it.
	 */
	protected Path m_cachedOutline; // 2D cached case
	/**
	 * Set once m_cachedOutline holds a reordered outline, so that _reorderPathData can return it
	 * directly for still layers.
	 */
	private boolean m_bCachedReordered = false; // 2D cached case


	private void debugError(String format, Object... args) {
		// Logs at error level on every call, prefixed with this instance's hash code so that
		// output from several layers can be told apart.
		Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
	}

	private void debugLog(String format, Object... args) {
		// Messages are built only when DEBUG is on, so the formatting cost is not paid otherwise.
		if (DEBUG) {
			if (null != format) {
				Log.d(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
			}
		}
	}

	private void debugScript(String format, Object... args) {
		// Same gate as debugLog but logs at error level; load uses it to report parsing steps.
		if (DEBUG) {
			if (null != format) {
				Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
			}
		}
	}

	/**
	 * A mutable pair holding one trim range as fractions of the outline length, with first not
	 * greater than second.
	 */
	protected class PairFloat {
		public float first;
		public float second;

		PairFloat(float firstValue, float secondValue) {
			first = firstValue;
			second = secondValue;
		}
	}

	// Trim multiple shape outline.
	protected Path _applyTrimPaths2(float progress, float fps, float scriptDuration, Path reorderedOutline) {
		// The result starts as failure. Each branch sets it, and a failed result turns the
		// returned path into null. The caller always receives a new Path, never the argument.
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.E_FAIL;
		Path trimedOutline = null;

		// One-element arrays serve as out-parameters for getInterpolatedValues. Start and end come
		// in percent, and the offset is reduced modulo 360 and turned into a fraction of a turn.
		float[] trimStart = { 0 }, trimEnd = { 0 }, trimOffset = { 0 };
		do {
			// Get original trim-paths percentage of outline
			if (null == m_trimPaths) {
				// With no trim paths the whole outline stays visible, returned as a copy.
				ret = CLGCommonDefs.HRESULT.S_OK;
				trimedOutline = new Path(reorderedOutline);
				break;
			} else {
				// A failed interpolation leaves ret failed, so the method returns null.
				ret = m_trimPaths.getInterpolatedValues(progress, fps, scriptDuration, trimStart, trimEnd, trimOffset);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_applyTrimPaths2(), failed to call m_trimPaths.getInterpolatedValues()");
					break;
				}

				// no trimming is needed. just return a copy of Path passed in.
				if (0 == trimStart[0] && 100 == trimEnd[0] && 0 == trimOffset[0] &&
				        1 == m_trimPaths.m_kfStarts.size() &&
				        1 == m_trimPaths.m_kfEnds.size() &&
				        1 == m_trimPaths.m_kfOffsets.size()) {

					// Skipped only when values are the full range and every trim property has
					// exactly one keyframe. An animated trim that momentarily reads 0/100/0 still
					// goes through the trimming below.
					ret = CLGCommonDefs.HRESULT.S_OK;
					trimedOutline = new Path(reorderedOutline);
					break;
				}
			}

			// Equal start and end means nothing is visible. ret is still a success here, so the
			// method returns an empty outline.
			if (trimStart[0] == trimEnd[0]) { // completely hidden
				trimedOutline = new Path();
				break;
			}

			// Dummy keyframe: e.g. (0, 100) => (start, end) => (0.0, 1.0) => (offset, offset + 1)
			trimOffset[0] = trimOffset[0] % 360;
			trimOffset[0] = (int) trimOffset[0] / 360.0f; // do not take accumulation trimOffset

			// Example: start 25 and end 100 with offset 0.25 become 0.5 and 1.25.
			trimStart[0] = trimStart[0] / 100;
			trimStart[0] += trimOffset[0];

			trimEnd[0] = trimEnd[0] / 100;
			trimEnd[0] += trimOffset[0];

			// fix overlapping of inversed percentage to several possible non-overlapping percentage range.
			List<PairFloat> listTrimRanges = new ArrayList<PairFloat>();
			// Ordering the pair makes a swapped start and end trim the same stretch. Each branch
			// below maps the range back into [0, 1], splitting a range that wraps into two pieces.
			PairFloat pfNew = new PairFloat(Math.min(trimStart[0], trimEnd[0]), Math.max(trimStart[0], trimEnd[0]));
			// Range lying wholly at or below zero, e.g. (-0.5, -0.2), is moved up one turn to
			// (0.5, 0.8).
			if (Utilities.isLessEqual(pfNew.second, 0.0f)) {
				pfNew.first += 1.0f;
				pfNew.second += 1.0f;
				listTrimRanges.add(pfNew);
			} else if (Utilities.isGreaterEqual(pfNew.first, 1.0f)) {
				// Range lying wholly at or above one, e.g. (1.1, 1.4), is moved down one turn to
				// (0.1, 0.4).
				pfNew.first -= 1.0f;
				pfNew.second -= 1.0f;
				listTrimRanges.add(pfNew);
			} else if (pfNew.first < 0.0f && pfNew.second > 0.0f) { // Overlapping case
				// Example: (-0.25, 0.5) becomes (0.0, 0.5) plus the wrapped piece (0.75, 1.0).
				PairFloat pfNew2 = new PairFloat(pfNew.first + 1.0f, 1.0f);
				pfNew.first = 0.0f;
				listTrimRanges.add(pfNew);
				listTrimRanges.add(pfNew2);
			} else if (pfNew.first < 1.0f && pfNew.second > 1.0f) { // Overlapping case
				// Example: (0.5, 1.25) becomes (0.5, 1.0) plus the wrapped piece (0.0, 0.25).
				PairFloat pfNew2 = new PairFloat(0.0f, pfNew.second - 1.0f);
				pfNew.second = 1.0f;
				listTrimRanges.add(pfNew);
				listTrimRanges.add(pfNew2);
			} else {
				listTrimRanges.add(pfNew);
			}

			// Trim accordingly. Segment percentage is still relative to re-ordered outline
			m_cachedOutline = _reorderPathData(reorderedOutline);
			m_bCachedReordered = (null != m_cachedOutline);
			// Closed shapes are measured with their closing segment, so fractions cover the full
			// loop.
			PathMeasure pathMeasure = new PathMeasure(m_cachedOutline, _isClosed());
			float fPathLength = pathMeasure.getLength();
			boolean bReversed = _isReversed();

			trimedOutline = new Path();
			trimedOutline.reset();

			// On Android 4.4 and older a path filled only by getSegment may not render on a
			// hardware-accelerated canvas. A single prior drawing operation in the destination
			// avoids that.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // Android 4.4 and below
				trimedOutline.lineTo(0, 0);
			}

			boolean bSegmentFail = false;
			for (int i = 0; i < listTrimRanges.size(); i++) {
				float start = listTrimRanges.get(i).first;
				float end = listTrimRanges.get(i).second;

				// Reversed direction mirrors the range: (0.5, 1.0) becomes (0.0, 0.5).
				if (bReversed) { // Handle reversed direction.
					float tmpPercent = start;
					start = 1.0f - end;
					end = 1.0f - tmpPercent;
				}

				// A zero-length range adds nothing. The S_FALSE set here is overwritten once the
				// loop ends without a failed segment.
				if (start != end)
				{
					float startAdjust = start * fPathLength; // May within [-length, 2*length]
					float endAdjust = end * fPathLength; // May within [-length, 2*length]

					// Each range starts with a moveTo, so two wrapped pieces become separate
					// contours in one path.
					if (!pathMeasure.getSegment(startAdjust, endAdjust, trimedOutline, true)) {
						debugLog("_applyTrimPaths2(), failed to call pathMeasure.getSegment(%f, %f)", startAdjust, endAdjust);
						ret = CLGCommonDefs.HRESULT.E_FAIL;
						bSegmentFail = true;
						break;
					}
				} else {
					ret = CLGCommonDefs.HRESULT.S_FALSE;
				}
			}

			// Any run without a failed segment reports success, even if every range was empty.
			if (!bSegmentFail) {
				ret = CLGCommonDefs.HRESULT.S_OK;
			}
		} while(false);

		// draw, getItemOutline and getLayerBound treat a null result as an error.
		if (CLGCommonDefs.HRESULT.FAILED(ret)) {
			trimedOutline = null;
		}

		return trimedOutline;
	}


	// Get interpolated paint of fill for shape-path, rectangle-path, or ellipse-path item.
	protected Paint _getInterpolatedFill(float progress, float fps, float scriptDuration) {
		// The first item with an enabled fill wins, in the order shape, rectangle, ellipse. A
		// shape whose fill is disabled falls through to the rectangle. With no enabled fill the
		// result stays E_FAIL and null is returned.
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.E_FAIL;
		Paint paint = null;

		do {
			// Four slots are filled by the item, but only the first three (red, green, blue) are
			// read below.
			float[] rgb = new float[4];
			float[] opacity = new float[1];

			if ((null != m_shape) && (null != m_shape.m_fill) && m_shape.m_fill.m_enabled) {
				ret = m_shape.getInterpolatedFill(progress, fps, scriptDuration, rgb, opacity);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedFill(), failed to call m_pShape.getInterpolatedFill()");
					break;
				}
			} else if ((null != m_rectangle) && (null != m_rectangle.m_fill) && m_rectangle.m_fill.m_enabled) {
				ret = m_rectangle.getInterpolatedFill(progress, fps, scriptDuration, rgb, opacity);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedFill(), failed to call m_rectangle.getInterpolatedFill()");
					break;
				}
			} else if ((null != m_ellipse) && (null != m_ellipse.m_fill) && m_ellipse.m_fill.m_enabled) {
				ret = m_ellipse.getInterpolatedFill(progress, fps, scriptDuration, rgb, opacity);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedFill(), failed to call m_ellipse.getInterpolatedFill()");
					break;
				}
			} else {
				debugLog("_getInterpolatedFill(), no valid fill");
				break;
			}

			paint = new Paint();
			// Channels are fractions 0..1 and opacity is a percentage. Example: opacity 50 gives
			// (int)(50 * 255 / 100) = 127, and a channel of 1.0 gives 255.
			paint.setARGB((int) (opacity[0] * 255 / 100.0f), (int) (rgb[0] * 255), (int) (rgb[1] * 255), (int) (rgb[2] * 255));
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
		} while(false);

		if (CLGCommonDefs.HRESULT.FAILED(ret)) {
			paint = null;
		}

		return paint;
	}

	// Get interpolated path of shape-path, rectangle-path, or ellipse-path item.
	protected Path _getInterpolatedPath(float progress, float fps, float scriptDuration) {
		// The outline comes from the cache for still layers, otherwise from the first present item
		// in the order shape, rectangle, ellipse. It is stored in m_cachedOutline before a copy is
		// returned.
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.E_FAIL;
		Path path = null;

		do {
			// For still layers the cache may already hold the reordered outline produced during an
			// earlier trim.
			if (m_bStill && null != m_cachedOutline) {
				path = new Path(m_cachedOutline);
				ret = CLGCommonDefs.HRESULT.S_OK;
				break;
			} else if (null != m_shape) {
				List<CLGKeyFrame.CLGVertex> vertices = m_shape.getInterpolatedPath(progress, fps, scriptDuration);
				if (null == vertices) {
					debugLog("_getInterpolatedPath(), failed to call m_pShape.getInterpolatedPath()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// The shape's closed flag decides whether the vertex list becomes an open or
				// closed contour.
				m_cachedOutline = Utilities._convertVerticesToPath(vertices, m_shape.m_path.isClosed());
				if (null == m_cachedOutline) {
					debugLog("_getInterpolatedPath(), failed to call _convertVerticesToPath(m_pShape)");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				ret = CLGCommonDefs.HRESULT.S_OK;
			} else if (null != m_rectangle) {
				float[] size = new float[2];
				float[] position = new float[2];
				float[] roundness = new float[1];
				// Size and position are out-parameters. position is the rectangle's centre, not
				// its corner.
				ret = m_rectangle.getInterpolatedRectanglePath(progress, fps, scriptDuration, size, position, roundness);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedPath(), failed to call m_rectangle.getInterpolatedRectanglePath()");
					break;
				}

				// Only the rectangle's own transform is applied here; the layer and parent
				// transforms are applied later by the caller.
				Matrix matrix = Utilities._build2DTransformMatrix(m_rectangle.getInterpolatedTransform(progress, fps, scriptDuration), null);

				m_cachedOutline = new Path();
				// Example: position (100, 50) and size (40, 20) give left 80, right 120, top 40,
				// bottom 60.
				float left = (position[0] - size[0] / 2);
				float right = (position[0] + size[0] / 2);
				float top = (position[1] - size[1] / 2);
				float bottom = (position[1] + size[1] / 2);
				// An exact zero selects sharp corners; any other value draws a rounded rectangle.
				if (0 == roundness[0]) {
					Path p = new Path();
					p.addRect(left, top, right, bottom, Path.Direction.CW);
					m_cachedOutline.addPath(p, matrix);
				} else {
					// Clamp roundness
					float halfLength = Math.min(right - left, bottom - top) / 2;
					if (roundness[0] > halfLength) {
						roundness[0] = halfLength;
					}
					Path p = new Path();
					p.addRoundRect(new RectF(left, top, right, bottom), roundness[0], roundness[0], Path.Direction.CW);
					m_cachedOutline.addPath(p, matrix);
				}
			} else if (null != m_ellipse) {
				float[] size = new float[2];
				float[] position = new float[2];
				// As for the rectangle, position is the centre and size the full width and height.
				ret = m_ellipse.getInterpolatedEllipsePath(progress, fps, scriptDuration, size, position);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedPath(), failed to call m_ellipse.getInterpolatedEllipsePath()");
					break;
				}

				Matrix matrix = Utilities._build2DTransformMatrix(m_ellipse.getInterpolatedTransform(progress, fps, scriptDuration), null);

				m_cachedOutline = new Path();
				// Example: size (60, 30) at (0, 0) gives the bounding box from (-30, -15) to (30,
				// 15).
				float halfWidth = size[0] / 2;
				float halfHeight = size[1] / 2;
				RectF rect = new RectF(position[0] - halfWidth, position[1] - halfHeight,
						position[0] + halfWidth, position[1] + halfHeight);
				Path p = new Path();
				p.addOval(rect, Path.Direction.CW);
				m_cachedOutline.addPath(p, matrix);
			} else {
				debugLog("_getInterpolatedPath(), no valid path");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			// A copy is returned so callers can transform or trim it without altering the cache.
			path = new Path(m_cachedOutline); // return a copy of the cached outline
		} while (false);

		if (CLGCommonDefs.HRESULT.FAILED(ret)) {
			path = null;
		}

		return path;
	}

	// Get interpolated paint of stroke for shape-path, rectangle-path, or ellipse-path item.
	protected Paint _getInterpolatedStroke(float progress, float fps, float scriptDuration) {
		// Uses the same item priority as the fill. Cap and join are taken from the same item that
		// supplied the colour and width.
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.E_FAIL;
		Paint paint = null;

		do {
			float[] rgb = new float[4];
			float[] opacity = new float[1];
			float[] width = new float[1];
			float[] miterLimit = new float[1];
			CLGCommonDefs.EnCLGLineCapType lineCapType;
			CLGCommonDefs.EnCLGLineJoinType lineJoinType;

			debugLog("_getInterpolatedStroke(), id %d (%s), progress %f", m_id, m_name, progress);
			if ((null != m_shape) && (null != m_shape.m_stroke) && m_shape.m_stroke.m_enabled) {
				ret = m_shape.getInterpolatedStroke(progress, fps, scriptDuration, rgb, opacity, width, miterLimit);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedStroke(), failed to call m_pShape.getInterpolatedStroke()");
					break;
				}
				lineCapType = m_shape.m_stroke.m_lineCap;
				lineJoinType = m_shape.m_stroke.m_lineJoin;
			} else if ((null != m_rectangle) && (null != m_rectangle.m_stroke) && m_rectangle.m_stroke.m_enabled) {
				ret = m_rectangle.getInterpolatedStroke(progress, fps, scriptDuration, rgb, opacity, width, miterLimit);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedStroke(), failed to call m_rectangle.getInterpolatedStroke()");
					break;
				}
				lineCapType = m_rectangle.m_stroke.m_lineCap;
				lineJoinType = m_rectangle.m_stroke.m_lineJoin;
			} else if ((null != m_ellipse) && (null != m_ellipse.m_stroke) && m_ellipse.m_stroke.m_enabled) {
				ret = m_ellipse.getInterpolatedStroke(progress, fps, scriptDuration, rgb, opacity, width, miterLimit);
				if (CLGCommonDefs.HRESULT.FAILED(ret)) {
					debugLog("_getInterpolatedStroke(), failed to call m_ellipse.getInterpolatedStroke()");
					break;
				}
				lineCapType = m_ellipse.m_stroke.m_lineCap;
				lineJoinType = m_ellipse.m_stroke.m_lineJoin;
			} else {
				debugLog("_getInterpolatedStroke(), no valid stroke");
				break;
			}

			paint = new Paint();
			paint.setStrokeCap(Utilities._convertStrokeCap(lineCapType));
			paint.setStrokeJoin(Utilities._convertStrokeJoinType(lineJoinType));
			// Same colour conversion as the fill: opacity percent to 0..255 alpha, channels 0..1
			// to 0..255.
			paint.setARGB((int) (opacity[0] * 255 / 100.0f), (int) (rgb[0] * 255), (int) (rgb[1] * 255), (int) (rgb[2] * 255));
			// A width of zero later makes _widenOutline return the outline unwidened.
			paint.setStrokeWidth(width[0]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);

		} while(false);

		if (CLGCommonDefs.HRESULT.FAILED(ret)) {
			paint = null;
		}

		return paint;
	}

	protected boolean _isClosed() {
		// Shapes follow their path's closed flag. Rectangles and ellipses always count as closed,
		// and a layer with no geometry counts as open.
		boolean ret = false;

		if (null != m_shape) {
			ret = m_shape.m_path.isClosed();
		} else if (null != m_rectangle) {
			ret = true;
		} else if (null != m_ellipse) {
			ret = true;
		}

		return ret;
	}

	protected boolean _isReversed() {
		// The first present item in the order shape, rectangle, ellipse decides. A direction other
		// than PD_REVERSE_ON, or no item at all, yields false.
		boolean ret = false;

		if (null != m_shape) {
			ret = CLGCommonDefs.EnPathDirection.PD_REVERSE_ON == m_shape.m_path.m_direction ? true: false;
		} else if (null != m_rectangle) {
			ret = CLGCommonDefs.EnPathDirection.PD_REVERSE_ON == m_rectangle.m_path.m_direction ? true: false;
		} else if (null != m_ellipse) {
			ret = CLGCommonDefs.EnPathDirection.PD_REVERSE_ON == m_ellipse.m_path.m_direction ? true: false;
		}

		return ret;
	}

	// for Rectangle/Ellipse, reorder the outline to begin at the found starting point
	protected Path _reorderPathData(Path path) {
		// For still layers the already reordered cache is returned itself, not a copy. The caller
		// assigns it back to m_cachedOutline, so the reorder runs only once.
		if (m_bStill && m_bCachedReordered && null != m_cachedOutline) {
			return m_cachedOutline;
		}

		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.S_OK;
		Path reorderedPath = new Path();

		if (null != m_rectangle) // Rectangle case
		{
			// fPercent below is a distance along the outline, not a fraction; it advances in steps
			// of 0.1 units from the start.
			PathMeasure pm = new PathMeasure(path, true);
			float fPathLength = pm.getLength();
			float fPos[] = new float[2];
			float fPercent = 0.1f;

			pm.getPosTan(0, fPos, null);
			float fPrevX = fPos[0];
			// Walks forward while x keeps increasing and stops at the first sample where it does
			// not. For an unrotated clockwise rectangle starting at its top-left, that is the
			// first step onto the right edge.
			while (fPercent < fPathLength) {
				pm.getPosTan(fPercent, fPos, null);
				if (fPos[0] > fPrevX) { //  e.g. (.5, 0, 1, .5, 0) e.g.progress (0.0, 0.2, 0.4, 0.6, 1.0)
					fPrevX = fPos[0];	// Move to next point.
				} else { // e.g. (0, 1, .5, 0, .5) e.g.progress (0.0, 0.25, 0.5, 0.75, 1.0)
					break;
				}
				fPercent += 0.1f;
			}

			reorderedPath.reset();
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // Android 4.4 and below
				reorderedPath.lineTo(0, 0);
			}

			// The rebuilt outline runs from the found point to the end, then from the start back
			// to that point, so it begins at the found point.
			if (!pm.getSegment(fPercent, fPathLength, reorderedPath, true)) {
				debugLog("_reorderPathData(), rectangle case, failed to call pathMeasure.getSegment(%f, %f)", fPercent, fPathLength);
				ret = CLGCommonDefs.HRESULT.E_FAIL;
			} else {
				// false continues the same contour from the end of the first segment rather than
				// starting a new one.
				if (!pm.getSegment(0, fPercent, reorderedPath, false)) {
					debugLog("_reorderPathData(), rectangle case, failed to call pathMeasure.getSegment(%f, %f)", 0, fPercent);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
				}
			}
		} else if (null != m_ellipse) // Ellipse case
		{
			PathMeasure pm = new PathMeasure(path, true);
			float fPathLength = pm.getLength();
			float fPos[] = new float[2];
			float fPercent = 0.1f;

			pm.getPosTan(0, fPos, null);
			// The ellipse uses the same walk as the rectangle but follows y: it stops at the first
			// sample where y stops increasing.
			float fPrevY = fPos[1];
			while (fPercent < fPathLength) {
				pm.getPosTan(fPercent, fPos, null);
				if (fPos[1] > fPrevY) {
					fPrevY = fPos[1];	// Move to next point.
				} else {
					break;
				}
				fPercent += 0.1f;
			}

			reorderedPath.reset();
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // Android 4.4 and below
				reorderedPath.lineTo(0, 0);
			}

			if (!pm.getSegment(fPercent, fPathLength, reorderedPath, true)) {
				debugLog("_reorderPathData(), ellipse case, failed to call pathMeasure.getSegment(%f, %f)", fPercent, fPathLength);
				ret = CLGCommonDefs.HRESULT.E_FAIL;
			} else {
				if (!pm.getSegment(0, fPercent, reorderedPath, false)) {
					debugLog("_reorderPathData(), ellipse case, failed to call pathMeasure.getSegment(%f, %f)", 0, fPercent);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
				}
			}
		} else {
			// Shape outlines are copied as they are, since their start point comes from the vertex
			// data.
			reorderedPath.set(path);
		}

		if (CLGCommonDefs.HRESULT.FAILED(ret)) {
			reorderedPath = null;
		}

		return reorderedPath;
	}

	// widen paths if applying stroke
	protected Path _widenOutline(Paint strokePaint, Path path) {
		// Without a stroke, or with a zero stroke width, the argument itself is returned, not a
		// copy.
		Path pathWiden = path;

		if (null != strokePaint && !Utilities.isEqual(strokePaint.getStrokeWidth(), 0.0f)) {
			Path pathTemp = new Path();
			// getFillPath turns the path into the outline of the area the stroke covers, using the
			// paint's width, cap and join. If it returns false the unwidened path is used.
			if (strokePaint.getFillPath(path, pathTemp)) {
				pathWiden = pathTemp;
			}
		}

		return pathWiden;
	}

	// Add one new child to this item, i.e. layer
	@Override
	public CLGCommonDefs.HRESULT addChild(CLGItem itemChild) {
		// A shape layer holds no child items, so adding one is refused.
		return CLGCommonDefs.HRESULT.E_NOTIMPL;
	}

	@Override
	public List<String> detailedInformation(int indentDepth) {
		// Each depth level adds ".." to the indent. Nested items receive depth + 1, so their lines
		// appear one step deeper.
		List<String> list = new ArrayList<String>();

		String indent = "";
		for (int i = 0; i < indentDepth; i++) {
			indent = indent + "..";
		}

		list.add(indent + "[CLGShapeLayer " + this.hashCode() + ", id " + m_id + ", name " + m_name + ", layerType " + m_layerType + "]" + "\n");
		list.add(indent + "# inPoint " + m_inPoint + ", outPoint " + m_outPoint + "\n");
		list.add(indent + "# mattId " + m_matteId + ", mattType " + m_matteType + "\n");
		list.add(indent + "# visible " + m_visible + ", 3D " + m_b3D + ", parentID " + m_parentId + "\n");

		if (null != m_shape) {
			list.add(indent + "# Shape:" + "\n");
			list.addAll(m_shape.detailedInformation(indentDepth + 1));
		}
		if (null != m_rectangle) {
			list.add(indent + "# Rectangle:" + "\n");
			list.addAll(m_rectangle.detailedInformation(indentDepth + 1));
		}
		if (null != m_ellipse) {
			list.add(indent + "# Ellipse:" + "\n");
			list.addAll(m_ellipse.detailedInformation(indentDepth + 1));
		}
		if (null != m_trimPaths) {
			list.add(indent + "# trimPath:" + "\n");
			list.addAll(m_trimPaths.detailedInformation(indentDepth + 1));
		}
		if (null != m_transform) {
			list.add(indent + "# Transform:" + "\n");
			list.addAll(m_transform.detailedInformation(indentDepth + 1));
		}

		list.add(indent + "[CLGShapeLayer " + this.hashCode() + ", end]" + "\n");

		return list;
	}

	// Draw this layer into Canvas
	@Override
	public CLGCommonDefs.HRESULT draw(float progress, Matrix parentWorldMatrix) {
		// Invisible layers and layers outside their time range return S_OK without drawing.
		// Failures at any step return E_FAIL, and some earlier steps may already have drawn.
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.S_OK;
		float scriptTime;

		do {
			if (!m_visible) { // don't draw invisible
				ret = CLGCommonDefs.HRESULT.S_OK;
				break;
			}

			CLGComposite composition = null;
			CLGCommonDefs.NativeTransformValue transformValue;
			float frameRate;
			float scriptDuration;

			CLGItem itemParent = getParent();
			if (null == itemParent) {
				debugLog("draw(), failed to getParent()");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			// The parent must be a CLGComposite; it provides the script duration and the lookup of
			// sibling layers by id.
			composition = (CLGComposite) itemParent;
			if (null == composition) {
				debugLog("draw(), parent is not CLGComposite");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			debugLog("draw(), id %d(%s), progress %f", m_id, m_name, progress);

			// Example: progress 0.5 with a script duration of 10 gives time 5, which is drawn when
			// inPoint <= 5 <= outPoint.
			scriptTime = progress * composition.getScriptDuration();
			if (m_inPoint > scriptTime || m_outPoint < scriptTime) {
				debugLog("draw(), currTime %f out of range (%f, %f))", scriptTime, m_inPoint, m_outPoint);
				ret = CLGCommonDefs.HRESULT.S_OK;
				break;
			}

			// Needs m_profile from setResources and m_transform from load.
			transformValue = m_transform.getInterpolatedValues(progress, m_profile.getFrameRate(), composition.getScriptDuration(), m_b3D);
			if (null == transformValue) {
				debugLog("draw(), failed to call m_transform.getInterpolatedValues()");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			// Get parent's transform
			CLGCommonDefs.CLGTransformValue parentTransform = null;
			if (-1 != m_parentId) {
				// The parent layer is a sibling inside the same composite, looked up by id.
				CLGItem layerItem = composition.getChildById(m_parentId);
				if (null == layerItem) {
					debugLog("draw(), fail to call getChildById(%d).", m_parentId);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				parentTransform = layerItem.getItemTransform(progress);
				if (null == parentTransform) {
					debugLog("draw(), fail to call layerItem.getItemTransform() from id %d.", m_parentId);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
			}

			if (!m_b3D) { // 2D mode and Shape

				// The parent layer's transform, when present, is folded into this layer's matrix.
				Matrix matrix = Utilities._build2DTransformMatrix(transformValue, (-1 == m_parentId) ? null : parentTransform);

				// get fps and scriptduration
				frameRate = m_profile.getFrameRate();
				scriptDuration = composition.getScriptDuration();

				// prepare paint and path
				Paint strokePaint = _getInterpolatedStroke(progress, frameRate, scriptDuration);
				Paint fillPaint = _getInterpolatedFill(progress, frameRate, scriptDuration);

				// Fill and stroke paints may be null when disabled, but a missing path aborts the
				// draw.
				Path pathInterpolation = _getInterpolatedPath(progress, frameRate, scriptDuration); // Path (shape)
				if (null == pathInterpolation) {
					debugLog("draw(), fail to call _getInterpolatedPath()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// trim paths
				Path trimedPath = _applyTrimPaths2(progress, frameRate, scriptDuration, pathInterpolation);
				if (null == trimedPath) {
					debugLog("draw(), fail to call _applyTrimPaths2()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				} else if (null != m_trimPaths && null == trimedPath) {
					debugLog("draw(), (null != m_trimPaths) && (null == trimedOutline)");
					break;
				}

				// widen paths for stroke
				Path widenPath = _widenOutline(strokePaint, trimedPath);
				if (null == widenPath) {
					debugLog("draw(), fail to call _widenOutline()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// prepare matrix
				Matrix matrixFinal = matrix;
				// This modifies matrix as well, since both names refer to one object. The layer
				// transform is applied first, then the world matrix from the caller.
				matrixFinal.postConcat(parentWorldMatrix);

				// Transform to world
				Path pathInWorld = new Path();
				// The widened path is the stroke's outline, so it is painted with a fill style
				// below.
				widenPath.transform(matrixFinal, pathInWorld);
				// Merge mask interpolation here
				Path pathAfterMask = null;
				if (-1 != m_matteId) {
					// The matte is resolved through the parent composite using the same world
					// matrix the caller passed in.
					if (null == (pathAfterMask = Utilities._getMattedOutline(progress, getParent(), m_matteId, m_matteType, parentWorldMatrix, pathInWorld))) {
						debugLog("draw(), fail to call _getMattedOutline()");
						ret = CLGCommonDefs.HRESULT.E_FAIL;
						break;
					}
					pathInWorld = pathAfterMask;
				}

				// Paint on canvas of stroke and fill
				if (_isClosed() && fillPaint != null) {
					// The layer opacity percent scales the paint alpha. Example: alpha 127 at 50 %
					// opacity gives round(63.5) = 64.
					fillPaint.setAlpha(Math.round(fillPaint.getAlpha() * (transformValue.fOpacity[0] / 100))); // add opacity to alpha

					// The fill uses the unwidened outline, matted separately when a matte is
					// present.
					Path fillInWorld = new Path();
					// Open outlines are never filled, even when a fill is enabled.
					trimedPath.transform(matrixFinal, fillInWorld);
					if (-1 != m_matteId) {
						Path fillAfterMask = Utilities._getMattedOutline(progress, getParent(), m_matteId, m_matteType, parentWorldMatrix, fillInWorld);
						if (null == fillAfterMask) {
							debugLog("draw(), fail to call _getMattedOutline() for fill");
							ret = CLGCommonDefs.HRESULT.E_FAIL;
							break;
						}
						m_canvas.drawPath(fillAfterMask, fillPaint);
					} else {
						m_canvas.drawPath(fillInWorld, fillPaint);
					}
				}
				// The stroke is drawn from the widened path.
				if (strokePaint != null) {
					// Layer opacity is applied to the stroke the same way as to the fill.
					strokePaint.setAlpha(Math.round(strokePaint.getAlpha() * (transformValue.fOpacity[0] / 100))); // add opacity to alpha

					// The stroke outline is already widened, so draw it as FILL
					strokePaint.setStyle(Paint.Style.FILL);

					if (-1 != m_matteId) {
						// pathAfterMask is non-null here, since a null matte result already ended
						// the draw.
						m_canvas.drawPath(pathAfterMask, strokePaint);
					} else {
						m_canvas.drawPath(pathInWorld, strokePaint);
					}
				}

			} else {
				// TODO 3D mode
				debugLog("draw(), 3D mode is unsupported");
				// 3D layers report E_FAIL without drawing.
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}
		} while(false);

		debugLog("draw(), id %d(%s), progress %f, done with result %s", m_id, m_name, progress, ret);

		return ret;
	}

	// Get concrete child item in index of child, i.e. layer
	@Override
	public CLGItem getChild(int indexChild) {
		// A shape layer has no children, so index lookups always find nothing.
		return null;
	}

	// Get concrete child item of id, i.e. layer
	@Override
	public CLGItem getChildById(int id) {
		// Always null, since this layer holds no child items.
		return null;
	}

	// Get the count of children
	@Override
	public int getChildCount() {
		// Always zero, matching getChild and getChildById.
		return 0;
	}

	public float[] getFillColor() {
		// The first present item in the order shape, rectangle, ellipse answers; null when no
		// geometry was loaded.
		if (null != m_shape) {
			return m_shape.getFillColor();
		}

		if (null != m_rectangle) {
			return m_rectangle.getFillColor();
		}

		if (null != m_ellipse) {
			return m_ellipse.getFillColor();
		}

		return null;
	}

	// returns ID of this item
	@Override
	public int getID() {
		return m_id;
	}

	// Get outline of this layer on parent's coordinate.
	@Override
	public Path getItemOutline(float progress, Matrix parentMatrix) {
		// Runs the same pipeline as draw without the visibility and time checks, the matte or any
		// painting. It returns the trimmed and widened outline in the coordinates given by
		// parentMatrix, or null on any failure.
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.S_OK;

		do {
			CLGComposite composition = null;
			CLGCommonDefs.NativeTransformValue transformValue;
			float frameRate;
			float scriptDuration;

			CLGItem itemParent = getParent();
			if (null == itemParent) {
				debugLog("getItemOutline(), failed to getParent()");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			composition = (CLGComposite) itemParent;

			if (null == composition) {
				debugLog("getItemOutline(), parent is not CLGComposite");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			transformValue = m_transform.getInterpolatedValues(progress, m_profile.getFrameRate(), composition.getScriptDuration(), m_b3D);
			if (null == transformValue) {
				debugLog("getItemOutline(), failed to call m_transform.getInterpolatedValues()");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			// Get parent's transform
			CLGCommonDefs.CLGTransformValue parentTransform = null;
			if (-1 != m_parentId) {
				// TODO: cyclic reference check
				CLGItem layerItem = composition.getChildById(m_parentId);
				if (null == layerItem) {
					debugLog("getItemOutline(), fail to call getChildById(%d).", m_parentId);
					// A missing parent layer returns null directly, without going through the
					// result handling below.
					return null;
				}

				parentTransform = layerItem.getItemTransform(progress);
				if (null == parentTransform) {
					debugLog("getItemOutline(), fail to call layerItem.getItemTransform() from id %d.", m_parentId);
					return null;
				}
			}

			if (!m_b3D) { // 2D mode and Shape

				Matrix matrix = Utilities._build2DTransformMatrix(transformValue, (-1 == m_parentId) ? null : parentTransform);

				// get fps and scriptduration
				frameRate = m_profile.getFrameRate();
				scriptDuration = composition.getScriptDuration();

				// prepare paint and path
				Paint strokePaint = _getInterpolatedStroke(progress, frameRate, scriptDuration);

				Path fillPath = _getInterpolatedPath(progress, frameRate, scriptDuration); // Path (shape)
				if (null == fillPath) {
					debugLog("getItemOutline(), fail to call _getInterpolatedPath()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// trim paths
				Path trimedPath = _applyTrimPaths2(progress, frameRate, scriptDuration, fillPath);
				if (null == trimedPath) {
					debugLog("getItemOutline(), fail to call _applyTrimPaths2()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				} else if (null != m_trimPaths && null == trimedPath) {
					debugLog("getItemOutline(), (null != m_trimPaths) && (null == trimedOutline)");
					break;
				}

				// widen paths for stroke
				Path widenPath = _widenOutline(strokePaint, trimedPath);
				if (null == widenPath) {
					debugLog("getItemOutline(), fail to call _widenOutline()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// Transform to parent
				matrix.postConcat(parentMatrix);
				Path pathToParent = new Path();
				widenPath.transform(matrix, pathToParent);

				return pathToParent;
			} else {
				// TODO 3D mode
				debugLog("getItemOutline(), 3D mode is unsupported");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}
		} while(false);

		return null;
	}

	// Get transform of this item.
	@Override
	public CLGCommonDefs.CLGTransformValue getItemTransform(float progress) {
		// Only this layer's own interpolated transform is converted; a parent layer's transform is
		// not folded in. Returns null on any failure.
		CLGCommonDefs.CLGTransformValue transformValue = null;

		do {
			CLGComposite composition = null;
			CLGCommonDefs.NativeTransformValue nativeTransformValue;

			CLGItem itemParent = getParent();
			if (null == itemParent) {
				debugLog("getItemTransform(), failed to getParent()");
				break;
			}

			composition = (CLGComposite) itemParent;

			if (null == composition) {
				debugLog("getItemTransform(), parent is not CLGComposite");
				break;
			}

			// Needs m_profile and m_transform like draw.
			nativeTransformValue = m_transform.getInterpolatedValues(progress, m_profile.getFrameRate(), composition.getScriptDuration(), m_b3D);
			if (null == nativeTransformValue) {
				debugLog("getItemTransform(), failed to call m_transform.getInterpolatedValues()");
				break;
			}

			// Transform native into CLGTransformValue
			transformValue = new CLGCommonDefs.CLGTransformValue();
			transformValue.fAnchorPoints[0] = nativeTransformValue.fAnchorPoints[0];
			transformValue.fAnchorPoints[1] = nativeTransformValue.fAnchorPoints[1];
			transformValue.fAnchorPoints[2] = nativeTransformValue.fAnchorPoints[2];

			// Example: a native scale of 150 becomes 1.5.
			transformValue.fScales[0] = nativeTransformValue.fScales[0] / 100.0f; // CLGTransformValue uses 1.0 for 100%
			transformValue.fScales[1] = nativeTransformValue.fScales[1] / 100.0f;
			transformValue.fScales[2] = nativeTransformValue.fScales[2] / 100.0f;

			transformValue.fRotation[0] = nativeTransformValue.fRotation[0];
			transformValue.fRotation[1] = nativeTransformValue.fRotation[1];
			transformValue.fRotation[2] = nativeTransformValue.fRotation[2];

			transformValue.fPositions[0] = nativeTransformValue.fPositions[0];
			transformValue.fPositions[1] = nativeTransformValue.fPositions[1];
			transformValue.fPositions[2] = nativeTransformValue.fPositions[2];

		} while(false);

		return transformValue;
	}

	// Build layer bound, extended by thickness on each side.
	@Override
	public Path getLayerBound(float progress, float thickness) {
		// Returns null when hidden, outside the time range or on failure, so callers cannot tell
		// these cases apart from the result.
		if (!m_visible) { // don't draw invisible
			return null;
		}

		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.S_OK;
		Path pathAfterMask = null;

		float scriptTime;

		do {
			CLGComposite composition = null;
			CLGCommonDefs.NativeTransformValue transformValue;
			float frameRate;
			float scriptDuration;

			CLGItem itemParent = getParent();
			if (null == itemParent) {
				debugLog("getLayerBound(), failed to getParent()");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			composition = (CLGComposite) itemParent;
			if (null == composition) {
				debugLog("getLayerBound(), parent is not CLGComposite");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			debugLog("getLayerBound(), id %d(%s), progress %f, extendSize %f", m_id, m_name, progress, thickness);

			// Same inclusive time range test as draw.
			scriptTime = progress * composition.getScriptDuration();
			if (m_inPoint > scriptTime || m_outPoint < scriptTime) {
				debugLog("getLayerBound(), currTime %f out of range (%f, %f))", scriptTime, m_inPoint, m_outPoint);
				ret = CLGCommonDefs.HRESULT.S_OK;
				break;
			}

			transformValue = m_transform.getInterpolatedValues(progress, m_profile.getFrameRate(), composition.getScriptDuration(), m_b3D);
			if (null == transformValue) {
				debugLog("getLayerBound(), failed to call m_transform.getInterpolatedValues()");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}

			// Get parent's transform
			CLGCommonDefs.CLGTransformValue parentTransform = null;
			if (-1 != m_parentId) {
				CLGItem layerItem = composition.getChildById(m_parentId);
				if (null == layerItem) {
					debugLog("getLayerBound(), fail to call getChildById(%d).", m_parentId);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				parentTransform = layerItem.getItemTransform(progress);
				if (null == parentTransform) {
					debugLog("getLayerBound(), fail to call layerItem.getItemTransform() from id %d.", m_parentId);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
			}

			if (!m_b3D) { // 2D mode and Shape

				// The bound uses this layer's matrix and the parent layer's transform only, with
				// no world matrix, so it stays in the composite's coordinates.
				Matrix matrix = Utilities._build2DTransformMatrix(transformValue, (-1 == m_parentId) ? null : parentTransform);

				// get fps and scriptduration
				frameRate = m_profile.getFrameRate();
				scriptDuration = composition.getScriptDuration();

				// prepare paint and path
				Paint strokePaint = _getInterpolatedStroke(progress, frameRate, scriptDuration);

				Path pathInterpolation = _getInterpolatedPath(progress, frameRate, scriptDuration); // Path (shape)
				if (null == pathInterpolation) {
					debugLog("getLayerBound(), fail to call _getInterpolatedPath()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// trim paths
				Path trimedPath = _applyTrimPaths2(progress, frameRate, scriptDuration, pathInterpolation);
				if (null == trimedPath) {
					debugLog("getLayerBound(), fail to call _applyTrimPaths2()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				} else if (null != m_trimPaths && null == trimedPath) {
					debugLog("getLayerBound(), (null != m_trimPaths) && (null == trimedOutline)");
					break;
				}

				// widen paths for stroke
				Path widenPath = _widenOutline(strokePaint, trimedPath);
				if (null == widenPath) {
					debugLog("getLayerBound(), fail to call _widenOutline()");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// Transform to world
				Path pathInWorld = new Path();
				// As in draw, the path is the widened and trimmed outline, so a stroke's thickness
				// is included.
				widenPath.transform(matrix, pathInWorld);

				// Merge mask interpolation here
				pathAfterMask = null;
				if (-1 != m_matteId) {
					// An identity matrix keeps the matte in the same coordinates as the bound.
					Matrix matrixDummy = new Matrix();

					if (null == (pathAfterMask = Utilities._getMattedOutline(progress, getParent(), m_matteId, m_matteType, matrixDummy, pathInWorld))) {
						debugLog("getLayerBound(), fail to call _getMattedOutline()");
						ret = CLGCommonDefs.HRESULT.E_FAIL;
						break;
					}
					pathInWorld = pathAfterMask;
				}

				// The bound is scaled about its centre so that each side grows by thickness. For
				// example, a width of 100 with thickness 5 gives a scale of 110 / 100. A
				// zero-width or zero-height side is left unscaled.
				if (thickness > 0) {
					RectF bound = new RectF();
					// The bound comes from the path's control points, so curved outlines may give
					// a slightly larger box than the drawn shape.
					pathInWorld.computeBounds(bound, false);
					float fBoundWidth = bound.width();
					float fBoundHeight = bound.height();
					float fAnchorOriginX = bound.centerX();
					float fAnchorOriginY = bound.centerY();
					// Doubled because the thickness is added on both sides of each dimension.
					float fThicknessSize = thickness * 2;

					Matrix scaleMatrix = new Matrix();
					scaleMatrix.setTranslate(-fAnchorOriginX, -fAnchorOriginY);
					scaleMatrix.postScale(fBoundWidth > 0 ? (fBoundWidth + fThicknessSize) / fBoundWidth : 1.0f,
							fBoundHeight > 0 ? (fBoundHeight + fThicknessSize) / fBoundHeight : 1.0f);
					scaleMatrix.postTranslate(fAnchorOriginX, fAnchorOriginY);

					pathInWorld.transform(scaleMatrix);
				}

				// A new path in composite coordinates is returned; no cached outline is handed
				// out.
				return pathInWorld;
			} else {
				// TODO 3D mode
				debugLog("getLayerBound(), 3D mode is unsupported");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}
		} while(false);

		debugLog("getLayerBound(), id %d(%s), progress %f, done with result %s", m_id, m_name, progress, ret);

		// Reached on failure or when the time is out of range; both end in null.
		return null;
	}

	// Returns the CLGCommonDefs.EnCLGLayerType of this layer
	@Override
	public CLGCommonDefs.EnCLGLayerType getLayerType() {
		// load sets this to LT_SHAPE, the only type it accepts.
		return m_layerType;
	}

	// Get name of this item
	@Override
	public String getName() {
		return m_name;
	}

	// Get parent of this layer
	@Override
	public CLGItem getParent() {
		// Set by setParent; draw and the outline methods cast it to CLGComposite.
		return m_parent;
	}

	public float[] getStrokeColor() {
		// Uses the same item priority as getFillColor; null when no geometry was loaded.
		if (null != m_shape) {
			return m_shape.getStrokeColor();
		}

		if (null != m_rectangle) {
			return m_rectangle.getStrokeColor();
		}

		if (null != m_ellipse) {
			return m_ellipse.getStrokeColor();
		}

		return null;
	}

	public boolean isFillEnabled() {
		// Only the first present item is asked. A shape with a disabled fill gives false even when
		// a rectangle with an enabled fill was also loaded, unlike _getInterpolatedFill, which
		// falls through.
		if (null != m_shape) {
			return (null != m_shape.m_fill) ? m_shape.m_fill.m_enabled : false;
		}

		if (null != m_rectangle) {
			return (null != m_rectangle.m_fill) ? m_rectangle.m_fill.m_enabled : false;
		}

		if (null != m_ellipse) {
			return (null != m_ellipse.m_fill) ? m_ellipse.m_fill.m_enabled : false;
		}

		return false;
	}

	public boolean isStrokeEnabled() {
		// Like isFillEnabled, only the first present item decides.
		if (null != m_shape) {
			return (null != m_shape.m_stroke) ? m_shape.m_stroke.m_enabled : false;
		}

		if (null != m_rectangle) {
			return (null != m_rectangle.m_stroke) ? m_rectangle.m_stroke.m_enabled : false;
		}

		if (null != m_ellipse) {
			return (null != m_ellipse.m_stroke) ? m_ellipse.m_stroke.m_enabled : false;
		}

		return false;
	}

	// Load XML element into instance. Does "not" add to any parent.
	@Override
	public CLGCommonDefs.HRESULT load(Element element) {
		// Every attribute read below is required and non-empty, or E_FAIL is returned. A failure
		// part way leaves the fields already parsed set.
		if (null == element) {
			return CLGCommonDefs.HRESULT.E_INVALIDARG;
		}
		CLGCommonDefs.HRESULT ret = CLGCommonDefs.HRESULT.S_OK;
		Element elementContent = null;
		Element elementTransform = null;
		String strTemp;

		do {
			strTemp = element.getAttribute("Id");
			if (!TextUtils.isEmpty(strTemp)) {
				// Integer.parseInt throws NumberFormatException for non-numeric text instead of
				// returning an error code.
				m_id = Integer.parseInt(strTemp);
				debugScript("load(), id \"%d\"", m_id);

				strTemp = element.getAttribute("Name");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"Name\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				m_name = strTemp;
				debugScript("load(), name \"%s\"", m_name);

				strTemp = element.getAttribute("inPoint");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"inPoint\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				m_inPoint = Float.parseFloat(strTemp);
				debugScript("load(), inPoint \"%f\"", m_inPoint);

				strTemp = element.getAttribute("outPoint");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"outPoint\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				m_outPoint = Float.parseFloat(strTemp);
				debugScript("load(), outPoint \"%f\"", m_outPoint);

				strTemp = element.getAttribute("MatteId");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"MatteId\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				m_matteId = Integer.parseInt(strTemp);
				debugScript("load(), matteId \"%d\"", m_matteId);

				strTemp = element.getAttribute("MatteType");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"MatteType\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				// Matching is exact and case-sensitive; any value other than the three listed is
				// rejected.
				if (0 == strTemp.compareTo("No")) {
					m_matteType = CLGCommonDefs.EnCLGMatteType.MT_NONE;
					debugScript("load(), matteType \"MT_NONE\"");
				} else if (0 == strTemp.compareTo("Alpha")) {
					m_matteType = CLGCommonDefs.EnCLGMatteType.MT_ALPHA;
					debugScript("load(), matteType \"MT_ALPHA\"");
				} else if (0 == strTemp.compareTo("A_Inv")) {
					m_matteType = CLGCommonDefs.EnCLGMatteType.MT_ALPHAINV;
					debugScript("load(), matteType \"MT_ALPHAINV\"");
				} else {
					debugScript("load(), unknown \"MatteType\" attribute: %s", strTemp);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				strTemp = element.getAttribute("Visible");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"Visible\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text gives false without an error.
				m_visible = Boolean.parseBoolean(strTemp);
				debugScript("load(), visible \"%b\"", m_visible);

				strTemp = element.getAttribute("ParentId");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"ParentId\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				// -1 here means no parent layer, as draw and the outline methods test.
				m_parentId = Integer.parseInt(strTemp);
				debugScript("load(), parentId \"%d\"", m_parentId);

				strTemp = element.getAttribute("Type");
				if (TextUtils.isEmpty(strTemp)) {
					debugScript("load(), failed to parse attribute \"Type\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				// Only "ShapeLayer" is accepted, matched case-sensitively.
				if (0 == strTemp.compareTo("ShapeLayer")) {
					m_layerType = CLGCommonDefs.EnCLGLayerType.LT_SHAPE;
					debugScript("load(), layerType \"LT_SHAPE\"");
				} else {
					debugScript("load(), invalid \"Type\" attribute: %s", strTemp);
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				// Parse children
				NodeList nodeListChild = element.getChildNodes();
				for (int i = 0; i < nodeListChild.getLength(); i++) {
					// Nodes that are not elements, such as whitespace between elements, are
					// skipped.
					if (!(nodeListChild.item(i) instanceof Element)) {
						continue;
					}
					Element elementChild = (Element)nodeListChild.item(i);
					String strChildName = elementChild.getTagName();
					// Tag names are matched case-insensitively. A repeated Contents or Transform
					// element overwrites what an earlier one loaded.
					if (strChildName.equalsIgnoreCase("Contents")) {
						elementContent = elementChild;

						// Loading shape of content
						do {
							// getElementsByTagName searches all descendants, not just direct
							// children, and only the first match of each kind is loaded.
							NodeList pNodeListShape = elementChild.getElementsByTagName("Shape");
							if ((null != pNodeListShape) && (pNodeListShape.getLength() >= 1)) {
								Element pElementShape = (Element)pNodeListShape.item(0);
								if (null != pElementShape) {
									m_shape = new CLGShape();
									ret = m_shape.load(pElementShape);
									if (CLGCommonDefs.HRESULT.FAILED(ret)) {
										debugScript("load(), fail to call CLGShape.load()");
										break;
									}

									// Changed to non-still (2D cached-case)
									if (m_shape.m_path.m_kfShapeObjs.size() > 1) {
										m_bStill = false;
									}
								}
							}

							NodeList pNodeListRectangle = elementChild.getElementsByTagName("Rectangle");
							if ((null != pNodeListRectangle) && (pNodeListRectangle.getLength() >= 1)) {
								Element pElementRectangle = (Element)pNodeListRectangle.item(0);
								if (null != pElementRectangle) {
									m_rectangle = new CLGRectangle();
									ret = m_rectangle.load(pElementRectangle);
									if (CLGCommonDefs.HRESULT.FAILED(ret)) {
										debugScript("load(), fail to call CLGRectangle.load()");
										break;
									}

									// Changed to non-still (2D cached-case)
									if (m_rectangle.m_path.m_kfPositions.size() > 1
									        || m_rectangle.m_path.m_kfRoundness.size() > 1
									        || m_rectangle.m_path.m_kfSizes.size() > 1) {

										// Any animated rectangle path property makes the layer
										// non-still.
										m_bStill = false;
									}
									if (m_rectangle.m_transform.m_kfAnchorPoints.size() > 1
									        || m_rectangle.m_transform.m_kfOpacities.size() > 1
									        || m_rectangle.m_transform.m_kfPositions.size() > 1
									        || m_rectangle.m_transform.m_kfPositionXs.size() > 1
									        || m_rectangle.m_transform.m_kfPositionYs.size() > 1
									        || m_rectangle.m_transform.m_kfRotations.size() > 1
									        || m_rectangle.m_transform.m_kfScales.size() > 1
									        || m_rectangle.m_transform.m_kfOpacities.size() > 1) {

										// The rectangle's own transform also feeds the outline, so
										// an animated transform clears the still flag too.
										m_bStill = false;
									}
								}
							}

							NodeList pNodeListEllipse = elementChild.getElementsByTagName("Ellipse");
							if ((null != pNodeListEllipse) && (pNodeListEllipse.getLength() >= 1)) {
								Element pElementEllipse = (Element)pNodeListEllipse.item(0);
								if (null != pElementEllipse) {
									m_ellipse = new CLGEllipse();
									ret = m_ellipse.load(pElementEllipse);
									if (CLGCommonDefs.HRESULT.FAILED(ret)) {
										debugScript("load(), fail to call CLGEllipse.load()");
										break;
									}

									// Changed to non-still (2D cached-case)
									if (m_ellipse.m_path.m_kfPositions.size() > 1 ||
									        m_ellipse.m_path.m_kfSizes.size() > 1) {
										// Animated ellipse position or size makes the layer
										// non-still.
										m_bStill = false;
									}
									if (m_ellipse.m_transform.m_kfAnchorPoints.size() > 1
									        || m_ellipse.m_transform.m_kfPositions.size() > 1
									        || m_ellipse.m_transform.m_kfPositionXs.size() > 1
									        || m_ellipse.m_transform.m_kfPositionYs.size() > 1
									        || m_ellipse.m_transform.m_kfRotations.size() > 1
									        || m_ellipse.m_transform.m_kfScales.size() > 1
									        || m_ellipse.m_transform.m_kfOpacities.size() > 1) {

										// As for the rectangle, an animated ellipse transform
										// makes the layer non-still.
										m_bStill = false;
									}
								}
							}

							NodeList pNodeListTrimPaths = elementChild.getElementsByTagName("TrimPaths");
							if ((null != pNodeListTrimPaths) && (pNodeListTrimPaths.getLength() >= 1)) {
								Element pElementTrimPaths = (Element)pNodeListTrimPaths.item(0);
								if (null != pElementTrimPaths) {
									// Trim paths do not affect m_bStill, since trimming is applied
									// fresh on each call.
									m_trimPaths = new CLGTrimPaths();
									ret = m_trimPaths.load(pElementTrimPaths);
									if (CLGCommonDefs.HRESULT.FAILED(ret)) {
										debugScript("load(), fail to call CLGTrimPaths.load()");
										break;
									}
								}
							}
						} while (false);

						// Stop parsing children once content loading failed
						if (CLGCommonDefs.HRESULT.FAILED(ret)) {
							// This break leaves the child loop; the checks after the loop then
							// return a failure.
							break;
						}
					} else if (strChildName.equalsIgnoreCase("Transform")) {
						elementTransform = elementChild;

						m_transform = new CLGTransform();
						ret = m_transform.load(elementChild);
						if (CLGCommonDefs.HRESULT.FAILED(ret)) {
							debugScript("load(), fail to call CLGTransform.load()");
							// A failed transform load also leaves the child loop with a failed
							// result.
							break;
						}
					}
				}

				// Both Contents and Transform must be present; draw and the outline methods
				// dereference m_transform.
				if (null == elementContent) {
					debugScript("load(), failed to get element \"Contents\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}

				if (null == elementTransform) {
					debugScript("load(), failed to get element \"Transform\"");
					ret = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
			} else {
				debugScript("load(), failed to parse attribute \"Id\"");
				ret = CLGCommonDefs.HRESULT.E_FAIL;
				break;
			}
		} while(false);

		return ret;
	}

	// Save instance into XML element. Not implemented.
	@Override
	public CLGCommonDefs.HRESULT save(Element element) {
		// Saving is not supported and always reports E_NOTIMPL.
		return CLGCommonDefs.HRESULT.E_NOTIMPL;
	}

	public CLGCommonDefs.HRESULT setFillColor(float[] rgb) {
		// Forwards to the first present item in the order shape, rectangle, ellipse; E_FAIL when
		// no geometry was loaded.
		if (null != m_shape) {
			return m_shape.setFillColor(rgb);
		}

		if (null != m_rectangle) {
			return m_rectangle.setFillColor(rgb);
		}

		if (null != m_ellipse) {
			return m_ellipse.setFillColor(rgb);
		}

		return CLGCommonDefs.HRESULT.E_FAIL;
	}

	// Set transform of this item. Not implemented.
	@Override
	public CLGCommonDefs.HRESULT setItemTransform(float progress, CLGCommonDefs.CLGTransformValue value) {
		// Transforms come only from loaded keyframes; setting one is refused.
		return CLGCommonDefs.HRESULT.E_NOTIMPL;
	}

	// Set parent item of this item, i.e. layer
	@Override
	public CLGCommonDefs.HRESULT setParent(CLGItem itemParent) {
		// A null parent is rejected and the previous parent is kept.
		if (null == itemParent) {
			return CLGCommonDefs.HRESULT.E_INVALIDARG;
		} else {
			m_parent = itemParent;
			return CLGCommonDefs.HRESULT.S_OK;
		}
	}

	@Override
	public CLGCommonDefs.HRESULT setResources(Canvas pCanvas, CLGOutputProfile profile) {
		// The canvas is the target of draw, and the profile supplies the frame rate used for every
		// interpolation.
		m_canvas = pCanvas;
		m_profile = profile;
		return CLGCommonDefs.HRESULT.S_OK;
	}

	public CLGCommonDefs.HRESULT setStrokeColor(float[] rgb) {
		// Same forwarding and priority as setFillColor.
		if (null != m_shape) {
			return m_shape.setStrokeColor(rgb);
		}

		if (null != m_rectangle) {
			return m_rectangle.setStrokeColor(rgb);
		}

		if (null != m_ellipse) {
			return m_ellipse.setStrokeColor(rgb);
		}

		return CLGCommonDefs.HRESULT.E_FAIL;
	}

	@Override
	public List<String> simplifiedInformation(int indentDepth) {
		// Gives only the header line that detailedInformation starts with, at the same indent.
		List<String> list = new ArrayList<String>();

		String indent = "";
		for (int i = 0; i < indentDepth; i++) {
			indent = indent + "..";
		}

		list.add(indent + "[CLGShapeLayer " + this.hashCode() + ", id " + m_id + ", name " + m_name + ", layerType " + m_layerType + "]" + "\n");
		return list;
	}
}
