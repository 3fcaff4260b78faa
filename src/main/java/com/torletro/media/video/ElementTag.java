/*
 * Empty abstract type; Element's public constructor takes one and ignores it.
 */
package com.torletro.media.video;

public abstract class ElementTag {
}
