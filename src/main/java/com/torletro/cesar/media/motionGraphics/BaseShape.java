/*
 * Holds a shape's optional stroke and fill, reads them from an XML element, and answers color
 * queries and timed evaluation from their keyframe lists. load fills stroke and fill. The color
 * setters write the first three components of every color keyframe, and the getters copy the first
 * keyframe's values. evaluateFill and evaluateStroke pass each list to Keyframe.interpolate for a
 * given time and frame rate, and subclasses call load before reading their own path data.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class BaseShape {
	
	/**
	 * load sets this only when a Stroke element exists; while it is null the stroke getters return
	 * null and evaluateStroke returns E_INVALIDARG.
	 */
	public Stroke stroke;
	public Fill fill;
	
	/**
	 * Returns a copy of the first color keyframe's values, so edits to the result never reach the
	 * keyframe; null when there is no fill or no color keyframe.
	 */
	public final float[] getFillColor() {
		do {
			if ( fill == null ||
					fill.colors.size() == 0 ) {
				return null;
			}
		} while (false);
		
		return fill.colors.get(0).values.clone();
	}
	
	/**
	 * Same as getFillColor for the stroke; the cast is needed because the stroke lists are raw
	 * ArrayLists.
	 */
	public final float[] getStrokeColor( ) {
		do {
			if ( stroke == null ||
					stroke.colorKeyFrames.size() == 0 ) {
				return null;
			}
		} while (false);
		
		return ((Keyframe) stroke.colorKeyFrames.get(0)).values.clone();
	}
	
	/**
	 * Copies colorRGB[0..2] into every color keyframe and leaves any later component unchanged;
	 * evaluateFill reads four per color. Returns E_FAIL without a fill, E_INVALIDARG for fewer
	 * than three entries, and S_OK even when there are no color keyframes.
	 */
	public final ResultCode setFillColor( float[] colorRGB ) {
		do {
			if ( fill == null ) {
				return ResultCode.E_FAIL;
			}
		} while (false);
		
		if( colorRGB.length < 3 ){
			return ResultCode.E_INVALIDARG;	
		}
		// Apply the color to every color keyframe
		for(int i = 0; i < fill.colors.size(); i++ ){
			fill.colors.get(i).values[0] = colorRGB[0];
			fill.colors.get(i).values[1] = colorRGB[1];
			fill.colors.get(i).values[2] = colorRGB[2];
		}
		return ResultCode.S_OK;
	}
	
	/**
	 * Mirrors setFillColor for the stroke's color keyframes, with the same result codes.
	 */
	public final ResultCode setStrokeColor( float[] colorRGB ) {
		do {
			if ( stroke == null ) {
				return ResultCode.E_FAIL;
			}
		} while (false);
		
		if( colorRGB.length < 3 ){
			return ResultCode.E_INVALIDARG;	
		}
		// Apply the color to every color keyframe
		for(int i = 0; i < stroke.colorKeyFrames.size(); i++ ){
			((Keyframe) stroke.colorKeyFrames.get(i)).values[0] = colorRGB[0];
			((Keyframe) stroke.colorKeyFrames.get(i)).values[1] = colorRGB[1];
			((Keyframe) stroke.colorKeyFrames.get(i)).values[2] = colorRGB[2];			
		}
		
		return ResultCode.S_OK;		
	}
		
	/**
	 * Writes four color components and one opacity value from index 0 of the output arrays; the
	 * do/while(false) lets the first failing interpolation skip the rest, and its code is
	 * returned.
	 */
	public final ResultCode evaluateFill(float time, float frameRate,
		float percentageCrossZero,
		float[] returnColor, float[] returnOpacity)
	{
		if ( fill == null ) {
			return ResultCode.E_INVALIDARG;
		}
		ResultCode result = ResultCode.S_OK;
		do {
			result = Keyframe.interpolate(fill.colors, time, frameRate,
				percentageCrossZero, 4, returnColor, 0);
			if (ResultCode.isFailure(result)) { break; }
			result = Keyframe.interpolate(fill.opacities, time, frameRate,
				percentageCrossZero, 1, returnOpacity, 0);
			if (ResultCode.isFailure(result)) { break; }
		} while (false);
		
		return result;
	}
	
	/**
	 * Interpolates color (four components), then opacity, stroke width and miter limit (one each),
	 * returning at the first failure.
	 */
	public final ResultCode evaluateStroke(float time, float frameRate,
		float percentageCrossZero,
		float[] returnColor, float[] returnOpacity,
		float[] returnStrokeWidth, float[] returnMiterLimit)
	{
		if ( stroke == null ) {
			return ResultCode.E_INVALIDARG;
		}
		ResultCode result = ResultCode.S_OK;
		result = Keyframe.interpolate(stroke.colorKeyFrames, time, frameRate,
			percentageCrossZero, 4, returnColor, 0);
		if (ResultCode.isFailure(result)) { return result; }
		result = Keyframe.interpolate(stroke.opacityKeyFrames, time, frameRate,
			percentageCrossZero, 1, returnOpacity, 0);
		if (ResultCode.isFailure(result)) { return result; }
		result = Keyframe.interpolate(stroke.strokeWidthKeyFrames, time, frameRate,
			percentageCrossZero, 1, returnStrokeWidth, 0);
		if (ResultCode.isFailure(result)) { return result; }
		result = Keyframe.interpolate(stroke.miterLimitKeyFrames, time, frameRate,
			percentageCrossZero, 1, returnMiterLimit, 0);
		if (ResultCode.isFailure(result)) { return result; }
		
		return result;
	}
	
	/**
	 * Uses the first Stroke and first Fill found anywhere below node, in document order, and each
	 * is optional. A stroke needs LineCap, LineJoin, Enabled and at least one KeyFrame, or load
	 * returns E_FAIL before the fill is read. Each object is assigned before its checks, so a
	 * failed read leaves it partly filled, not null.
	 */
	public ResultCode load(Element node) {
		if (node == null) {
			return ResultCode.E_INVALIDARG;
		}
		ResultCode result = ResultCode.S_OK;
		String attr;
		
		//--------------------------
		// optional
		Element strokeNode = null;
		NodeList strokeNodes = node.getElementsByTagName("Stroke");
		if (strokeNodes != null && strokeNodes.getLength() > 0) {
			strokeNode = (Element)(strokeNodes.item(0));
			
			stroke = new Stroke();
			if (strokeNode == null) {
				result = ResultCode.E_INVALIDARG;
			} else {
				do {
					attr = strokeNode.getAttribute("LineCap");
					if (!TextUtils.isEmpty(attr)) { // Not empty or null
						// Matching is case-sensitive, so for example "flat" fails the stroke.
						if (attr.equals("Flat")) {
							stroke.lineCap = LineCapType.LCT_FLAT;
						} else if (attr.equals("Round")) {
							stroke.lineCap = LineCapType.LCT_ROUND;
						} else if (attr.equals("Square")) {
							stroke.lineCap = LineCapType.LCT_SQUARE;
						} else {
							result = ResultCode.E_FAIL;
							break;
						}
					} else {
						result = ResultCode.E_FAIL;
						break;
					}
					
					attr = strokeNode.getAttribute("LineJoin");
					if (!TextUtils.isEmpty(attr)) { // Not empty or null
						if (attr.equals("Miter")) {
							stroke.lineJoin = LineJoinType.LJT_MITER;
						} else if (attr.equals("Round")) {
							stroke.lineJoin = LineJoinType.LJT_ROUND;
						} else if (attr.equals("Bevel")) {
							stroke.lineJoin = LineJoinType.LJT_BEVEL;
						} else {
							result = ResultCode.E_FAIL;
							break;
						}
					} else {
						result = ResultCode.E_FAIL;
						break;
					}
					
					attr = strokeNode.getAttribute("Enabled");
					if (!TextUtils.isEmpty(attr)) { // Not empty or null
						stroke.enabled = MotionGraphicsUtils.parseBooleanSafe(attr);
					} else {
						result = ResultCode.E_FAIL;
						break;
					}
					
					/*--- KeyFrame ---*/
					NodeList childNodes = null;
					// Every KeyFrame below the Stroke element counts, not only direct children.
					childNodes = strokeNode.getElementsByTagName("KeyFrame");
					if (childNodes != null && childNodes.getLength() != 0) {
						for (int m = 0; m < childNodes.getLength(); ++m) {
							Node childNode = childNodes.item(m);
							
							Keyframe keyFrame = new Keyframe();
							result = keyFrame.load((Element)(childNode));
							if (ResultCode.isFailure(result)) {
								break;
							}
							
							// Keyframes are routed by type; an unsupported type ends the loop
							// while result still holds that keyframe's successful load code, so
							// the stroke does not fail and later keyframes are ignored.
							if (keyFrame.type == KeyframeType.KT_COLOR) {
								stroke.colorKeyFrames.add(keyFrame);
							} else if (keyFrame.type == KeyframeType.KT_OPACITY) {
								stroke.opacityKeyFrames.add(keyFrame);
							} else if (keyFrame.type == KeyframeType.KT_STROKEWIDTH) {
								stroke.strokeWidthKeyFrames.add(keyFrame);
							} else if (keyFrame.type == KeyframeType.KT_MITERLIMIT) {
								stroke.miterLimitKeyFrames.add(keyFrame);
							} else {
								// Stop at the first unsupported keyframe type
								break;
							}
						}
					} else {
						result = ResultCode.E_FAIL;
					}
					
				} while (false);
			}
			
			// Only the stroke part returns early; a fill failure reaches the final return.
			if (ResultCode.isFailure(result)) {
				return result;
			}
		}// End of stroke
		
		// optional
		Element fillNode = null;
		NodeList fillNodes = node.getElementsByTagName("Fill");
		if (fillNodes != null && fillNodes.getLength() > 0) {
			fillNode = (Element)(fillNodes.item(0));
			
			fill = new Fill();
			if (fillNode == null) {
				result = ResultCode.E_INVALIDARG;
			} else {
				do {
					
					result = ResultCode.S_OK;
					
					attr = fillNode.getAttribute("Enabled");
					if (!TextUtils.isEmpty(attr)) { // Not empty or null
						fill.enabled = MotionGraphicsUtils.parseBooleanSafe(attr);
					} else {
						result = ResultCode.E_FAIL;
						break;
					}
					
					// KeyFrame 
					NodeList childNodes = fillNode.getElementsByTagName("KeyFrame");
					if (childNodes != null && childNodes.getLength() != 0) {
						for (int m = 0; m < childNodes.getLength(); ++m) {
							Node childNode = childNodes.item(m);
							
							Keyframe keyFrame = new Keyframe();
							result = keyFrame.load((Element)(childNode));
							if (ResultCode.isFailure(result)) {
								break;
							}
							
							// Fill accepts only color and opacity keyframes; any other type ends
							// the loop without failing, as in the stroke part.
							if (keyFrame.type == KeyframeType.KT_COLOR) {
								fill.colors.add(keyFrame);
							} else if (keyFrame.type == KeyframeType.KT_OPACITY) {
								fill.opacities.add(keyFrame);
							} else {
								// Stop at the first unsupported keyframe type
								break;
							}
						}
					} else {
						result = ResultCode.E_FAIL;
					}
					
				} while (false);
			}
		}// End of fill
		
		// S_OK when neither element exists; otherwise the fill's result if a Fill was read, else
		// the stroke's.
		return result;
	}
}
