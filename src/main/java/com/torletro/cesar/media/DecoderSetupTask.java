/*
 * Runs on the thread a playback session starts. While holding the session's lock, it creates and
 * runs the APNG decoder, derives each frame's start time and the loop settings, and writes them
 * into the session. It then marks decoding finished and notifies the threads waiting in
 * indexForTime. An exception while reading frame data is logged and releases the decoder, but the
 * finished flag is still set.
 */
package com.torletro.cesar.media;

import apng.FrameData;

import com.torletro.cesar.media.apng.APNGDecoder;

public class DecoderSetupTask implements Runnable {

    public DecoderSetupTask(ApngPlaybackSession parent) {
        this.session = parent;
    }

    @Override
    public final void run() {
        ApngPlaybackSession session = this.session;
        synchronized (session.lock) {
            // Holding the lock for the whole setup keeps indexForTime from reading half-built
            // timing arrays until notifyAll below.
            session.decoder = new APNGDecoder(session.filePath);
            session.decoder.errorListener = new ApngErrorCallback(session);
            // The decoder samples at its own size; a session without the preview cache (export)
            // decodes at full size, a preview one at most at the decoder's preview size.
            session.decoder.startDecoding(0, !session.cacheEnabled);
            try {
                session.frameCount = session.decoder.frames.size();
                session.frameStartTimes = new long[1 + session.frameCount];
                // Starts accumulate each frame's length in ms: lengths of 0.1 s and 0.25 s give
                // starts {0, 100, 350}. A frame without frame data counts as -1 ms.
                long startTime = 0;
                for (int i = 0; i < session.frameCount; i++) {
                    long durationMs = -1;
                    FrameData frameData = session.decoder.getFrameData(i);
                    if (null != frameData)
                        durationMs = (long) (frameData.durationSeconds * 1000L);
                    session.frameStartTimes[i] = startTime;
                    startTime += durationMs;
                }
                session.durationMs = startTime;
                session.frameStartTimes[session.frameCount] = startTime;
                session.loopCount = session.decoder.loopCount;
                // Image data, when present, overrides the decoder's loop count and supplies the
                // loop type.
                if (null != session.imageData) {
                    session.loopCount = session.imageData.getLoopCount();
                    session.loopType = session.imageData.getLoopType();
                    long animationDuration = session.imageData.getAnimationDuration();
                    if (0 < animationDuration) {
                        // Scales every start by one ratio to fit the requested length: starts {0,
                        // 100, 350} with 700 ms requested give a ratio of 2 and starts {0, 200,
                        // 700}.
                        double ratio = (double)animationDuration / session.durationMs;
                        session.durationMs = animationDuration;
                        for (int i = 0; i < session.frameCount; i++) {
                            // The last slot is set after the loop, so the final frame's end is
                            // the requested total.
                            session.frameStartTimes[i] = Math.round(session.frameStartTimes[i] * ratio);
                        }
                        session.frameStartTimes[session.frameCount] = animationDuration;
                    }
                }
            } catch (Exception e) {
                session.log("  Fail to setup decoder: %s", e.getMessage());
                session.releaseDecoder();
            }
            // Reached after success and after a caught failure alike, so it releases the threads
            // waiting in indexForTime.
            session.decodeFinished = true;
            session.lock.notifyAll();
        }
    }

    public final ApngPlaybackSession session;
}
