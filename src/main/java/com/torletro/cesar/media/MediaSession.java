package com.torletro.cesar.media;

/**
 * A decoding session of one media file (see MediaPlaybackSession); Type says which track it plays.
 */
public interface MediaSession {
    enum Type { AUDIO, VIDEO }
}
