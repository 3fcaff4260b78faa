/*
 * Read-only contract for an output profile's video size, bitrate and audio format, with a second
 * bitrate variant driven by a BitrateSpec.
 */
package com.torletro.videoaddesigner.produce.profile;

import encoding.BitrateSpec;

public interface Profile {
    int getId();

    int getEdge();

    int getWidth();

    int getHeight();

    int getBitrate();

    int getBitrate(BitrateSpec params, int value);

    int getChannelCount();

    int getSampleRate();

    @Override
    String toString();
}
