package com.torletro.videoaddesigner.activity;

/**
 * The kinds of media the media picker asks the system picker for.
 */
public final class MediaPicker {
    private MediaPicker() {
    }

    public enum ClipMediaType {
        VIDEO,
        PHOTO
    }
}
