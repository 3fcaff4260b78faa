/*
 * Empty abstract type; SubtitleOverlay's public constructor takes one and ignores it.
 */
package com.torletro.media.video;

public abstract class SubtitleOverlayTag {
}
