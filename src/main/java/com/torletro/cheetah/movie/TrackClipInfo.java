/*
 * Callback handed a Track2 and a child MovieClip2 through onClip.
 */
package com.torletro.cheetah.movie;

public interface TrackClipInfo {
    void onClip(final Track2 track, final MovieClip2 childClip);
}
