/*
 * Receiver of decoded media: it takes samples and format changes, tracks sample time, waits for
 * texture updates, keeps cuts, and exposes the surface a decoder renders into.
 */
package com.torletro.cesar.media;

import android.media.MediaFormat;
import android.view.Surface;

import com.torletro.cesar.movie.Cut;

public interface MediaSinkBase {
    void onSampleRead(MediaSample sample);
    void onOutputFormatChanged(MediaFormat format) ;
    void updateSampleTime(long presentationTimeUs);
    void enableWaitForFrameAvailable(boolean enable);
    void awaitTextureUpdated();
    void addWaitingCut(Cut cut);
    Cut updateWaitingCut();
    void addCut(Cut cut);
    Surface getDecoderSurface();
}
