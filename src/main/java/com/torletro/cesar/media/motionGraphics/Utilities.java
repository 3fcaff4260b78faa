package com.torletro.cesar.media.motionGraphics;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGTransformValue;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGLineCapType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGLineJoinType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMaskMode;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMatteType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.NativeTransformValue;
import com.torletro.cesar.media.motionGraphics.CLGKeyFrame.CLGVertex;

import java.util.List;
import java.util.Locale;

class Utilities
{
	private final static String TAG = "Utilities";

	private static final boolean DEBUG = false;

	private static void debugLog( String format, Object... args )
	{
		if (DEBUG) {
			Log.v(TAG, String.format(Locale.US, format, args));
		}
	}

	private static void debugError( String format, Object... args )
	{
		Log.e(TAG, String.format(Locale.US, format, args));
	}

	/**
	 * Combine path geometries by specified operators (union, difference, and so on).
	 *
	 * @param path     list of path geometries
	 * @param pathOp   list of masks providing the operators
	 * @return  a combined path
	 */
	public static Path _combinePathGeometries(List<Path> path, List<CLGMask> pathOp)
	{
		// Path count may exceed mask count by one when a base path comes first. Then path i uses
		// mask i-1; otherwise mask 0 is never used as an operator, because path 0 starts the
		// result. Path 0 must exist, and pathOp needs at least path.size()-1 entries.
		boolean withBasePath = path.size() > pathOp.size();
		debugLog("_combinePathGeometries(), path count %d (withBasePath %b), mask count %d",
					 path.size(), withBasePath, pathOp.size());

		// The result is a copy, so applying the ops never changes the caller's path 0.
		Path combinedPath = new Path(path.get(0));
		for (int i = 1; i < path.size(); i++) {
			EnCLGMaskMode maskMode = pathOp.get(withBasePath ? i - 1 : i).m_maskMode;
			Path.Op pathOperator = _convertMaskMode(maskMode);
			debugLog("  path %d, mask mode %s (%s)", i, pathOperator, maskMode);
			combinedPath.op(path.get(i), pathOperator);
		}
		return combinedPath;
	}


	public static Path.Op _convertMaskMode(EnCLGMaskMode clgMaskMode)
	{
		// Unknown or null mask modes fall back to union.
		Path.Op pathOp = Path.Op.UNION;

		// Difference is mapped to Path.Op.XOR, and subtract is mapped to Path.Op.DIFFERENCE.
		if (EnCLGMaskMode.MM_DIFFERENCE == clgMaskMode) {
			pathOp = Path.Op.XOR;
		} else if (EnCLGMaskMode.MM_ADD == clgMaskMode) {
			pathOp = Path.Op.UNION;
		} else if (EnCLGMaskMode.MM_INTERSECT == clgMaskMode) {
			pathOp = Path.Op.INTERSECT;
		} else if (EnCLGMaskMode.MM_SUBTRACT == clgMaskMode) {
			pathOp = Path.Op.DIFFERENCE;
		}
		return pathOp;
	}


	public static Paint.Cap _convertStrokeCap( EnCLGLineCapType clgCapType )
	{
		// Unknown or null cap types fall back to a flat (butt) cap.
		Paint.Cap cap = Paint.Cap.BUTT;

		if (EnCLGLineCapType.LCT_FLAT == clgCapType) {
			cap = Paint.Cap.BUTT;
		} else if (EnCLGLineCapType.LCT_SQUARE == clgCapType) {
			cap = Paint.Cap.SQUARE;
		} else if (EnCLGLineCapType.LCT_ROUND == clgCapType) {
			cap = Paint.Cap.ROUND;
		}
		return cap;
	}


	public static Paint.Join _convertStrokeJoinType( EnCLGLineJoinType joinType )
	{
		// Unknown or null join types fall back to a round join.
		Paint.Join join = Paint.Join.ROUND;

		if (EnCLGLineJoinType.LJT_MITER == joinType) {
			join = Paint.Join.MITER;
		} else if (EnCLGLineJoinType.LJT_BEVEL == joinType) {
			join = Paint.Join.BEVEL;
		} else if (EnCLGLineJoinType.LJT_ROUND == joinType) {
			join = Paint.Join.ROUND;
		}
		return join;
	}


