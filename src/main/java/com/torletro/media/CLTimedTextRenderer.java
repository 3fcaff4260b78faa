package com.torletro.media;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Draws the timed text (subtitle) tracks of a player over its video. CLTimedTextDriver's
 * VideoOverlayAdapter hands it the subtitle files and the track selection.
 */
public interface CLTimedTextRenderer {
    /** Drops every track added so far. */
    void clearTimedTextSource();

    /** Reads the tracks of one subtitle file; returns an empty list when none can be read. */
    List<CLTimedTextDriver.TimedTextTrackInfo> addTimedTextSource(FileDescriptor fd, File fallbackFile, Charset fallbackCharset);

    /** Shows (activate) or hides the track at index, counted over every track added. */
    void selectTimedTextTrack(int index, boolean activate);

    void release();
}
