/*
 * Declares indexed read and write access to a title's layers, keyframed layers and text-run
 * shapes, plus its transform and bounds. It also declares time-based region queries for visible,
 * text and shape bounds, each taking a mode and sub-mode. Overloads narrow a query to one title
 * index and, for text and shape bounds, to one layout index.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Region;

interface IElegantTitle {
    int getTitleCount();
    int getKeyframedTitleCount();

    LayerBase getTitleInfo(int index);
    KeyframedLayer getKeyframedTitleInfo(int index);
    ResultCode setTitleInfo(int index, LayerBase source);
    ResultCode setKeyframedTitleInfo(int index, KeyframedLayer source);

    int getShapeCount();
    TextRun getShapeInfo(int index);

    ResultCode setShapeInfo(int index, TextRun source);
    TransformData getTransform();

    ResultCode setTransform(TransformData transform);
    float[] getBounds();
    TextLayout getBoundsRect();

    Region getVisibleBounds(float timecode, int mode, int subMode);
    Region getVisibleBounds(float timecode, int mode, int subMode, int TitleIndex);

    Region getTextBounds(float timecode, int mode, int subMode, int TitleIndex);
    Region getTextBounds(float timecode, int mode, int subMode, int TitleIndex, int layoutIndex);

    Region getShapeBounds(float timecode, int mode, int subMode, int TitleIndex);
    Region getShapeBounds(float timecode, int mode, int subMode, int TitleIndex, int layoutIndex);

    ResultCode initElegantTitle();
    int getV2IndexMapping(int viewerIndex);

    boolean hasLinkedLayers();

    ResultCode setStillPreviewMode(boolean isStillPreview);
}
