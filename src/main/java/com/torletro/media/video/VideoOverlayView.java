/*
 * Keeps a view in step with a VideoOverlayRenderer: setRenderer moves the listener from the old
 * renderer to the new one, each update notice schedules a redraw, and onDraw hands the canvas and
 * the padded content box to the renderer.
 */
package com.torletro.media.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent view laid over the video that draws the subtitles of its VideoOverlayRenderer and
 * redraws whenever the renderer says they changed.
 */
public class VideoOverlayView extends View implements VideoOverlayRenderer.OnUpdatedListener {
    private final Rect mBounds = new Rect();
    private VideoOverlayRenderer mRenderer;

    public VideoOverlayView(Context context) {
        super(context);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Null detaches the current renderer. */
    public void setRenderer(VideoOverlayRenderer renderer) {
        if (mRenderer != null)
            mRenderer.removeOnUpdatedListener(this);
        mRenderer = renderer;
        if (renderer != null)
            renderer.addOnUpdatedListener(this);
        postInvalidate();
    }

    @Override
    public void onOverlayUpdated(VideoOverlayRenderer renderer) {
        // The renderer calls this on the thread of setRenderAtTime, which need not be the UI
        // thread, so postInvalidate is used instead of invalidate.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so that a setRenderer from another thread cannot change it
        // between the null check and the draw.
        final VideoOverlayRenderer renderer = mRenderer;
        if (renderer == null)
            return;
        mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        renderer.draw(canvas, mBounds);
    }
}