	/**
	 * Build a 2D transform matrix from the specified property transform information.
	 */
	public static Matrix _build2DTransformMatrix(NativeTransformValue baseTransform, CLGTransformValue subTransform)
	{
		float[] anchor = {0, 0};
		float[] scale = {0, 0};
		float rotation;
		float[] translate = {0, 0};

		// The transform consists of anchor point, position, rotation and scale
		// Formula: (X - anchor point) * scale + position
		//	 rotation = rotation
		//	 scale = scale
		//	 anchor = anchor point
		//	 translate = position - anchor point
		anchor[0] = baseTransform.fAnchorPoints[0];
		anchor[1] = baseTransform.fAnchorPoints[1];

		// Scales are stored as percentages, so 100 maps to 1.0 and 50 maps to 0.5.
		scale[0] = baseTransform.fScales[0] / 100.0f;
		scale[1] = baseTransform.fScales[1] / 100.0f;

		rotation = baseTransform.fRotation[0];

		translate[0] = baseTransform.fPositions[0] - anchor[0];
		translate[1] = baseTransform.fPositions[1] - anchor[1];

		// Combine the base and sub transform
		if (null != subTransform) {
			// Sub-transform scales multiply directly without the /100, so here they are taken as
			// factors.
			scale[0] *= subTransform.fScales[0];
			scale[1] *= subTransform.fScales[1];
			rotation += subTransform.fRotation[0];

			// Base translation is scaled by the sub scale, then the sub position minus sub anchor
			// is added. Example: base translate 10, sub scale 2, sub position 5 and anchor 1 give
			// 10*2 + 4 = 24.
			translate[0] = translate[0] * subTransform.fScales[0] +
							(subTransform.fPositions[0] - subTransform.fAnchorPoints[0]);
			translate[1] = translate[1] * subTransform.fScales[1] +
							(subTransform.fPositions[1] - subTransform.fAnchorPoints[1]);
		}
		Matrix transformMatrix = new Matrix();
		// Order matters: scale then rotate, both about the base anchor, then translate. Reordering
		// the post-calls changes the result.
		transformMatrix.setScale(scale[0], scale[1], anchor[0], anchor[1]);
		transformMatrix.postRotate(rotation, anchor[0], anchor[1]);
		transformMatrix.postTranslate(translate[0], translate[1]);
		return transformMatrix;
	}


	/**
	 * Convert CLGKeyFrame.CLGVertex to path geometry.
	 */
	public static Path _convertVerticesToPath(List<CLGVertex> vertices)
	{
		return _convertVerticesToPath( vertices, true );
	}

	public static Path _convertVerticesToPath( List<CLGVertex> vertices, boolean isClosed )
	{
		Path pathGeo = new Path();
		// The list must be non-empty; an empty list throws instead of returning null.
		CLGVertex curVert = vertices.get(0);
		boolean dataIsValid = true;
		if (curVert != null) {
			pathGeo.moveTo(curVert.XPos(), curVert.YPos());
			for (int i = 1; i < vertices.size(); i++) { // Start from the 2nd point
				CLGVertex nxtVert = vertices.get(i);
				if (nxtVert != null) {
					// Tangents are stored relative to their vertex, so control points are vertex
					// position plus tangent.
					float cx1 = curVert.XPos() + curVert.XOutTangent();
					float cy1 = curVert.YPos() + curVert.YOutTangent();
					float cx2 = nxtVert.XPos() + nxtVert.XInTangent();
					float cy2 = nxtVert.YPos() + nxtVert.YInTangent();
					float x2 = nxtVert.XPos();
					float y2 = nxtVert.YPos();
					pathGeo.cubicTo(cx1, cy1, cx2, cy2, x2, y2);
					curVert = nxtVert;
				} else {
					debugLog("_verticesToPathGeometry (), failed to get vertex %d", i);
					dataIsValid = false;
					break;
				}
			}
			// This also runs after the loop breaks on a null vertex, but that path is then dropped
			// because dataIsValid is false.
			if (isClosed) {
				// Return to 1st vertex to close the geometry
				CLGVertex startVert = vertices.get(0);
				float cx1 = curVert.XPos() + curVert.XOutTangent();
				float cy1 = curVert.YPos() + curVert.YOutTangent();
				float cx2 = startVert.XPos() + startVert.XInTangent();
				float cy2 = startVert.YPos() + startVert.YInTangent();
				float x2 = startVert.XPos();
				float y2 = startVert.YPos();
				pathGeo.cubicTo(cx1, cy1, cx2, cy2, x2, y2);
				pathGeo.close();
			}
		} else {
			debugLog("_verticesToPathGeometry (), failed to get the 1st vertex");
			dataIsValid = false;
		}
		// Any null vertex makes the whole result null rather than a partial path.
		return (true != dataIsValid) ? null : pathGeo;
	}


