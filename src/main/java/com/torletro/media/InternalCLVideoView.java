package com.torletro.media;

import android.view.SurfaceHolder;

import com.torletro.media.video.CLVideoView;

/**
 * The part of a CLVideoView that only the players use (CLVideoView.asInternals): switching its
 * render mode and taking the holder of the surface the decoder draws into (once it exists).
 */
public interface InternalCLVideoView {
    void setRenderMode(CLVideoView.RenderMode mode);

    SurfaceHolder getSurfaceHolder();

    /** True once the surface of getSurfaceHolder exists. */
    boolean isSurfaceCreated();
}
