package com.torletro.media;

/**
 * A clock in media time (us) that playback is synced to: the audio renderer's position while
 * audio plays, else the system clock (SystemTimeSource).
 */
interface TimeSource {

    long getCurrentPosition();

    void seekTo(long usec);
}
