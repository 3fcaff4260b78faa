/*
 * Two callbacks: one hands back an AudioBuffer on request, the other signals that playback is
 * complete.
 */
package com.torletro.cesar.renderengine.audio;

public interface AudioRendererListener {
    public AudioBuffer onGetBuffer();

    public void onPlaybackComplete();
}
