package com.torletro.cesar.media.motionGraphics;

/**
 * A time marker of a composition: its time and comment (Marker element, Time and Comment
 * attributes); comment stays null until assigned.
 */
public class Marker
{
	public String comment;
	public float time;
}
