/*
 * Contract for clips that get and set a ColorPattern2 and report whether they use one.
 */
package com.torletro.cheetah.movie;

public interface ColorPatternClip {

    ColorPattern2 getColorPattern();

    void setColorPattern(ColorPattern2 colorPattern);

    boolean isColorPattern();
}
