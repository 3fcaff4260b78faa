/*
 * The kinds of media a sample or track can carry.
 */
package com.torletro.cesar.media;

public enum MediaType {
    UNKNOWN,
    VIDEO,
    AUDIO,
    IMAGE;
}
