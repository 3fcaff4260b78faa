/*
 * Names four transform tracks: anchor point, position, scale and rotation.
 */
package com.torletro.cesar.media.motionGraphics;

public enum TransformTrack
{
    TT_AnchorPoint,
    TT_Position,
    TT_Scale,
    TT_Rotation
}
