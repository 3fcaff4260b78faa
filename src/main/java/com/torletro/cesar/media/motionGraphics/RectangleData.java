/*
 * Holds a rectangle path's direction and separate raw Keyframe lists for size, position and
 * roundness, which Rectangle.load fills in document order.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

public class RectangleData {
	public PathDirection direction;
	public final ArrayList sizeKeyFrames; /* KeyFrame[] */
	public final ArrayList positionKeyFrames; /* KeyFrame[] */
	public final ArrayList roundnessKeyFrames; /* KeyFrame[] */
	
	public RectangleData() {
		sizeKeyFrames = new ArrayList();
		positionKeyFrames = new ArrayList();
		roundnessKeyFrames = new ArrayList();
	}
}
