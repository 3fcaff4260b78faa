package com.torletro.media.extra;

import android.graphics.Bitmap;

import com.torletro.media.DataSource;

/**
 * Player features beyond android.media.MediaPlayer: a DataSource input, playback rate, fast
 * (sync frame) seek, frame stepping and frame capture.
 */
public interface AdvancedPlayer {

    void setDataSource(DataSource source);

    void setPlaybackRate(int rate) throws IllegalArgumentException, IllegalStateException;

    int getPlaybackRate() throws IllegalStateException;

    int[] getRateChangeCapability() throws IllegalStateException;

    void fastSeekTo(int msec) throws IllegalStateException;

    void forwardStep();

    void backwardStep();

    Bitmap captureFrame() throws RuntimeException;
}
