/*
 * Holds a three-component color, an initially null name and an animation source type.
 */
package com.torletro.cesar.media.motionGraphics;

public class ColorSource
{
	public final float[] color;
	public String name;
	public SourceType animation;

	public ColorSource() {
		color = new float[3];
		
		name = null;
	}

}
