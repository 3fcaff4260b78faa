/*
 * Loads a general shape: stroke and fill through BaseShape.load, then a required Path element with
 * a lenient Direction and its keyframes, then an optional Transform. Unlike Rectangle, it skips
 * keyframes that fail to load, as long as at least one loads.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Shape extends BaseShape {
	
	public PathData path;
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
		// A stroke or fill failure returns before path or transform is touched.
		if (ResultCode.isFailure(result)) {
			return result;
		}
		
		//--- Others ---
		Element pathNode = null;
		// Uses the first Path element anywhere below node; if there is none, the result is E_FAIL
		// and path is unchanged.
		NodeList pathNodes = node.getElementsByTagName("Path");
		if (pathNodes != null && pathNodes.getLength() != 0) {
			pathNode = (Element)(pathNodes.item(0));
		} else {
			return ResultCode.E_FAIL;
		}
		
		/** Path must exist inside the shape */
		path = new PathData();
		if (pathNode == null) {
			result = ResultCode.E_INVALIDARG;
		} else {
			do {
				result = ResultCode.S_OK;
			
				attr = pathNode.getAttribute("Direction");
				if (!TextUtils.isEmpty(attr)) { // Not empty or null
					if (attr.equals("ReverseOff")) {
						path.direction = PathDirection.PD_REVERSE_OFF;
					} else if (attr.equals("ReverseOn")) {
						path.direction = PathDirection.PD_REVERSE_ON;
					} else {
						// An unrecognized value such as "reverseon" also becomes ReverseOff
						// instead of failing.
						path.direction = PathDirection.PD_REVERSE_OFF;
					}
				} else {
					// A missing Direction falls back to ReverseOff. Don't break here.
					path.direction = PathDirection.PD_REVERSE_OFF;
				}
				
				/*--- KeyFrame ---*/
				NodeList childNodes = null;
				childNodes = pathNode.getElementsByTagName("KeyFrame");
				// Every KeyFrame descendant is tried whatever its type, and all go into one list.
				if (childNodes != null && childNodes.getLength() != 0) {
					for (int m = 0; m < childNodes.getLength(); ++m) {
						Node childNode = childNodes.item(m);
						
						Keyframe keyFrame = new Keyframe();
						// Keyframes that fail to load are skipped
						if (!ResultCode.isFailure(keyFrame.load((Element)(childNode)))) {
							path.keyFrames.add(keyFrame);
						}
					}
				} else {
					result = ResultCode.E_FAIL;
				}
				
				// Skipped keyframes can leave the list empty; for example, three KeyFrame elements
				// that all fail to load give E_FAIL here.
				if (path.keyFrames.size() == 0) {
					result = ResultCode.E_FAIL;
				}
			} while (false);
		}
		
		// On failure path is reset to null, unlike Rectangle, which keeps its partial data;
		// transform is left unchanged.
		if (ResultCode.isFailure(result)) {
			path = null; // discard the current failure one
			return result;
		}
		
		// Transform
		NodeList transformNodes = node.getElementsByTagName("Transform");
		// Optional; a parse failure sets transform to null and is returned, even though path stays
		// loaded.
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