	/**
	 * Get the path of a matte layer.
	 *
	 * @param compTime        The evaluation time (composition's scale), it's global frame time
	 * @param matteTarget     The shape group or layer to be matted
	 * @param matteLayerId    The layer id of the source of the matte
	 * @param matteType       The type of matte (alpha or inverted alpha)
	 * @param compToSurface   Transform specified coordinate system to surface coordinate system
	 * @return  the geometry path of a matte layer (null if something goes wrong)
	 */
	public static Path _getMattePath( float compTime, CLGItem matteTarget, int matteLayerId,
									 EnCLGMatteType matteType, Matrix compToSurface )
	{
		boolean success = false;
		Path matteGeo = null;
		CLGItem matte = matteTarget.getChildById(matteLayerId);
		if (null == matte) {
			debugLog("_getMattePath(), cannot get child by id %s", matteLayerId);
		} else {
			debugLog("_getMattePath(), matteLayer id %d (%s)", matteLayerId, matte.getName());
			matteGeo = matte.getItemOutline(compTime, compToSurface);
			if (null == matteGeo) {
				debugLog("_getMattePath(), cannot get path from mattLayer");
			} else {
				// Alpha uses the inverse fill, so the returned path covers the area outside the
				// matte shape. Alpha-inverted uses a normal fill of the shape. The path returned
				// by getItemOutline is modified in place.
				if (matteType == EnCLGMatteType.MT_ALPHA) {
					matteGeo.setFillType(Path.FillType.INVERSE_EVEN_ODD);
					success = true;
				} else if (matteType == EnCLGMatteType.MT_ALPHAINV) {
					matteGeo.setFillType(Path.FillType.EVEN_ODD);
					success = true;
				} else {
					debugLog("_getMattePath(), unknown m_matteType %s", matteType);
				}
			}
		}
		return (true == success) ? matteGeo : null;
	}


	/**
	 * Get the outline of a matte layer.
	 *
	 * @param compTime        The evaluation time (composition's scale), it's global frame time
	 * @param matteTarget     The shape group or layer to be matted
	 * @param matteLayerId    The layer id of the source of the matte
	 * @param matteType       The type of matte (alpha or inverted alpha)
	 * @param compToSurface   Transform specified coordinate system to surface coordinate system
	 * @param geo             The geometry to be intersect (or inverse-intersect) with matte's geometry
	 * @return  the geometry path of a matte layer (null if something goes wrong)
	 */
	public static Path _getMattedOutline( float compTime, CLGItem matteTarget, int matteLayerId,
										 EnCLGMatteType matteType,  Matrix compToSurface, Path geo )
	{
		boolean success = false;
		Path resultGeo = null;
		CLGItem matte = matteTarget.getChildById(matteLayerId);
		if (null == matte) {
			debugLog("_getMattedOutline(), cannot get child by id %s", matteLayerId);
		} else {
			debugLog("_getMattedOutline(), matteLayer id %d (%s)", matteLayerId, matte.getName());
			Path matteGeo = matte.getItemOutline(compTime, compToSurface);
			if (null == matteGeo) {
				debugLog("_getMattedOutline(), cannot get path from mattLayer");
			} else {
				// The result copies geo, so the caller's geometry is left unchanged; geo must not
				// be null.
				resultGeo = new Path(geo);
				if (matteType == EnCLGMatteType.MT_ALPHA) {
					// The result is also null when Path.op reports failure.
					success = resultGeo.op(matteGeo, Path.Op.INTERSECT);
				} else if (matteType == EnCLGMatteType.MT_ALPHAINV) {
					success = resultGeo.op(matteGeo, Path.Op.DIFFERENCE);
				} else {
					debugLog("_getMattedOutline(), unknown m_matteType %s", matteType);
				}
			}
		}
		return (true == success) ? resultGeo : null;
	}


	/**
	 * Find a wrapper composite in the project.
	 *
	 * <p> It looks for the first composite, other than the main one, whose script size
	 * has the aspect ratio of the output profile.
	 *
	 */
	public static CLGComposite findWrapperComposite(CLGScriptProject prj, CLGOutputProfile outputProfile)
	{
		CLGComposite wrapperComp = null;
		CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

		if (null != prj && null != outputProfile) {
			// The output ratio is passed as H and W to the cross-multiplication below; only the
			// ratio matters, not its scale.
			int refHeight = outputProfile.getAspectRatioHeight(); // Height (H) with the aspect ratio of H and W
			int refWidth = outputProfile.getAspectRatioWidth(); // Width (W) with the aspect ratio of H and W
			debugLog("_findWrapperComposite(), output aspectRatio %dx%d", refWidth, refHeight);
			int childCount = prj.getChildCount();
			int srcIdx = 0;
			while (srcIdx < childCount) {
				CLGItem child = prj.getChild(srcIdx);
				if (child != null) {
					// The cast comes before the null check, so a child that is not a CLGComposite
					// throws ClassCastException here; the null test after it only repeats the
					// check above.
					CLGComposite curComp = (CLGComposite) child;
					if (null != curComp) {
						// The composite named "Main" is always excluded. getName() must not return
						// null.
						if (! curComp.getName().equals("Main")) {
							int scriptW = curComp.getScriptWidth();
							int scriptH = curComp.getScriptHeight();
							debugLog("  [CLGComposite %d, %s] scriptSize %dx%d ", curComp.hashCode(), curComp.getName(), scriptW, scriptH);
							// Linear search until the aspect ratios are the same
							if (scriptW * refHeight == scriptH * refWidth) {
								break;
							}
						}
					} else {
						hr = CLGCommonDefs.HRESULT.E_FAIL;
						break;
					}
				} else {
					hr = CLGCommonDefs.HRESULT.E_FAIL;
					break;
				}
				srcIdx++;
			}
			// srcIdx only reaches childCount when no composite matched, which is not-valid-state.
			// A null child instead stops the search with E_FAIL.
			if (CLGCommonDefs.HRESULT.FAILED(hr)) {
				// do nothing
			} else if (srcIdx >= childCount) {
				hr = CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
			} else {
				CLGItem child = prj.getChild(srcIdx);
				if (child != null) {
					wrapperComp = (CLGComposite) child;
					if (null == wrapperComp) {
						hr = CLGCommonDefs.HRESULT.E_FAIL;
					}
				} else {
					hr = CLGCommonDefs.HRESULT.E_FAIL;
				}
			}
		} else {
			hr = CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
		}
		return (CLGCommonDefs.HRESULT.FAILED(hr)) ? null : wrapperComp;
	}

