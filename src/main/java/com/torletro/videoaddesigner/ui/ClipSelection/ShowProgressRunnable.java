/*
 * Main-thread task that DriveListCallback posts when a Drive listing fails. In either mode it
 * makes the fragment's subtitle text visible, and the album selection callback hides it again when
 * an album is picked.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;

public final class ShowProgressRunnable implements Runnable {
    public final DriveListCallback callback;
    public final int mode;

    public ShowProgressRunnable(DriveListCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                callback.fragment.binding.subtitleText.setVisibility(View.VISIBLE);
                break;
            default:
                callback.fragment.binding.subtitleText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
