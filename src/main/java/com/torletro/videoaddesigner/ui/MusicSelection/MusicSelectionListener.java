package com.torletro.videoaddesigner.ui.MusicSelection;

import android.net.Uri;

import app.fetch2.MusicViewModel2;

/**
 * Host activities implement this; MusicSelectionFragment2 picks it up in onCreateView.
 */
public interface MusicSelectionListener {
        void onItemPlay(Uri uri);
        void onItemStreamPlay(MusicViewModel2.AudioTrack2 trackItem);
        // when playback stops
        void onStopMusic();
        // changes to confirmation item selection
        void onSelectedItemUpdate(MusicViewModel2.AudioTrack2 item, boolean canceled);
    }