	/**
	 * Find a reference composite from the project.
	 *
	 * <p> It looks for the composite layer of the nearest aspect ratio.
	 */
	public static CLGComposite findReferenceComposite(CLGScriptProject prj,
														int aspectRatioWidth, int aspectRatioHeight)
	{
		CLGComposite refComp = null;
		int refCompIdx = -1;
		float refCompRatio = -1;
		if (null != prj) {
			debugLog("findReferenceComposite(), input aspectRatio %dx%d", aspectRatioWidth, aspectRatioHeight);
			int childCount = prj.getChildCount();
			for (int idx = 0; idx < childCount; idx++) {
				CLGItem child = prj.getChild(idx);
				if (child != null) {
					CLGComposite curComp = (CLGComposite) child;
					if (null != curComp) {
						// Skip the main composite
						if (! curComp.getName().equals("Main")) {
							int scriptW = curComp.getScriptWidth();
							int scriptH = curComp.getScriptHeight();
							int v1 = scriptW * aspectRatioHeight;
							int v2 = scriptH * aspectRatioWidth;
							// The ratio is always >= 1, and 1 means an exact aspect match, so
							// smaller is nearer. Example: script 1280x720 against 4:3 gives v1 =
							// 3840, v2 = 2880, ratio 1.333. A zero in both products gives NaN,
							// which never wins the comparison below.
							float curCompRatio = (v1 > v2) ? ((float) v1 / v2) : ((float) v2 / v1); 
							debugLog("  [CLGComposite %d, %s] scriptSize %dx%d, ratio %f",
									   curComp.hashCode(), curComp.getName(),
									   scriptW, scriptH, curCompRatio);
							// Keep the composite with the nearest aspect ratio so far
							if (refCompRatio < 0 || curCompRatio < refCompRatio) {
								refCompIdx = idx;
								refCompRatio = curCompRatio;
							}
						}
					} else {
						// A null child ends the scan early, so later composites are never
						// considered. The best match found so far is still returned.
						break;
					}
				} else {
					break;
				}
			}
			if (refCompIdx >= 0 && refCompIdx < childCount) {
				CLGItem child = prj.getChild(refCompIdx);
				if (child != null) {
					refComp = (CLGComposite) child;
					if (null != refComp) {
						debugLog("findReferenceComposite(), use [CLGComposite %d, %s]", refComp.hashCode(), refComp.getName());
					}
				}
			}
		}
		return refComp;
	}

	private static final float FLOAT_EQUAL_BOUND = 1e-10f;

	/**
	 * Compares two float value.
	 * <p> Compares two float value by comparing the difference with a small bound.
	 * @return True if v1 is less than v2 or differs from it by less than 1e-10f
	 */
	public static boolean isLessEqual(float v1, float v2)
	{
		// This returns true for any v1 up to v2 plus 1e-10. For floats of ordinary size that
		// tolerance is below one ulp, so the comparison acts almost like <=.
		return ((v1 - v2) < FLOAT_EQUAL_BOUND);
	}

	public static boolean isGreaterEqual(float v1, float v2)
	{
		return ((v1 - v2) > -FLOAT_EQUAL_BOUND);
	}

	public static boolean isEqual(float v1, float v2)
	{
		float dif = (v2 - v1);
		return (dif < (FLOAT_EQUAL_BOUND) && dif > (-FLOAT_EQUAL_BOUND));
	}
}
