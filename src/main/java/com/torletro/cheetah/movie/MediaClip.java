/*
 * Contract for a media clip: its file path and mime type, both settable, plus in and out times, a
 * width and height, and a MediaType category.
 */
package com.torletro.cheetah.movie;

public interface MediaClip {
    enum MediaType {
        MUSIC,
        VIDEO,
        PICTURE,
        STICKER,
        DRAWABLE,
        PARTICLE,
        MOTION_GRAPHICS,
        OTHER
    }

    String getFilePath();

    void setFilePath(final String filePath);

    String getMimeType();

    void setMimeType(final String mimeType);

    long getInTimeUs();

    long getOutTimeUs();

    int getWidth();

    int getHeight();

    MediaType getMediaType();
}
