/*
 * Two font slants a text style can take: normal or italic.
 */
package com.torletro.cesar.media.motionGraphics;

public enum FontStyle
{
    ETFS_NORMAL,
    ETFS_ITALIC
}
