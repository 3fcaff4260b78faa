/*
 * Computes where a point sits at a given time from position keyframes, each of which gives an
 * offset from a fixed center. parseKeyframes reads LK-Position elements into PositionKeyFrame
 * objects sorted by Pos, and the constructor stores that list together with the center. Outside
 * the keyframe range, getCurrentPosition clamps to the nearer end frame. Inside it, the method
 * interpolates between the two surrounding frames, either linearly or along a cubic Bezier curve.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PositionHandler {
	private static final String TAG = PositionHandler.class.getSimpleName();

	private final static boolean DEBUG_LOG = false;

	private Geometry.Point m_CenterPos;
	private ArrayList<PositionKeyFrame> m_KeyFrameList;
	
	/**
	 * References are kept as passed; getCurrentPosition relies on the list staying sorted by m_Pos
	 * in ascending order.
	 */
	public PositionHandler(Geometry.Point centerPos, ArrayList<PositionKeyFrame> keyFrameList) {
		super();
		m_CenterPos = centerPos;
		m_KeyFrameList = keyFrameList;
	}

	private void debugLog(String fmt, Object... args) {
		if (DEBUG_LOG) {
			String tag = tagString();
			String msg = String.format(fmt, args);
			Log.d(tag, msg);
		}
	}

	/**
	 * Every LK-Position descendant becomes one keyframe; a missing attribute leaves its field at
	 * 0.
	 */
	static public ArrayList<PositionKeyFrame> parseKeyframes(Element particleElem) {

		ArrayList<PositionKeyFrame> positionKeyframes = new ArrayList<PositionKeyFrame>();
    	NodeList nl = particleElem.getElementsByTagName("LK-Position");

    	for (int i = 0; i < nl.getLength(); i++) {
    		Element keyFrameElem = (Element)nl.item(i);
 
    		PositionKeyFrame keyframe = new PositionKeyFrame();
    		
    		String s;
    		
    		s = keyFrameElem.getAttribute("Pos");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_Pos = Float.parseFloat(s);
    		}
    		s = keyFrameElem.getAttribute("C1");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_C1 = Float.parseFloat(s);
    		}
    		s = keyFrameElem.getAttribute("C2");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_C2 = Float.parseFloat(s);
    		}
    		s = keyFrameElem.getAttribute("X");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_X1 = Float.parseFloat(s);
    		}
    		s = keyFrameElem.getAttribute("Y");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_Y1 = Float.parseFloat(s);
    		}
    		s = keyFrameElem.getAttribute("X2");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_X2 = Float.parseFloat(s);
    		}
    		s = keyFrameElem.getAttribute("Y2");
    		if (!TextUtils.isEmpty(s)) {
    			keyframe.m_Y2 = Float.parseFloat(s);
    		}
    		
    		positionKeyframes.add(keyframe);
    	}
    	
    	// Collections.sort is stable, so frames with equal Pos keep their document order.
    	Collections.sort(positionKeyframes, new Comparator<PositionKeyFrame>() {
			public int compare(PositionKeyFrame o1, PositionKeyFrame o2) {
				if (o1.m_Pos < o2.m_Pos)
					return -1;
				else if (o1.m_Pos > o2.m_Pos)
					return 1;
				else
					return 0;
			}
		});

    	return positionKeyframes;
	}

    /**
     * Case-insensitive string ordering; the position keyframes are sorted by the anonymous
     * comparator in parseKeyframes instead.
     */
    class KeyFrameComparator implements Comparator<String> {

		public int compare(String lhs, String rhs) {
			return lhs.compareToIgnoreCase(rhs);
		}

	}
	
	private String tagString() {
		return TAG + "[" + hashCode() + "] ";
	}

	/**
	 * Returns a new Point built from the center rather than the stored field.
	 */
	public Geometry.Point getCenterPosition() {
    	Geometry.Point result = new Geometry.Point(m_CenterPos);
    	
		return result;
    	
    }
	public Geometry.Point getCurrentPosition(float particleSec) {
		// No keyframes means no offset, so the result is at the center.
		if (0 == m_KeyFrameList.size()) {
			debugLog("getCurrentPosition(%f), no keyframe case", particleSec);
			return new Geometry.Point(m_CenterPos);
		} else if (1 == m_KeyFrameList.size()) {
			debugLog("getCurrentPosition(%f), single keyframe case", particleSec);
		
			PositionKeyFrame onlyKeyFrame = m_KeyFrameList.get(0);
			float translatedX = onlyKeyFrame.m_C1;		// 'C1'/'C2' in keyframe describe one specific point (x, y)
			float translatedY = onlyKeyFrame.m_C2;
			
			Geometry.Point result = new Geometry.Point(m_CenterPos);
			result.translate(translatedX, translatedY, 0);
			
			return result;
		} else {
			// The scan stops at the first frame with Pos >= particleSec, and prevKeyFrame is the
			// frame before it, or null when that is the first frame. If particleSec is past every
			// frame, the loop ends with both pointing at the last frame.
			PositionKeyFrame prevKeyFrame = null;
			PositionKeyFrame nextKeyFrame = null;
			for (int index = 0; index < m_KeyFrameList.size(); index++) {
				nextKeyFrame = m_KeyFrameList.get(index);
				
				if (particleSec <= nextKeyFrame.m_Pos)
					break;
				
				prevKeyFrame = nextKeyFrame;
			}
		
			// Clamp case: a time at or before the first frame gives that frame's point, a time
			// past the last gives the last frame's point, and an exact hit also lands here.
			// Otherwise prev.m_Pos < particleSec < next.m_Pos, so the division below has a
			// positive denominator.
			if (prevKeyFrame == null || particleSec >= nextKeyFrame.m_Pos) {
				float translatedX = nextKeyFrame.m_C1;		// 'C1'/'C2' in keyframe describe one specific point (x, y)
				float translatedY = nextKeyFrame.m_C2;

				Geometry.Point result = new Geometry.Point(m_CenterPos);
				result.translate(translatedX, translatedY, 0);
			
				debugLog("getCurrentPosition(%f), boundary keyframe case (%f, %f, %f)", particleSec, result.x, result.y, result.z);
				return result;
			}
		
			// we now do interpolate between prev/next keyframe

			float t = (particleSec - prevKeyFrame.m_Pos) / (nextKeyFrame.m_Pos - prevKeyFrame.m_Pos);
		
			float Ax = prevKeyFrame.m_C1;		// 'C1' in keyframe represents position x
			float Ay = prevKeyFrame.m_C2;		// 'C2' in keyframe represents position y
			
			float Bx = nextKeyFrame.m_C1;		// interpolation is either linear or curve, depends on the pair of 'X2', 'Y2' and 'X1', 'Y1'
			float By = nextKeyFrame.m_C2;
			
			float Cx = prevKeyFrame.m_X2;		// 'X2' describes prev control point x
			float Cy = prevKeyFrame.m_Y2;		// 'Y2' describes prev control point y

			float Dx = nextKeyFrame.m_X1;		// 'X1' describes next control point x
			float Dy = nextKeyFrame.m_Y1;		// 'Y1' describes next control point y
			
		
			// Linear when both control pairs are zero: prev Pos 0 at (0,0) and next Pos 2 at
			// (10,20) with particleSec 1 give t 0.5 and an offset of (5,10).
			if (Cx == 0 && Cy == 0 && Dx == 0 && Dy == 0) {
				// linear interpolation
				float translatedX = Ax + t * (Bx - Ax);
				float translatedY = Ay + t * (By - Ay);

				Geometry.Point result = new Geometry.Point(m_CenterPos);
				result.translate(translatedX, translatedY, 0);
			
				debugLog("getCurrentPosition(%f), line case (%f): (%f, %f, %f)", particleSec, prevKeyFrame.m_Pos, result.x, result.y, result.z);
				return result;
			} else {
				// cubic bezier interpolation
				float alpha = 1.0f - t;
				// The Bernstein weights at t 0.5 are 0.125, 0.375, 0.375 and 0.125, so A 0, C 4, D
				// 4, B 8 give x = 0 + 1.5 + 1.5 + 1 = 4. Control points are used as absolute
				// offsets in the same space as C1/C2, not relative to their anchors.
				float beta = t;

				float translatedX = alpha * alpha * alpha * Ax + 3.0f * beta * alpha * alpha * Cx + 3.0f * beta * beta * alpha * Dx
						+ beta * beta * beta * Bx;
				float translatedY = alpha * alpha * alpha * Ay + 3.0f * beta * alpha * alpha * Cy + 3.0f * beta * beta * alpha * Dy
						+ beta * beta * beta * By;

				Geometry.Point result = new Geometry.Point(m_CenterPos);
				result.translate(translatedX, translatedY, 0);
			
				debugLog("getCurrentPosition(%f), curve case (%f): (%f, %f, %f)", particleSec, prevKeyFrame.m_Pos, result.x, result.y, result.z);
				return result;
			}

		}

    }

	
	/**
	 * One parsed LK-Position frame with every field defaulting to 0; zero control pairs on both
	 * sides of a segment select linear interpolation.
	 */
	static public class PositionKeyFrame {
		
		public float m_Pos = 0;
		public float m_C1 = 0;		// 'C1'/'C2' in keyframe describe one specific point (x, y)
		public float m_C2 = 0;
	
		public float m_X1 = 0;		// interpolation is either linear or curve, depends on the pair of 'X2', 'Y2' and 'X1', 'Y1'
		public float m_Y1 = 0;
		
		public float m_X2 = 0;		// 'X2' describes prev control point x
		public float m_Y2 = 0;		// 'Y2' describes prev control point y
	}
}
