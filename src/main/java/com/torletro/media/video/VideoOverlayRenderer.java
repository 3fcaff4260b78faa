package com.torletro.media.video;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.torletro.media.CLTimedTextDriver;
import com.torletro.media.CLTimedTextRenderer;
import com.torletro.media.TimedTextSource;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the selected subtitle tracks of a player: ASS/SSA files through the native parser
 * (VideoOverlaySourceASS), SRT, SAMI and MP4 text tracks through VideoOverlaySourceCLTimedText.
 * setRenderAtTime moves it to a moment of the video and tells the listeners (the overlay view or a
 * GL renderer) when what is shown changed; draw paints the overlays into the listener's canvas.
 */
public final class VideoOverlayRenderer implements CLTimedTextRenderer {

    /** Told on the thread of setRenderAtTime when the overlays must be drawn again. */
    public interface OnUpdatedListener {
        void onOverlayUpdated(VideoOverlayRenderer renderer);
    }

    private static final String TAG = "VideoOverlayRenderer";

    private final List<VideoOverlaySource> mSources = new ArrayList<VideoOverlaySource>();
    private final List<VideoOverlay> mOverlays = new ArrayList<VideoOverlay>();
    private final List<Boolean> mSelected = new ArrayList<Boolean>();
    private final CopyOnWriteArrayList<OnUpdatedListener> mListeners = new CopyOnWriteArrayList<OnUpdatedListener>();
    private final Rect mBounds = new Rect();
    private final RenderContext mContext = new RenderContext(VideoOverlayStyle.DEFAULT_STYLE);
    private long mRenderAtTimeUs = Long.MIN_VALUE;

    public void addOnUpdatedListener(OnUpdatedListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeOnUpdatedListener(OnUpdatedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public synchronized List<CLTimedTextDriver.TimedTextTrackInfo> addTimedTextSource(FileDescriptor fd, File fallbackFile, Charset fallbackCharset) {
        final List<CLTimedTextDriver.TimedTextTrackInfo> tracks = new ArrayList<CLTimedTextDriver.TimedTextTrackInfo>();
        final String name = fallbackFile.getName().toLowerCase(Locale.US);
        try {
            if (name.endsWith(".ass") || name.endsWith(".ssa")) {
                final VideoOverlaySourceASS source = new VideoOverlaySourceASS(fd, fallbackFile, fallbackCharset);
                if (!mBounds.isEmpty())
                    source.onSizeChanged(mBounds);
                source.onStyleChanged(mContext.style);
                addSource(source, tracks, fallbackFile);
            } else {
                for (Object track : TimedTextSource.readTracks(fd, fallbackFile, fallbackCharset))
                    addSource(new VideoOverlaySourceCLTimedText((TimedTextSource) track), tracks, fallbackFile);
            }
        } catch (Throwable t) {
            // A file that cannot be parsed (or a missing native parser) gives no tracks.
            Log.w(TAG, "Cannot read timed text from " + fallbackFile.getPath(), t);
        }
        return tracks;
    }

    private void addSource(VideoOverlaySource source, List<CLTimedTextDriver.TimedTextTrackInfo> tracks, File file) {
        mSources.add(source);
        mOverlays.add(null);
        mSelected.add(Boolean.FALSE);
        tracks.add(new CLTimedTextDriver.TimedTextTrackInfo(file.getPath(), source.getLanguage(), source.getContentType()));
    }

    @Override
    public synchronized void clearTimedTextSource() {
        for (VideoOverlaySource source : mSources)
            source.release();
        mSources.clear();
        mOverlays.clear();
        mSelected.clear();
        notifyUpdated();
    }

    @Override
    public synchronized void selectTimedTextTrack(int index, boolean activate) {
        mSelected.set(index, activate);
        mOverlays.set(index, null);
        if (mRenderAtTimeUs != Long.MIN_VALUE)
            updateOverlays(mRenderAtTimeUs, true);
        notifyUpdated();
    }

    /** Moves to timeUs (microseconds) and tells the listeners when an overlay changed. */
    public void setRenderAtTime(long timeUs) {
        synchronized (this) {
            mRenderAtTimeUs = timeUs;
            if (!updateOverlays(timeUs, false))
                return;
        }
        notifyUpdated();
    }

    private boolean updateOverlays(long timeUs, boolean changed) {
        for (int i = 0; i < mSources.size(); i++) {
            if (!mSelected.get(i))
                continue;
            final VideoOverlay overlay = mSources.get(i).getOverlayAt(timeUs, VideoOverlaySource.OverlayCapability.BY_TIME, mOverlays.get(i));
            mOverlays.set(i, overlay);
            changed |= overlay.isDirty();
        }
        return changed;
    }

    /** Sets the look of the text; the sources that lay out themselves are told. */
    public synchronized void setStyle(VideoOverlayStyle style) {
        mContext.setStyle(style);
        for (VideoOverlaySource source : mSources)
            if (source instanceof VideoOverlaySource.WithCallbacks)
                ((VideoOverlaySource.WithCallbacks) source).onStyleChanged(mContext.style);
        notifyUpdated();
    }

    /** Tells the sources that lay out themselves the size of the surface the overlays go on. */
    public synchronized void setSize(int width, int height) {
        if (mBounds.width() == width && mBounds.height() == height)
            return;
        mBounds.set(0, 0, width, height);
        for (VideoOverlaySource source : mSources)
            if (source instanceof VideoOverlaySource.WithCallbacks)
                ((VideoOverlaySource.WithCallbacks) source).onSizeChanged(mBounds);
    }

    /**
     * Draws the selected overlays into bounds of canvas and returns the area painted (empty when
     * nothing is shown).
     */
    public synchronized Rect draw(Canvas canvas, Rect bounds) {
        final Rect painted = new Rect();
        setSize(bounds.width(), bounds.height());
        mContext.canvas = canvas;
        mContext.region.set(bounds);
        for (int i = 0; i < mSources.size(); i++) {
            final VideoOverlay overlay = mOverlays.get(i);
            if (!mSelected.get(i) || overlay == null)
                continue;
            overlay.measure(mContext);
            overlay.draw(mContext, painted);
        }
        mContext.canvas = null;
        return painted;
    }

    private void notifyUpdated() {
        for (OnUpdatedListener listener : mListeners)
            listener.onOverlayUpdated(this);
    }

    @Override
    public synchronized void release() {
        for (VideoOverlaySource source : mSources)
            source.release();
        mSources.clear();
        mOverlays.clear();
        mSelected.clear();
        mRenderAtTimeUs = Long.MIN_VALUE;
        mListeners.clear();
    }
}
