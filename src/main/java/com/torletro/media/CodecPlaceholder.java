package com.torletro.media;

// Marker type for the public constructor of MediaCodecWrapper.
public abstract class CodecPlaceholder {
}
