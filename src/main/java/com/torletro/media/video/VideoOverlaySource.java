package com.torletro.media.video;

import android.graphics.Rect;

import java.util.Set;

/**
 * A subtitle track that VideoOverlayRenderer draws: getOverlayAt gives the overlay for a moment,
 * reusing overlay (one it gave before) when not null.
 */
public interface VideoOverlaySource {
    /** How an overlay can be looked up. */
    enum OverlayCapability {
        BY_TIME
    }

    VideoOverlay getOverlayAt(long timeUs, OverlayCapability cap, VideoOverlay overlay);

    Set getCapabilities();

    String getContentType();

    String getLanguage();

    void release();

    /** A source that lays out its overlays itself and so must hear of the view's size and style. */
    interface WithCallbacks extends VideoOverlaySource {
        void onSizeChanged(Rect bounds);

        void onStyleChanged(VideoOverlayStyle subStyle);
    }
}
