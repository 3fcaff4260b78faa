/*
 * Three font weights: normal, black and bold, in declared order.
 */
package com.torletro.cesar.media.motionGraphics;

public enum FontWeight
{
    ETFW_NORMAL,
    ETFW_BLACK,
    ETFW_BOLD
}
