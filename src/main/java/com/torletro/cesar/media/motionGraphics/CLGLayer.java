/*
 * Extends CLGItem with a layer type and time-dependent bound and box paths.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Path;

interface CLGLayer extends CLGItem
{
	LayerType getLayerType();
	Path getLayerBound(float time, float cornerToBoundWidthRatio);
	Path getLayerBox(float time);
}
