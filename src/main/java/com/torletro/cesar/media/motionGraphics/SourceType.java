/*
 * Layer source kinds; AVLayer draws solid and composition sources.
 */
package com.torletro.cesar.media.motionGraphics;

public enum SourceType {
    ST_NONE,
    ST_SOLID,
    ST_COMPITEM
}
