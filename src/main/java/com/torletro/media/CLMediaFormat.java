package com.torletro.media;

import android.media.MediaFormat;

/**
 * Tells the kind of a track from its format's MIME type.
 */
public final class CLMediaFormat {
    private CLMediaFormat() {
    }

    public static boolean isAudio(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        return mime != null && mime.startsWith("audio/");
    }

    public static boolean isVideo(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        return mime != null && mime.startsWith("video/");
    }
}
