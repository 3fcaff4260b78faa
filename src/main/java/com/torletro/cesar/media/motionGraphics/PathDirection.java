/*
 * Path winding choice; EllipseShape maps the Direction values ReverseOff and ReverseOn to it.
 */
package com.torletro.cesar.media.motionGraphics;

public enum PathDirection
{
    PD_REVERSE_OFF,
    PD_REVERSE_ON,
}
