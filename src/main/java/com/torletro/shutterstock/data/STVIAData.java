package com.torletro.shutterstock.data;

/**
 * A stock video, image or audio item as the media lists and the download paths read it. getType()
 * is 0 for a video, 1 for an image and 2 for audio.
 */
public interface STVIAData {
    String getId();

    int getType();

    String thumbnail();

    String previewUrl();

    int previewWidth();

    int previewHeight();

    float whRatio();

    String getTitle();

    int getBpm();

    String artist();

    long duration();

    boolean isFromExtraLibrary();
}
