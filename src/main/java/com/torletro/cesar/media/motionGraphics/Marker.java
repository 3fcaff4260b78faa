package com.torletro.cesar.media.motionGraphics;

/**
 * Plain name and float value; name stays null until assigned.
 */
public class Marker
{
	public String name;
	public float value;
}
