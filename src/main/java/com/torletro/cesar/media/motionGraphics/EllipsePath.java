/*
 * Holds an ellipse's path direction and its size and position keyframe lists, which
 * EllipseShape.load fills when it parses an EllipsePath element.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

/****************************************************************************
 *	Ellipse path
 *---------------------------------------------------------------------------*/
public class EllipsePath
{
    public PathDirection  direction;
    public final ArrayList<Keyframe> sizeKeyframes = new ArrayList<>();
    public final ArrayList<Keyframe> positionKeyframes = new ArrayList<>();
}
