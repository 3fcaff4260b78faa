/*
 * Wraps one audio post-processing step as an AudioIterator module. The constructor reads the type
 * from an AudioPostProcessing and picks the matching processor. Up to two upstream modules are
 * attached by order, and processed audio is exposed through a single AudioBuffer.
 */
package com.torletro.cesar.renderengine.audio;

import com.torletro.audio.AIDenoisePostProcess;
import com.torletro.audio.DenoisePostProcess;
import com.torletro.audio.DewindPostProcess;
import com.torletro.audio.SpeechEnhancePostProcess;

import app.audio.AudioPostProcessing;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPostProcessWrapper implements AudioIterator.AudioModule {
    public final int mode;
    public DenoisePostProcess denoiser;
    public AudioIterator.AudioModule firstInputModule;
    public AudioIterator.AudioModule secondInputModule;
    public AudioBuffer outputBuffer = null;
    public ByteBuffer inputBuffer = null;
    public ByteBuffer tempBuffer = null;
    public int lastIndex = -1;
    // Whether the denoiser took the stream's format; set by the iterator when it sets the format.
    public boolean formatSupported = false;

    public AudioPostProcessWrapper(AudioPostProcessing audioPostProcessing) {
        // The type is read while holding the lock the settings object exposes; a type outside 1 to
        // 4 leaves denoiser null.
        ReentrantLock lock = audioPostProcessing.lock;
        lock.lock();
        int type;
        try {
            type = audioPostProcessing.type;
        } finally {
            lock.unlock();
        }
        this.mode = type;
        // 2: AI denoise, 1: denoise, 4: dewind, 3: speech enhance
        if (2 == mode) {
            denoiser = new AIDenoisePostProcess();
        } else if (1 == mode) {
            denoiser = new DenoisePostProcess();
        } else if (4 == mode) {
            denoiser = new DewindPostProcess();
        } else if (3 == mode) {
            denoiser = new SpeechEnhancePostProcess();
        }
        outputBuffer = new AudioBuffer();
    }

    /**
     * Accepts order 0 as the first input and order 1 as the second; any other order returns false
     * and stores nothing.
     */
    @Override
    public final boolean setInputModule(int order, AudioIterator.AudioModule module) {
        if (0 == order) {
            this.firstInputModule = module;
            return true;
        } else if (1 == order) {
            this.secondInputModule = module;
            return true;
        }
        return false;
    }

    @Override
    public final AudioBuffer getOutputBuffer() {
        return outputBuffer;
    }

    @Override
    public final String getIdentification() {
        return "[AudPostProcessWrapper " + hashCode() + "]";
    }
}
