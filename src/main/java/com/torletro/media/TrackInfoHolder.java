/*
 * The three-argument constructor fills in MediaPlayer's timed-text track type and delegates to the
 * four-argument one, which stores nothing.
 */
package com.torletro.media;

import android.media.MediaPlayer;

public class TrackInfoHolder {

    public TrackInfoHolder(String clMime,String clLang,String clTitle) {
        this(clMime,clLang,MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT,clTitle);
    }
    public TrackInfoHolder(String clMime,String clLang,int clTrackType,String clTitle) {

    }
}
