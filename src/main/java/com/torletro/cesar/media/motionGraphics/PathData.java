/*
 * Holds a shape path's direction and a raw list of its Keyframe objects, which Shape.load fills.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

// Prepared for Shape reference
public class PathData {
	public PathDirection direction;
	public final ArrayList keyFrames; /* KeyFrame[] */
	
	public PathData() {
		keyFrames = new ArrayList();
	}
}
