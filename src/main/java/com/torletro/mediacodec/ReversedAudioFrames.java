package com.torletro.mediacodec;

import java.util.List;

/**
 * The decoded PCM frames of one window of ReverseDecoder, handed out newest first (the samples
 * inside each frame are reversed by the transcoder).
 */
public class ReversedAudioFrames extends ReversedVideoFrames {
    public ReversedAudioFrames(List<? extends Adjustable.TimedFrame> frames) {
        super(frames);
    }
}
