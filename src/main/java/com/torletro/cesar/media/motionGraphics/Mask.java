/*
 * Holds a mask's merge mode and its path keyframes; load fills both from an XML element, and
 * describe turns them into indented text lines for dumps.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Mask
{
	/**
	 * Raw list of Keyframe objects in document order; load appends and never clears, so a second
	 * load keeps the first load's keyframes.
	 */
	public final ArrayList maskPaths; /* KeyFrame[] */
    public MergeMode mode;
	
	/**
	 * Returns a header with hashCode and mode, a count line handed to GlfxUtils.appendSizeAndAdd,
	 * keyframe dumps only when that call returns a positive value, and an end line. Each
	 * indentation level adds two dots, so 2 gives "....".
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
		dmpQueue.add(indent + "[CLGMask " + hashCode()
            + ", maskMode " + mode + "]\n");
		StringBuilder countLine = new StringBuilder().append(indent).append("# MaskPath count: ");
		if (GlfxUtils.appendSizeAndAdd(maskPaths, countLine, "\n", dmpQueue) > 0) {
			for (Object objKeyFrame : maskPaths) {
				GlfxUtils.dumpKeyframe(indentation, 1,
					(Keyframe)(objKeyFrame), dmpQueue);
			}
		}
		dmpQueue.add(indent + "[CLGMask " + hashCode() + ", end]\n");
		//---------
		return dmpQueue;
	}

	public Mask() {
		maskPaths = new ArrayList();
	}
	
	/**
	 * MaskMode must exactly match one of seven uppercase names, or E_FAIL is returned with mode
	 * unchanged and no keyframes read. At least one KeyFrame below node is required; the first
	 * keyframe that fails to load stops the loop and its code is returned, and keyframes already
	 * added stay in the list.
	 */
	public final ResultCode load(Element node) {
		if (node == null) {
			return ResultCode.E_INVALIDARG;
		}
		ResultCode result = ResultCode.S_OK;
		String attr;
		
		attr = node.getAttribute("MaskMode");
		if (!TextUtils.isEmpty(attr)) { // Not empty or null
			if (attr.equals("NONE")) {
				this.mode = MergeMode.MM_NONE;
			} else if (attr.equals("ADD")) {
				this.mode = MergeMode.MM_ADD;
			} else if (attr.equals("SUBTRACT")) {
				this.mode = MergeMode.MM_SUBTRACT;
			} else if (attr.equals("INTERSECT")) {
				this.mode = MergeMode.MM_INTERSECT;
			} else if (attr.equals("LIGHTEN")) {
				this.mode = MergeMode.MM_LIGHTEN;
			} else if (attr.equals("DARKEN")) {
				this.mode = MergeMode.MM_DARKEN;
			} else if (attr.equals("DIFFERENCE")) {
				this.mode = MergeMode.MM_DIFFERENCE;
			} else {
				return ResultCode.E_FAIL;
			}
		} else {
			return ResultCode.E_FAIL;
		}
		
		/*--- KeyFrame ---*/
		NodeList childNodes = node.getElementsByTagName("KeyFrame");
		if (childNodes != null && childNodes.getLength() != 0) {
			for (int m = 0; m < childNodes.getLength(); ++m) {
				Node childNode = childNodes.item(m);
				Keyframe keyFrame = new Keyframe();
				result = keyFrame.load((Element)(childNode));
				if (!ResultCode.isFailure(result)) {
					maskPaths.add(keyFrame);
				} else {
					break;
				}
			}
		} else {
			result = ResultCode.E_FAIL;
		}
		
		return result;
	}
}
