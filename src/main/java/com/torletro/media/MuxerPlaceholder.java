package com.torletro.media;

// Marker type for the public constructor of MediaMuxerWrapper.
public abstract class MuxerPlaceholder {
}
