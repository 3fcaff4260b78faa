/*
 * Loads a rectangle shape in three steps: stroke and fill through BaseShape.load, then a required
 * RectanglePath with a strict Direction and size, position and roundness keyframes, then an
 * optional Transform.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Rectangle extends BaseShape {
	
	public RectangleData rectangle;
	public MotionTransform transform;
	
	@Override
	public final ResultCode load(Element node) {
		if (node == null) {
			return ResultCode.E_INVALIDARG;
		}
		ResultCode result = ResultCode.S_OK;
		String attr;
		
		//--- Parent, extended fields ---
		result = super.load(node);
		if (ResultCode.isFailure(result)) {
			return result;
		}
		
		//--- Others ---
		Element pathNode = null;
		NodeList pathNodes = node.getElementsByTagName("RectanglePath");
		if (pathNodes != null && pathNodes.getLength() != 0) {
			pathNode = (Element)(pathNodes.item(0));
		} else {
			// A missing RectanglePath fails before any rectangle data is created.
			return ResultCode.E_FAIL;
		}
		
		/** RectanglePath must exist inside the layer */
		rectangle = new RectangleData();
		if (pathNode == null) {
			result = ResultCode.E_INVALIDARG;
		} else {
			do {
				result = ResultCode.S_OK;
			
				// Only ReverseOff and ReverseOn are accepted; a missing or different value fails,
				// whereas Shape falls back to ReverseOff.
				attr = pathNode.getAttribute("Direction");
				if (!TextUtils.isEmpty(attr)) { // Not empty or null
					if (attr.equals("ReverseOff")) {
						rectangle.direction = PathDirection.PD_REVERSE_OFF;
					} else if (attr.equals("ReverseOn")) {
						rectangle.direction = PathDirection.PD_REVERSE_ON;
					} else {
						result = ResultCode.E_FAIL;
						break;
					}
				} else {
					result = ResultCode.E_FAIL;
					break;
				}
				
				/*--- KeyFrame ---*/
				NodeList childNodes = null;
				childNodes = pathNode.getElementsByTagName("KeyFrame");
				if (childNodes != null && childNodes.getLength() != 0) {
					for (int m = 0; m < childNodes.getLength(); ++m) {
						Node childNode = childNodes.item(m);
						
						Keyframe keyFrame = new Keyframe();
						result = keyFrame.load((Element)(childNode));
						if (ResultCode.isFailure(result)) {
							break;
						}
						
						// Any type other than size, position or roundness fails the whole load,
						// unlike BaseShape, which stops silently; the partly built rectangle data
						// stays assigned.
						if (keyFrame.type == KeyframeType.KT_SIZE) {
							rectangle.sizeKeyFrames.add(keyFrame);
						} else if (keyFrame.type == KeyframeType.KT_POSITION) {
							rectangle.positionKeyFrames.add(keyFrame);
						} else if (keyFrame.type == KeyframeType.KT_ROUNDNESS) {
							rectangle.roundnessKeyFrames.add(keyFrame);
						} else {
							result = ResultCode.E_FAIL;
							break;
						}
					}
				} else {
					result = ResultCode.E_FAIL;
				}
				
			} while (false);
		}
		
		if (ResultCode.isFailure(result)) {
			return result;
		}
		
		// Transform
		NodeList transformNodes = node.getElementsByTagName("Transform");
		// Optional; when parsing fails, transform is set to null and that failure is returned,
		// although the path data stays loaded.
		if (transformNodes != null && transformNodes.getLength() > 0) {
			Element transformNode = (Element)(transformNodes.item(0));
		
			transform = new MotionTransform();
			result = transform.parseKeyFrames(transformNode);
			if (ResultCode.isFailure(result)) {
				transform = null;
			}
		}// End of transform
		
		return result;
	}
}
