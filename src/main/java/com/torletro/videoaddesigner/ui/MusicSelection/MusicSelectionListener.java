package com.torletro.videoaddesigner.ui.MusicSelection;

import android.net.Uri;

import app.fetch2.LocalMusicViewModel;

/**
 * Host activities implement this; MusicLocalFragment picks it up in onCreateView.
 */
public interface MusicSelectionListener {
        void onItemPlay(Uri uri);
        void onItemStreamPlay(LocalMusicViewModel.AudioTrack2 trackItem);
        // when playback stops
        void onStopMusic();
        // changes to confirmation item selection
        void onSelectedItemUpdate(LocalMusicViewModel.AudioTrack2 item, boolean canceled);
    }
