package com.torletro.cesar.media;

import com.torletro.cesar.mediamanager.ImageSink;

public interface ImagePlaybackSession {
    public boolean requestFrame(long presentationTimeUs);
    public void release();
    public void seekTo(long presentationTimeUs);
    public void stop();
    public void addSink(ImageSink sink);

}
