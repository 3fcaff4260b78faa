/*
 * Runs a playback thread that pulls 16-bit stereo 48 kHz buffers from the listener and plays them,
 * by one of two paths. With no ducking settings it writes them to an AudioTrack. With
 * ducking-detection settings it feeds them through a ducking effect, whose detected time ranges
 * are copied back into those settings at end of stream. play, pause, stopPlayback and release
 * change playState under lock, and run() waits on that lock while paused or stopped. End of stream
 * comes from the buffer's flag, and onPlaybackComplete fires once the playback position reaches it
 * or a short wait runs out.
 */
package com.torletro.cesar.renderengine.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.util.Log;

import app.audio.AudioProcessorBase;

import com.torletro.audio.AudEffect;
import com.torletro.audio.AudioDucking;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class AudioRenderer extends Thread {
    public AudioTrack track = null;
    public int writtenBytes = 0;
    public long baseTimeUs = 0;

    public final AudioRendererListener listener;
    public final Object lock = new Object();
    public int playState = AudioTrack.PLAYSTATE_STOPPED;
    public boolean stopped = false;
    public boolean eosReceived = false;
    public long eosPositionUs = -1;

    public AudioProcessorBase duckingSettings = null;
    public AudioBuffer pendingBuffer = null;
    public AudioEffectProcessor effectModule = null;
    public boolean effectInitialized = false;

    public AudioRenderer(AudioRendererListener listener) {
        this(listener, true, null);
    }

    @SuppressWarnings("SameParameterValue")
    public AudioRenderer(AudioRendererListener listener, boolean createTrack, AudioProcessorBase duckingSettings) {
        super("AudioRenderer");

        // A track is built only when no ducking settings are given, so the ducking path has no
        // audible output and measures position by bytes written.
        if (createTrack && duckingSettings == null) {
            final int audioChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            final int bufferSize = AudioTrack.getMinBufferSize(48000, audioChannelConfig, audioEncoding);
            // 19200 bytes is 100 ms at 48000 Hz × 2 channels × 2 bytes (192000 bytes per second),
            // used when the platform minimum is smaller.
            final int trackBufferSize = Math.max(bufferSize, 19200);

            try {
                track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, audioChannelConfig, audioEncoding, trackBufferSize, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException exception) {
                // Rethrows with the computed minimum buffer size appended, keeping the original
                // exception as the cause.
                String message = exception.getLocalizedMessage() + ": " + bufferSize;
                throw new IllegalArgumentException(message, exception);
            }
        }

        if (duckingSettings != null) {
            this.duckingSettings = duckingSettings;
            this.effectModule = null;

            if (duckingSettings instanceof AudioProcessorBase.AudioDuckingDetection) {
                AudioProcessorBase.AudioDuckingDetection module = (AudioProcessorBase.AudioDuckingDetection) duckingSettings;
                // Sensitivity is read under the module's own lock so a concurrent writer cannot
                // change it mid-read.
                ReentrantLock moduleLock = module.lock;
                moduleLock.lock();
                int sensitivity;
                try {
                    sensitivity = module.sensitivity;
                } finally {
                    moduleLock.unlock();
                }
                AudEffect ducking = new AudioDucking();
                this.effectModule = new AudioEffectProcessor(ducking, false);
                this.effectModule.setFormat(48000, 2, 16);
                this.effectModule.initialize();
                // Parameter 1 gets the inverted sensitivity, e.g. sensitivity 30 gives 70.
                ducking.setParam(1, 100 - sensitivity);
                // Field initializers have already run, so baseTimeUs is still 0 here and parameter
                // 0 is set to 0.
                ducking.setParam(0, this.baseTimeUs / 1000);
            }

            // pendingBuffer exists only alongside an effect module; settings of any other type
            // leave both null.
            if (this.effectModule != null) {
                this.pendingBuffer = new AudioBuffer();
                this.effectInitialized = false;
            }
        }

        this.listener = listener;
    }

    public final void logError(String format, Object... args) {
        Log.e("i", String.format(Locale.US, "[AudioRenderer " + this.hashCode() + "] " + format, args));
    }

    /**
     * Each call flushes the effect, but detected ranges are read only on the first call, guarded
     * by effectInitialized. No ranges leaves target.duckingInfo null; otherwise start and end
     * times are copied index by index into a new DuckingInfo.
     */
    public final void applyDucking() {
        if (this.effectModule != null) {
            this.effectModule.flush();
        } else
            return;
        if (!this.effectInitialized) {
            if (this.effectModule.effect instanceof AudioDucking) {
                AudioDucking ducking = (AudioDucking) this.effectModule.effect;
                AudioProcessorBase.AudioDuckingDetection target = (AudioProcessorBase.AudioDuckingDetection) this.duckingSettings;
                int numTracks = ducking.getParam(2, 0);
                AudioDucking.DuckingInfo info = new AudioDucking.DuckingInfo(numTracks);
                ducking.getInfo(info);
                if (numTracks > 0) {
                    target.duckingInfo = new AudioDucking.DuckingInfo(numTracks);
                    for (int index = 0; index < numTracks; index++) {
                        target.duckingInfo.startTimeMilliSec[index] = info.startTimeMilliSec[index];
                        target.duckingInfo.endTimeMilliSec[index] = info.endTimeMilliSec[index];
                    }
                } else {
                    target.duckingInfo = null;
                }
            }
            this.effectInitialized = true;
        }
    }

    /**
     * Uses the track's head position in frames when a track exists, e.g. 24000 frames / 48000 Hz
     * gives baseTimeUs + 500000 µs. Any error, such as a failing track call, yields 0.
     */
    public final synchronized long getPlaybackPositionUs() {
        try {
            if (track != null) {
                return this.baseTimeUs + (long) ((double) track.getPlaybackHeadPosition() / track.getSampleRate() * 1000000);
            } else {
                // 2 channels * 48000 Hz * 2 bytes per sample
                int bytesPerSecond = 2 * 48000 * 2;
                // Example: 96000 bytes written gives 1000000 × 96000 / 192000 = 500000 µs past
                // baseTimeUs.
                return this.baseTimeUs + (1000000L * this.writtenBytes) / bytesPerSecond;
            }
        } catch (Throwable exception) {
            return 0;
        }
    }

    /**
     * Every state change takes this object's monitor and then lock, in that order; run() takes
     * only lock, so the two never wait on each other in reverse.
     */
    public final synchronized void pause() {
        synchronized (lock) {
            playState = AudioTrack.PLAYSTATE_PAUSED;
            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.pause();
            }
        }
    }

    public final synchronized void play() {
        synchronized (lock) {
            playState = AudioTrack.PLAYSTATE_PLAYING;
            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.play();
            }
            // Wakes run() out of its wait so it starts pulling buffers again.
            lock.notifyAll();
        }
    }

    public final synchronized void release() {
        // Set before taking lock so the run loop sees it as soon as it is woken by the notifyAll
        // below.
        stopped = true;
        synchronized (lock) {
            stopPlayback();
            if (track != null) {
                track.release();
                track = null;
            }
            if (effectModule != null) {
                effectModule.release();
                effectModule = null;
                pendingBuffer = null;
            }
            lock.notifyAll();
        }
    }

    public final synchronized void stopPlayback() {
        synchronized (lock) {
            playState = AudioTrack.PLAYSTATE_STOPPED;
            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                // Pausing before flushing lets flush discard data queued in the track that has not
                // been played yet.
                track.pause();
                track.flush();
            }
        }
    }

    @Override
    public final void run() {
        AudioBuffer sBuffer;
        while (!stopped) {
            synchronized (lock) {
                // Blocks until play() or release(); an interrupt is logged, then the loop waits
                // again. The interrupt flag is not restored, as a set flag would make every
                // following wait throw at once and the loop spin.
                while (playState == AudioTrack.PLAYSTATE_PAUSED || playState == AudioTrack.PLAYSTATE_STOPPED) {
                    if (stopped) break;
                    try {
                        lock.wait();
                    } catch (InterruptedException exception) {
                        logError("getAudioBuffer(), Interrupted! (exception %s)", exception.getMessage());
                    }
                }
            }
            if (stopped) break;
            // Called outside lock so the listener can block without holding up play, pause or
            // release; a null result just loops again.
            sBuffer = listener.onGetBuffer();
            if (sBuffer == null) continue;
            if (sBuffer.getBuffer() == null) {
                // A buffer with no payload but the end-of-stream flag records the end time to wait
                // for.
                if ((sBuffer.markIndex & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    eosPositionUs = sBuffer.timestampUs;
                    eosReceived = true;
                }
                if (eosReceived) {
                    int retryCnt = 0;
                    while (true) {
                        // Polls every 10 ms until the position reaches the end time. The 21st
                        // sleep, about 210 ms in all, forces completion. An exception during sleep
                        // ends the wait without notifying the listener.
                        if (getPlaybackPositionUs() >= eosPositionUs) {
                            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                                track.pause();
                            }
                            listener.onPlaybackComplete();
                            break;
                        }
                        try {
                            Thread.sleep(10);
                            if (++retryCnt > 20) {
                                logError("EOS received, waiting timeout, forced stop");
                                if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                                    track.pause();
                                }
                                listener.onPlaybackComplete();
                                break;
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                            break;
                        }
                    }
                }
            }
            try {
                int size = sBuffer.getReadableSize();
                // Data carrying the end-of-stream flag records its timestamp; if it holds no
                // bytes, completion is reported at once.
                if ((sBuffer.markIndex & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    eosPositionUs = sBuffer.timestampUs;
                    eosReceived = true;
                    if (size == 0) {
                        getPlaybackPositionUs();
                        listener.onPlaybackComplete();
                    }
                } else if (eosReceived && size > 0) {
                    eosReceived = false;
                    eosPositionUs = -1;
                }
                if (track != null) {
                    // Writes from the buffer's backing array starting at its read offset, so the
                    // buffer must be array-backed.
                    track.write(sBuffer.getBuffer().array(), sBuffer.getReadOffset(), size);
                } else if (effectModule != null) {
                    pendingBuffer.writeFromByteBuffer(sBuffer.getBuffer(), size, sBuffer.timestampUs);
                    // The effect processes pendingBuffer in place with no output buffer;
                    // eosReceived marks the final chunk so the ranges can be collected right
                    // after.
                    effectModule.process(pendingBuffer, pendingBuffer.getReadableSize(), null, eosReceived);
                    if (eosReceived) {
                        applyDucking();
                    }
                }
                sBuffer.consume(size);
                // An int counter: at 192000 bytes per second it passes Integer.MAX_VALUE after
                // about 11184 seconds.
                writtenBytes += size;
            } catch (Exception exception) {
                String message = exception.getMessage();
                Log.e("i", String.format(Locale.US, "[AudioRenderer " + this.hashCode() + "] " + "render write exception: %s", message), exception);
            }
        }
    }
}
