/*
 * Contract for timed image playback: frames are requested by presentation time and delivered to an
 * added sink.
 */
package com.torletro.cesar.media;

import com.torletro.cesar.mediamanager.ImageSink;

import java.io.IOException;

public interface ImagePlaybackSession {
    public boolean requestFrame(long presentationTimeUs) throws IOException;
    public void release();
    public void seekTo(long presentationTimeUs) throws IOException;
    public void stop();
    public void addSink(ImageSink sink);

}
