package com.torletro.videoaddesigner.toolfragment.sceneedittool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.torletro.cheetah.movie.MediaClip;
import com.torletro.cheetah.movie.TimelinePiPClip;

/**
 * The six thumbnails of the clip being trimmed, shared by the trim screens. Each slot is filled in
 * the background by a TrimThumbnailTask, which reads video frames through {@link #retriever} and
 * tells {@link #listener}, on {@link #activity}'s UI thread, as each one is ready.
 */
public final class TrimThumbnailsManager {

    /** How many thumbnails a trim strip shows. */
    public static final int THUMBNAIL_COUNT = 6;

    /**
     * Hears each thumbnail as it is generated.
     */
    public interface TrimThumbnailsCallback {
        void finishThumbnailGeneration(int index, Bitmap thumbnail);
    }

    private static TrimThumbnailsManager instance;

    /** The clip the thumbnails are taken from; null when no trim screen is open. */
    public TimelinePiPClip clip;

    /** One slot per thumbnail; a slot stays null until its frame is decoded. */
    public final Bitmap[] thumbnails = new Bitmap[THUMBNAIL_COUNT];

    /** Opened on the clip's file when the clip is a video. */
    public MediaMetadataRetriever retriever;

    /** The screen whose UI thread hears the progress; null stops the progress calls. */
    public Activity activity;

    public TrimThumbnailsCallback listener;

    private TrimThumbnailsManager() {
    }

    public static synchronized TrimThumbnailsManager getInstance() {
        if (instance == null) {
            instance = new TrimThumbnailsManager();
        }
        return instance;
    }

    /**
     * Makes this clip the one the thumbnails are taken from. A different clip drops the old
     * thumbnails and reopens the retriever on the new file; null releases both.
     */
    public synchronized void setClip(TimelinePiPClip newClip) {
        if (newClip == clip) return;
        clip = newClip;
        for (int i = 0; i < thumbnails.length; i++) {
            thumbnails[i] = null;
        }
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            retriever = null;
        }
        if (newClip != null && newClip.getMediaType() == MediaClip.MediaType.VIDEO) {
            retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(newClip.getFilePath());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Hands a generated thumbnail to the listener, if one is set. */
    public void notifyThumbnail(int index) {
        if (listener != null && index >= 0 && index < thumbnails.length) {
            listener.finishThumbnailGeneration(index, thumbnails[index]);
        }
    }

    /** Takes the clip (see setClip) and starts decoding its missing thumbnails in the background. */
    public synchronized void generateThumbnails(TimelinePiPClip newClip) {
        setClip(newClip);
        if (newClip == null) return;
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            if (thumbnails[i] == null) {
                android.os.AsyncTask.execute(new app.scene.tools.TrimThumbnailTask(this, i, newClip.getOriginalDurationUs() / THUMBNAIL_COUNT * i));
            }
        }
    }
}
