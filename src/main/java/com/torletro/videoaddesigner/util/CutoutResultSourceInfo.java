package com.torletro.videoaddesigner.util;

import app.background.SourceInfo;

/**
 * The picture a cutout produced, as a clip source: its own file and details, and the source the
 * cutout was made from.
 */
public class CutoutResultSourceInfo extends SourceInfo {
    /** The picture the cutout was cut from. */
    public SourceInfo originSourceInfo;

    /** Reads the size, orientation and type of the cutout's file. */
    public final void retrieveDetail() {
        loadMetadata();
    }
}
