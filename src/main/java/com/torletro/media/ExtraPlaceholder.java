package com.torletro.media;

// Marker type for the public constructors of TimedTextSource.TimedTextTrackInfo.
public abstract class ExtraPlaceholder {
}
