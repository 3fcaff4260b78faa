/*
 * Holds one cut's decoded audio sample and turns it into output-format PCM through a resampler and
 * up to three optional processing stages: time stretch, denoise, and a radio, phone or
 * voice-changer effect. doAudioResample writes into the buffer of the first stage that exists in
 * that order, or straight into audioBuffer when none exist. Each apply method hands its wrapper
 * the buffer of the next existing stage, so the chain ends in audioBuffer. Which stages exist is
 * read again from the cut's first Effect on every apply call, and a stage is rebuilt when that
 * differs from what was last created. The input format (configSourceFormat) drives sample timing
 * and frame counts, while the output format (updateOutputFormat) drives the resampler output, the
 * effects and buffer indexing.
 */
package com.torletro.cesar.renderengine.audio;

import android.util.Log;

import com.torletro.audio.AudEffect;
import com.torletro.audio.PhoneEffect;
import com.torletro.audio.RNNoise;
import com.torletro.audio.RadioEffect;
import com.torletro.audio.TimeStretch;
import com.torletro.audio.VoiceChanger;
import com.torletro.cesar.audiofx.AudioFX;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Effect;
import com.torletro.cesar.util.TimeWarp;

import app.audio.AudioFx;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class AudioCutData {
    private static final String TAG = AudioCutData.class.getSimpleName();
    /**
     * Gate the debug-only log helpers; debugError ignores both flags and always logs.
     */
    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_AUD_EFFECT = false;

    /**
     * Bounds applied to the cut speed only before it reaches TimeStretch in
     * applyTimeStretchEffect, so 10.0 becomes 8.0 and 0.1 becomes 0.125; the resampler path
     * applies no clamp.
     */
    private static final double MIN_SPEED = 0.125;
    private static final double MAX_SPEED = 8.0f;

    //The following part for the voice changer preset param
    private final static float CHILD_PITCH = 10.f;
    private final static float CHILD_TIMBRE = 0.3f;
    /**
     * Used by types 10 and 11 with gender 0, in the same way as the child preset above.
     */
    private final static float CHIPMUNK_1_PITCH = 15.f;
    private final static float CHIPMUNK_1_TIMBRE = 0.1f;
    private final static float CHIPMUNK_2_PITCH = 13.f;
    private final static float CHIPMUNK_2_TIMBRE = 0.1f;

    /**
     * Source of the effect list, time warp, mark times and the file name used in log arguments; it
     * is null after reset(), and from then on any method that builds a log message from it throws.
     */
    private Cut cut = null;
    /**
     * Last buffer of the processing chain, where finished output ends up; updateAudioBufferIndex
     * may replace this reference with a new buffer.
     */
    private AudioBuffer audioBuffer = null;
    /**
     * Only stored and returned by this class.
     */
    private AudioBuffer fixedAudioBuffer = null;
    private AudioResampler resampler = null;
    /**
     * Current decoded sample; setAudioSample derives mSampleStart and mSampleEnd from it.
     */
    private MediaSample.ByteArraySample audioSample = null;

    private AudEffectWrapper audEffect = null;
    private AudEffectWrapper deNoiseEffect = null;
    private AudEffectWrapper timeStretchEffect = null;
    /**
     * 0 means no effect, and 1 to 11 select the presets in createAudEffect; the value stays set
     * even when configuration fails and the wrapper is released.
     */
    private int audEffectType = 0;
    /**
     * These record the last requested on/off state and are compared with the cut's AudioFX in the
     * apply methods; they stay true even if configuration later failed and the wrapper was
     * released.
     */
    private boolean enableTimeStretchEffect = false;
    private boolean enableDeNoise = false;

    /**
     * Input values feed sample duration, frame counts and the resampler input; output values feed
     * the effects, the resampler output and buffer index math; sample sizes are in bytes.
     */
    private int mInSampleRate = 48000, mInChannelCount = 2, mInSampleSize = 2;
    private int mOutSampleRate = 48000, mOutChannelCount = 2, mOutSampleSize = 2;
    /**
     * Presentation range of the current sample in microseconds, or -1 for both when there is no
     * sample.
     */
    private long mSampleStart = -1, mSampleEnd = -1;
    /**
     * Boxed so that setSpeed can compare it with equals; it scales the resampler input rate unless
     * time stretch is on.
     */
    private Double mSpeed = 1.0;
    /**
     * Only stored and returned here.
     */
    private int mMixerId = -1;
    /**
     * True until setAudioSample runs; reuseForCut sets it again when the new cut does not follow
     * the old one.
     */
    private boolean mNeedToSeek;
    /**
     * Passed negated as the second argument to enable(8, ...) on the voice changer and enable(0,
     * ...) on RNNoise and TimeStretch.
     */
    private boolean mIsProduction;

    /**
     * setAudioSample(null) clears mNeedToSeek, so mNeedToSeek must be set to true after that call,
     * not before it.
     */
    public AudioCutData(Cut cut, boolean isProduction) {
        this.cut = cut;
        setAudioBuffer(new AudioBuffer());
        setFixedAudioBuffer(new AudioBuffer());
        setAudioSample(null);
        mNeedToSeek = true;
        mIsProduction = isProduction;
    }

    /**
     * The effect takes bits per sample, so 2 output bytes become 16 bits.
     */
    private void setAudEffectFormat(AudEffect audEffect) {
        debugAudEffect("[AudioCutData %s] setAudEffectFormat(sampleRate %d, channel %d, sampleSize %d)", cut.getMedia().getFileName(),
                mOutSampleRate, mOutChannelCount, mOutSampleSize);
        audEffect.setFormat(mOutSampleRate, mOutChannelCount, mOutSampleSize * 8);
    }

    /**
     * Applies the preset for audEffectType to the current wrapper, which createAudEffect has
     * already matched to the right class; on failure the wrapper is released.
     */
    private void configAudEffect() {
        if (this.audEffect == null) {
            return;
        }
        setAudEffectFormat(audEffect.getAudEffect());
        boolean result = false;
        // Types 1 and 2 pick RadioEffect presets 0 and 1, and types 3 and 4 pick PhoneEffect
        // presets 0 and 1.
        if (1 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(RADIO_OLD_TIME)", cut.getMedia().getFileName());
            result = ((RadioEffect)this.audEffect.getAudEffect()).setPreset(0);
        } else if (2 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(RADIO_OLD_TIME)", cut.getMedia().getFileName());
            result = ((RadioEffect)this.audEffect.getAudEffect()).setPreset(1);
        } else if (3 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_PHONE)", cut.getMedia().getFileName());
            result = ((PhoneEffect)this.audEffect.getAudEffect()).setPreset(0);
        } else if (4 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_PHONE_SPEAKER)", cut.getMedia().getFileName());
            result = ((PhoneEffect)this.audEffect.getAudEffect()).setPreset(1);
        } else if (5 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_MALE)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            // Non-short-circuit & runs every setter even after one fails, so the preset is always
            // fully applied and the result is false if any call failed.
            result = audEffect.enable(0, false)
                    & audEffect.enable(6, false)
                    & audEffect.enable(2, true)
                    & audEffect.enable(8, !mIsProduction)
                    & audEffect.setGender(1);
        } else if (6 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_FEMALE)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            result = audEffect.enable(0, false)
                    & audEffect.enable(6, false)
                    & audEffect.enable(2, true)
                    & audEffect.enable(8, !mIsProduction)
                    & audEffect.setGender(2);
        } else if (7 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_CHILD)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            result = audEffect.enable(0, false)
                    & audEffect.enable(6, false)
                    & audEffect.enable(2, true)
                    & audEffect.enable(8, !mIsProduction)
                    & audEffect.setGender(0)
                    & audEffect.setGenderPitch(CHILD_PITCH)
                    & audEffect.setGenderTimbre(CHILD_TIMBRE);
        } else if (8 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_ROBOT)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            result = audEffect.enable(0, false)
                    & audEffect.enable(2, false)
                    & audEffect.enable(6, true)
                    & audEffect.enable(8, !mIsProduction);
        } else if (9 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_DUCK)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            result = audEffect.enable(2, false)
                    & audEffect.enable(6, false)
                    & audEffect.enable(0, true)
                    & audEffect.enable(8, !mIsProduction);
        } else if (10 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_CHIPMUNK_1)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            result = audEffect.enable(0, false)
                    & audEffect.enable(6, false)
                    & audEffect.enable(2, true)
                    & audEffect.enable(8, !mIsProduction)
                    & audEffect.setGender(0)
                    & audEffect.setGenderPitch(CHIPMUNK_1_PITCH)
                    & audEffect.setGenderTimbre(CHIPMUNK_1_TIMBRE);
        } else if (11 == this.audEffectType) {
            debugAudEffect("[AudioCutData %s] configAudEffect(TYPE_CHIPMUNK_2)", cut.getMedia().getFileName());
            VoiceChanger audEffect = (VoiceChanger)this.audEffect.getAudEffect();
            result = audEffect.enable(0, false)
                    & audEffect.enable(6, false)
                    & audEffect.enable(2, true)
                    & audEffect.enable(8, !mIsProduction)
                    & audEffect.setGender(0)
                    & audEffect.setGenderPitch(CHIPMUNK_2_PITCH)
                    & audEffect.setGenderTimbre(CHIPMUNK_2_TIMBRE);
        }
        // On failure audEffect becomes null but audEffectType keeps its value, so applyAudEffect
        // does not recreate the effect until the requested type changes.
        if (!result) {
            debugError("[AudioCutData %s] configAudEffect(%s), failed to config audEffect",
                    cut.getMedia().getFileName(), this.audEffectType);
            releaseAudEffect();
        } else {
            // Capabilities are queried only on a configured effect.
            audEffect.queryAndSetCapability();
        }
    }

    /**
     * Configures an existing denoise wrapper only while the cut's AudioFX still asks for denoise;
     * otherwise, or if enable fails, the wrapper is released.
     */
    private void configDeNoiseEffect() {
        if (this.deNoiseEffect == null) {
            return;
        }
        setAudEffectFormat(deNoiseEffect.getAudEffect());
        AudioFX audioEffect = getAudioEffect();
        boolean result = false;
        if (audioEffect != null && audioEffect.isDeNoise()) {
            debugAudEffect("[AudioCutData %s] configDeNoiseEffect()", cut.getMedia().getFileName());
            result = ((RNNoise)this.deNoiseEffect.getAudEffect()).enable(0, !mIsProduction);
        }
        if (!result) {
            debugError("[AudioCutData %s] configDeNoiseEffect(), failed to config deNoiseEffect",
                    cut.getMedia().getFileName());
            releaseDeNoiseAudEffect();
        } else {
            deNoiseEffect.queryAndSetCapability();
        }
    }

    /**
     * Same pattern as configDeNoiseEffect, keyed on the AudioFX time-stretch flag.
     */
    private void configTimeStretchEffect() {
        if (this.timeStretchEffect == null) {
            return;
        }
        setAudEffectFormat(timeStretchEffect.getAudEffect());
        AudioFX audioEffect = getAudioEffect();
        boolean result = false;
        if (audioEffect != null && audioEffect.isTimeStretch()) {
            debugAudEffect("[AudioCutData %s] configTimeStretchEffect()", cut.getMedia().getFileName());
            result = ((TimeStretch) this.timeStretchEffect.getAudEffect()).enable(0, !mIsProduction);
        }
        if (!result) {
            debugError("[AudioCutData %s] configTimeStretchEffect(), failed to config timeStretchEffect",
                    cut.getMedia().getFileName());
            releaseTimeStretchEffect();
        } else {
            timeStretchEffect.queryAndSetCapability();
        }
    }

    /**
     * Records the requested type and keeps the current wrapper when it already holds the right
     * effect class, so switching from 5 to 8 reuses the VoiceChanger and only reconfigures it,
     * while switching from 3 to 5 releases the PhoneEffect and creates a VoiceChanger.
     */
    public void createAudEffect(int audioEffectType) {
        if (1 == audioEffectType) {
            this.audEffectType = 1;
            // A wrapper of another effect class is released first, which makes the null check
            // below create the new one.
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof RadioEffect)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(RADIO_AM), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(RADIO_AM), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new RadioEffect());
            }
        } else if (2 == audioEffectType) {
            this.audEffectType = 2;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof RadioEffect)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(RADIO_OLD_TIME), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(RADIO_OLD_TIME), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new RadioEffect());
            }
        } else if (3 == audioEffectType) {
            this.audEffectType = 3;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof PhoneEffect)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(PHONE), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(PHONE), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new PhoneEffect());
            }
        } else if (4 == audioEffectType) {
            this.audEffectType = 4;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof PhoneEffect)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(PHONE_SPEAKER), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(PHONE_SPEAKER), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new PhoneEffect());
            }
        } else if (5 == audioEffectType) {
            this.audEffectType = 5;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(MALE), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(MALE), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else if (6 == audioEffectType) {
            this.audEffectType = 6;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(FEMALE), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(FEMALE), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else if (7 == audioEffectType) {
            this.audEffectType = 7;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(CHILD), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(CHILD), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else if (8 == audioEffectType) {
            this.audEffectType = 8;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(ROBOT), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(ROBOT), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else if (9 == audioEffectType) {
            this.audEffectType = 9;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(DUCK), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(DUCK), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else if (10 == audioEffectType) {
            this.audEffectType = 10;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(CHIPMUNK_1), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(CHIPMUNK_1), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else if (11 == audioEffectType) {
            this.audEffectType = 11;
            if (this.audEffect != null && !(this.audEffect.getAudEffect() instanceof VoiceChanger)) {
                debugAudEffect("[AudioCutData %s] createAudEffect(CHIPMUNK_2), release old AudEffect", cut.getMedia().getFileName());
                releaseAudEffect();
            }
            if (this.audEffect == null) {
                debugAudEffect("[AudioCutData %s] createAudEffect(CHIPMUNK_2), create new AudEffect", cut.getMedia().getFileName());
                this.audEffect = new AudEffectWrapper(new VoiceChanger());
            }
        } else {
            // Any value outside 1 to 11, including 0, removes the effect.
            this.audEffectType = 0;
            debugAudEffect("[AudioCutData %s] createAudEffect(%s), set null AudEffect", cut.getMedia().getFileName(), audioEffectType);
            releaseAudEffect();
        }

        // Format and preset are applied on every call, even when the wrapper was reused.
        if (this.audEffect != null) {
            configAudEffect();
        }
    }

    /**
     * The old wrapper is always released first, so enabling creates a fresh RNNoise every time
     * this is called, and disabling leaves none.
     */
    public void createDeNoiseAudEffect(boolean enable) {
        releaseDeNoiseAudEffect();
        enableDeNoise = enable;
        if (enable && deNoiseEffect == null) {
            debugAudEffect("[AudioCutData %s] createDeNoiseAudEffect, create new AudEffect", cut.getMedia().getFileName());
            deNoiseEffect = new AudEffectWrapper(new RNNoise());
        }
        if (deNoiseEffect != null) {
            configDeNoiseEffect();
        }
    }

    /**
     * As with denoise, every call with enable true builds a new TimeStretch after releasing the
     * old one.
     */
    public void createTimeStretchEffect(boolean enable) {
        releaseTimeStretchEffect();
        enableTimeStretchEffect = enable;
        if (enable && timeStretchEffect == null) {
            debugAudEffect("[AudioCutData %s] createTimeStretchEffect, create new AudEffect", cut.getMedia().getFileName());
            timeStretchEffect = new AudEffectWrapper(new TimeStretch());
        }
        if (timeStretchEffect != null) {
            configTimeStretchEffect();
        }
    }

    /**
     * The new resampler is not configured until configResampler runs through updateOutputFormat or
     * a speed change; doAudioResample uses it without a null check.
     */
    public void createResampler() {
        releaseResampler();
        resampler = new AudioResampler();
    }

    /**
     * Last stage of the chain: it reconciles the effect with the cut's current effect type, then
     * processes with audioBuffer itself.
     */
    public void applyAudEffect() {
        AudioFX audioEffect = getAudioEffect();

        if (audioEffect != null) {
            int effType = audioEffect.getEffectType();
            // If the effect list becomes empty, audioEffect is null and the current effect stays
            // as it is.
            if (audEffectType != effType) {
                debugAudEffect("[AudioCutData %s] applyAudEffect, EffectType change to %s",
                        cut.getMedia().getFileName(), effType);
                createAudEffect(effType);
            }
        }

        if (audEffect == null) {
            return;
        }

        AudioBuffer audBuf = getAudioBuffer();
        if (audBuf == null) {
            debugError("[AudioCutData %s] applyAudEffect, no output buffer", cut.getMedia().getFileName());
            return;
        }

        audEffect.processing(audBuf);
        int audBufSize = audBuf.getReadableSize();
        debugAudEffect("[AudioCutData %s] applyAudEffect, done, size %d", cut.getMedia().getFileName(), audBufSize);
    }

    /**
     * Middle stage: it rebuilds the denoise wrapper only when the requested on/off state changed,
     * pushes the current strength, then processes toward the next stage.
     */
    public void applyDeNoiseEffect() {
        AudioFX audioEffect = getAudioEffect();

        if (audioEffect != null && enableDeNoise != audioEffect.isDeNoise()) {
            boolean enable = audioEffect.isDeNoise();
            debugAudEffect("[AudioCutData %s] applyDeNoiseEffect, DeNoise change to %s",
                    cut.getMedia().getFileName(), enable);
            createDeNoiseAudEffect(enable);
        }

        if (deNoiseEffect == null) {
            return;
        }

        // audioEffect may be null here when a denoise effect was created earlier and the effect
        // list is now empty; the previous strength is then kept.
        if (audioEffect != null && deNoiseEffect.getAudEffect() instanceof RNNoise) {
            ((RNNoise) deNoiseEffect.getAudEffect()).setStrength(audioEffect.getDeNoiseStrength());
        }

        // Resolves to the effect's buffer when that stage exists, otherwise to audioBuffer.
        AudioBuffer audBuf = getNextInputAudioBuf(deNoiseEffect);
        if (audBuf == null) {
            debugError("[AudioCutData %s] applyDeNoiseEffect, no output buffer", cut.getMedia().getFileName());
            return;
        }

        deNoiseEffect.processing(audBuf);
        int audBufSize = audBuf.getReadableSize();
        debugAudEffect("[AudioCutData %s] applyDeNoiseEffect, done, size %d", cut.getMedia().getFileName(), audBufSize);
    }

    /**
     * First stage after resampling: it rebuilds the TimeStretch wrapper if the requested state
     * changed, sets the clamped cut speed on every call, then processes toward the next stage.
     */
    public void applyTimeStretchEffect() {
        AudioFX audioEffect = getAudioEffect();

        if (audioEffect != null && enableTimeStretchEffect != audioEffect.isTimeStretch()) {
            boolean enable = audioEffect.isTimeStretch();
            debugAudEffect("[AudioCutData %s] applyTimeStretchEffect, TimeStretch change to %s",
                    cut.getMedia().getFileName(), enable);
            createTimeStretchEffect(enable);
        }

        if (timeStretchEffect == null) {
            return;
        }

        if (timeStretchEffect.getAudEffect() instanceof TimeStretch) {
            double speed = Math.max(Math.min(cut.getTimeWarp().getSpeed(), MAX_SPEED), MIN_SPEED);
            boolean result = ((TimeStretch) timeStretchEffect.getAudEffect()).setSpeed(speed);
            // Logs through the error log on every call, whether or not the speed was accepted.
            debugError("[AudioCutData %s] set time stretch speed success: %b", cut.getMedia().getFileName(), result);
        }

        // Resolves to the denoise buffer if one exists, otherwise to the effect buffer or
        // audioBuffer.
        AudioBuffer audBuf = getNextInputAudioBuf(timeStretchEffect);
        if (audBuf == null) {
            debugError("[AudioCutData %s] applyTimeStretchEffect, no output buffer", cut.getMedia().getFileName());
            return;
        }
        timeStretchEffect.processing(audBuf);
        int audBufSize = audBuf.getReadableSize();
        debugAudEffect("[AudioCutData %s] applyTimeStretchEffect, done, size %d", cut.getMedia().getFileName(), audBufSize);
    }

    /**
     * Resamples the current sample in up to three segments (ease-in, normal and ease-out), each at
     * its own speed, and writes them in order into the first stage buffer.
     */
    public void doAudioResample() {
        TimeWarp timeWarp = getEaseTimeWarp();
        // Speed 1.0, or no ease at either end, means one speed covers the whole sample, so the
        // simpler single-pass path is used.
        if (Double.valueOf(timeWarp.getSpeed()).equals(1.0) ||
                ((0 == timeWarp.getEaseInDuration()) && (0 == timeWarp.getEaseOutDuration()))) {
            doAudioResampleWithoutEase();
            return;
        }

        AudioBuffer currResamBuf = getResampleBuffer();
        if (currResamBuf == null) {
            debugError("doAudioResample(), no currResamBuf");
            return;
        }

        byte[] dataBuf = null;
        MediaSample.ByteArraySample sample = getAudioSample();
        byte[] sampleBuf = sample.bytes;
        int sampleOffset = sample.info.offset;
        int sampleSize = sample.info.size;
        int sampleBps = mInSampleSize;

        // If the array is exactly size bytes long but shorter than offset plus size, the offset is
        // treated as not applying and reset to 0; otherwise the offset is kept and used in the
        // slicing below.
        if (sampleOffset != 0) {
            int validSize = sampleSize + sampleOffset;
            try {
                if (sampleBuf.length < validSize && sampleBuf.length == sampleSize) {
                    sampleBuf = Arrays.copyOfRange(sampleBuf, 0, sampleSize);
                    sampleOffset = 0;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                String msg = "copyOfRange: " +
                        "length=" + sampleBuf.length +
                        "; from=" + sampleOffset +
                        "; to=" + validSize +
                        "; track=" + sample.trackIndex;
                throw new ArrayIndexOutOfBoundsException(msg);
            }
        }

        // 24-bit input is reduced to 16-bit by keeping the second and third byte of every 3-byte
        // sample, so 9 bytes (3 samples) become 6 bytes; after this step the data starts at offset
        // 0.
        if (sampleBps == 3) {
            int dstBufSize = sampleSize / sampleBps * 2;// get 2 bytes when bytePerSample is 3 bytes
            debugLog("For Sample size %d, update buffer from size %d to %d", sampleBps, sampleSize, dstBufSize);
            dataBuf = new byte[dstBufSize];
            for (int i = 0; i < (sampleSize / sampleBps); ++i) {
                dataBuf[i*2] = sampleBuf[sampleOffset + i*3 + 1];
                dataBuf[i*2 + 1] = sampleBuf[sampleOffset + i*3 + 2];
            }
            sampleOffset = 0;
            sampleSize = dstBufSize;
            sampleBps = 2;
        } else {
            dataBuf = sampleBuf;
        }

        byte[] resample1BufByte, resample2BufByte, resample3BufByte;
        int resample1BufSize, resample2BufSize, resample3BufSize;

        // Frames of the whole sample, for example 4096 bytes / 2 channels / 2 bytes = 1024 frames.
        long totalFrameCount = sampleSize / mInChannelCount / sampleBps;
        long easeInFrameCount = totalFrameCount;
        // Frames before the end of the ease-in zone: with mark-in 0, ease-in media time 500000 us,
        // sample start 480000 us and 48000 Hz this gives 20000 * 48000 / 1000000 = 960 frames,
        // capped at the total.
        if (mSampleStart < cut.getMarkInTime() + timeWarp.getEaseInMediaTime()) {
            easeInFrameCount = (cut.getMarkInTime() + timeWarp.getEaseInMediaTime() - mSampleStart) * mInSampleRate / 1000000;
            if (easeInFrameCount > totalFrameCount) {
                easeInFrameCount = totalFrameCount;
            }
        } else {
            easeInFrameCount = 0;
        }

        long easeOutFrameCount = 0;
        // Frames past the end of the normal-speed zone, counted from there to the sample end and
        // capped at the total.
        if (mSampleEnd > cut.getMarkInTime() + timeWarp.getEaseInMediaTime() + timeWarp.getNormalSpeedMediaTime()) {
            easeOutFrameCount = (mSampleEnd - (cut.getMarkInTime() + timeWarp.getEaseInMediaTime() + timeWarp.getNormalSpeedMediaTime())) * mInSampleRate / 1000000;
            if (easeOutFrameCount > totalFrameCount) {
                easeOutFrameCount = totalFrameCount;
            }
        }

        // Whatever is left after ease-in and ease-out; if those two overlap this goes negative and
        // the normal segment is skipped.
        long normalFrameCount = totalFrameCount - easeInFrameCount - easeOutFrameCount;

        int readBufSize = 0;
        // Segments are read back to back; readBufSize tracks how many input bytes earlier segments
        // took.
        if (easeInFrameCount > 0) {
            setSpeed(timeWarp.getAverageEaseInSpeed());
            int easeInReadBufSize = (int)(easeInFrameCount * mInChannelCount * sampleBps);
            byte[] easeInInputBuf;
            // With offset 0 the whole array is passed and the length argument limits what run
            // reads, which avoids a copy.
            if (sampleOffset == 0) {
                easeInInputBuf = dataBuf;
            } else {
                easeInInputBuf = Arrays.copyOfRange(dataBuf, sampleOffset, sampleOffset + easeInReadBufSize);
            }
            // The estimate only sizes the scratch array; the size run returns is what gets copied
            // out.
            resample1BufSize = resampler.estimateOutputSize(easeInReadBufSize);
            resample1BufByte = new byte[resample1BufSize];
            resample1BufSize = resampler.run(easeInInputBuf, easeInReadBufSize, resample1BufByte);
            readBufSize = easeInReadBufSize;
        } else {
            resample1BufByte = null;
            resample1BufSize = 0;
        }

        if (normalFrameCount > 0) {
            // Each setSpeed with a different value re-initializes the resampler at the new input
            // rate, so segments with different speeds are resampled with separate configurations.
            setSpeed(timeWarp.getSpeed());
            int normalReadBufSize = (int)(normalFrameCount * mInChannelCount * sampleBps);
            byte[] normalInputBuf = Arrays.copyOfRange(dataBuf, sampleOffset + readBufSize, sampleOffset + readBufSize + normalReadBufSize);
            resample2BufSize = resampler.estimateOutputSize(normalReadBufSize);
            resample2BufByte = new byte[resample2BufSize];
            resample2BufSize = resampler.run(normalInputBuf, normalReadBufSize, resample2BufByte);
            readBufSize += normalReadBufSize;
        } else {
            resample2BufByte = null;
            resample2BufSize = 0;
        }

        if (easeOutFrameCount > 0) {
            setSpeed(timeWarp.getAverageEaseOutSpeed());
            int easeOutReadBufSize = (int)(easeOutFrameCount * mInChannelCount * sampleBps);
            byte[] easeOutInputBuf = Arrays.copyOfRange(dataBuf, sampleOffset + readBufSize, sampleOffset + readBufSize + easeOutReadBufSize);
            resample3BufSize = resampler.estimateOutputSize(easeOutReadBufSize);
            resample3BufByte = new byte[resample3BufSize];
            resample3BufSize = resampler.run(easeOutInputBuf, easeOutReadBufSize, resample3BufByte);
        } else {
            resample3BufByte = null;
            resample3BufSize = 0;
        }

        // The buffer is grown once to fit all three outputs, then the non-empty ones are copied in
        // ease-in, normal, ease-out order.
        int totalCopySize = resample1BufSize + resample2BufSize + resample3BufSize;
        if (currResamBuf.getWritableSize() < totalCopySize) {
            currResamBuf.reallocateBuffer(totalCopySize);
        }
        if (resample1BufSize > 0) {
            currResamBuf.copyFrom(0, resample1BufSize, -1L, resample1BufByte);
        }
        if (resample2BufSize > 0) {
            currResamBuf.copyFrom(0, resample2BufSize, -1L, resample2BufByte);
        }
        if (resample3BufSize > 0) {
            currResamBuf.copyFrom(0, resample3BufSize, -1L, resample3BufByte);
        }
        debugLog("doAudioResample, size %d (%d, %d, %d)", totalCopySize, resample1BufSize, resample2BufSize, resample3BufSize);
    }

    /**
     * Single-speed path: it takes the cut's current speed, normalizes offset and bit depth,
     * resamples once and copies the result into the first stage buffer.
     */
    private void doAudioResampleWithoutEase() {
        AudioBuffer currResamBuf = getResampleBuffer();
        if (currResamBuf == null) {
            debugError("doAudioResampleWithoutEase(), no currResamBuf");
            return;
        }

        byte[] dstBuf = null;
        MediaSample.ByteArraySample sample = getAudioSample();

        //use the latest timeWarp speed before resampling
        setSpeed(cut.getTimeWarp().getSpeed());

        byte[] dataBuf = sample.bytes;
        int dataOffset = sample.info.offset;
        int dataSize = sample.info.size;
        int dataBps = mInSampleSize;

        // Either branch leaves the data at offset 0: the first keeps the leading size bytes, and
        // the second slices offset to offset plus size.
        if (dataOffset != 0) {
            int validSize = dataSize + dataOffset;
            try{
                if (dataBuf.length < validSize && dataBuf.length == dataSize) {
                    dataBuf = Arrays.copyOfRange(dataBuf, 0, dataSize);
                    dataOffset = 0;
                } else {
                    dataBuf = Arrays.copyOfRange(dataBuf, dataOffset, validSize);
                    dataOffset = 0;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                String msg = "copyOfRange: " +
                        "length=" + dataBuf.length +
                        "; from=" + dataOffset +
                        "; to=" + validSize +
                        "; track=" + sample.trackIndex;
                throw new ArrayIndexOutOfBoundsException(msg);
            }
        }

        // Same 24-to-16-bit reduction as in doAudioResample.
        if (dataBps == 3) {
            int dstBufSize = dataSize/dataBps*2;// get 2 bytes when bytePerSample is 3 bytes
            debugLog("For Sample size %d, update buffer from size %d to %d", dataBps, dataSize, dstBufSize);
            dstBuf = new byte[dstBufSize];
            for (int i = 0; i < (dataSize / dataBps); ++i) {
                dstBuf[i*2] = dataBuf[dataOffset + i*3 + 1];
                dstBuf[i*2 + 1] = dataBuf[dataOffset + i*3 + 2];
            }
            dataOffset = 0;
            dataSize = dstBufSize;
            dataBps = 2;
        } else {
            dstBuf = dataBuf;
        }
        // Scratch array sized from the resampler estimate; the clamp below keeps the copy within
        // it.
        int estimateOutSize = resampler.estimateOutputSize(dataSize);
        byte[] resampleBufByte = new byte[estimateOutSize];
        int resampleBufSize = resampler.run(dstBuf, dataSize, resampleBufByte);
        // The resampler may report more than the estimate; the reported length is clamped to the
        // array length before copying out.
        if (resampleBufSize > estimateOutSize) {
            debugLog("Size is larger than expected: %d > %d. Reduce to expected value", resampleBufSize, estimateOutSize);
            resampleBufSize = estimateOutSize;
        }
        // The stage buffer only grows, and only when the result does not fit.
        if (currResamBuf.getWritableSize() < resampleBufSize) {
            currResamBuf.reallocateBuffer(resampleBufSize);
        }
        currResamBuf.copyFrom(0, resampleBufSize, -1L, resampleBufByte);
        debugLog("doAudioResampleWithoutEase, out size %d", resampleBufSize);
    }

    /**
     * Stores the mixer's output format and always rebuilds the resampler configuration.
     */
    public void updateOutputFormat(AudioIteratorConfig config) {
        boolean formatChanged = false;
        if (mOutSampleRate != config.outputSampleRate ||
                mOutChannelCount != config.outputChannelCount ||
                mOutSampleSize != config.outputSampleSize) {
            formatChanged = true;
        }
        mOutSampleRate = config.outputSampleRate;
        mOutChannelCount = config.outputChannelCount;
        mOutSampleSize = config.outputSampleSize;
        debugAudEffect("[AudioCutData %s] updateOutputFormat(sampleRate %d, channel %d, sampleSize %d), formatChanged %b",
                cut.getMedia().getFileName(), mOutSampleRate, mOutChannelCount, mOutSampleSize, formatChanged);

        // resampler is configured and created with input/output format
        // if any of format changed, the resampler is out-dated
        configResampler();
        // Effects are reconfigured only on a real change, because reconfiguring reapplies presets
        // and capabilities.
        if (formatChanged) {
            configAudEffect();
            configDeNoiseEffect();
            configTimeStretchEffect();
        }
    }

    /**
     * Aligns audioBuffer with a requested playback time given in microseconds, measured against
     * the start of the current sample.
     */
    public void updateAudioBufferIndex(long timeUS) {
        if (-1 == mSampleStart || -1 == mSampleEnd) {
            debugLog("updateAudioBufferIndex(%d) for %s: No valid sample, ignored", timeUS, cut);
            return;
        }
        long diffUS = timeUS - mSampleStart;
        long sampleDurUS = mSampleEnd - mSampleStart;
        // Requests more than one sample duration away from the start, in either direction, are
        // ignored; for example, with a 21333 us sample, a diff of 30000 is skipped.
        if (diffUS > sampleDurUS || diffUS < -sampleDurUS) {
            debugLog("updateAudioBufferIndex(%d) for %s: too large diff %d, ignored", timeUS, cut, diffUS);
            return;
        }

        debugLog("updateAudioBufferIndex(%d) for %s: sample range (%d ~ %d)", timeUS, cut, mSampleStart, mSampleEnd);
        if (diffUS >= 0) {
            // Positive offset skips ahead: 10000 us at 48000 Hz is 480 frames, which at 2 channels
            // and 2 bytes is a read index of 1920.
            int diffFrame = (int) (diffUS * mOutSampleRate / 1000000);
            int idx = diffFrame * mOutChannelCount * mOutSampleSize;
            audioBuffer.readIndex = idx;
            debugLog("updateAudioBufferIndex(%d) for %s: update audioBuffer index to %d, by time %d (diff %d)",
                    timeUS, cut, idx, timeUS, diffUS);
        } else if (diffUS < 0){
            // Negative offset makes the buffer longer at the front: a new buffer is allocated with
            // removeSize bytes ahead of the existing readable data, and reading starts from 0.
            int removeFrame = (int)(-diffUS * mOutSampleRate / 1000000);
            int removeSize = removeFrame * mOutChannelCount * mOutSampleSize;
            int originSize = audioBuffer.getReadableSize();
            AudioBuffer audioBuf = new AudioBuffer();
            audioBuf.allocate(removeSize + originSize);
            audioBuf.setWriteIndex(removeSize);
            audioBuf.transferFrom(audioBuffer, originSize);
            audioBuf.readIndex = 0;
            // The old buffer object is replaced, so any reference held elsewhere no longer points
            // at the live buffer.
            audioBuffer = audioBuf;
            debugLog("updateAudioBufferIndex(%d) for %s: update audioBuffer size from %d to %d, by time %d (diff %d)",
                    timeUS, cut, originSize, audioBuffer.getReadableSize(), timeUS, diffUS);
        }
    }

    /**
     * Accepts times within one sample duration either side of the sample; for start 1000000 and
     * end 1021333 that is 978667 up to, but not including, 1042666.
     */
    public boolean inSampleRange(long timeUS) {
        if (audioSample == null) {
            return false;
        }
        long stStart = mSampleStart;
        long stEnd = mSampleEnd;
        long stDur = stEnd - stStart;

        return (timeUS >= (stStart - stDur) && timeUS < (stEnd + stDur));
    }

    /**
     * Clears the cut, the output buffer and the sample; the resampler and effects stay until
     * release().
     */
    private void reset() {
        debugLog("reset()");
        cut = null;
        setAudioBuffer(null);
        setAudioSample(null);
    }

    /**
     * After this the instance holds no cut, so it cannot be used again.
     */
    public void release() {
        debugLog("release()");
        reset();
        releaseResampler();
        releaseTimeStretchEffect();
        releaseAudEffect();
        releaseDeNoiseAudEffect();
    }

    /**
     * Clears each stage's internal buffer but leaves the resampler and audioBuffer alone.
     */
    public void resetAudEffectBuffer() {
        if (timeStretchEffect != null) {
            timeStretchEffect.resetAudioBuffer();
        }
        if (audEffect != null) {
            audEffect.resetAudioBuffer();
        }
        if (deNoiseEffect != null) {
            deNoiseEffect.resetAudioBuffer();
        }
    }

    /**
     * Rebuilds the resampler from the current input format, speed and output format; the log
     * arguments read cut, so cut must be non-null even with logging off.
     */
    private void configResampler() {
        if (resampler == null) {
            return;
        }
        debugLog("AudioCutData %s: init resampler as in(%d, %d, %d), speed %f, out(%d, %d, %d)",
                cut.getMedia().getFileName(), mInSampleRate, mInChannelCount, mInSampleSize, mSpeed,
                mOutSampleRate, mOutChannelCount, mOutSampleSize);
        AudioFX audioEffect = getAudioEffect();
        // With time stretch on, speed is left to the TimeStretch stage; otherwise speed is folded
        // into the input rate, so 48000 at speed 0.5 is read as 24000.
        int inputSampleRate = (audioEffect != null && audioEffect.isTimeStretch()) ?
                mInSampleRate :
                (int) (mInSampleRate * mSpeed);
        // Clears the two low bits, for example 44100 * 1.5 = 66150 becomes 66148.
        inputSampleRate &= (~3);//make input sample rate be multiple of 4
        resampler.setInFreq(inputSampleRate);
        resampler.setInCh(mInChannelCount);
        // Always 2 bytes, because the resample paths reduce 24-bit input to 16-bit before running.
        resampler.setInByPS(2);
        resampler.setOutFreq(mOutSampleRate);
        resampler.setOutCh(mOutChannelCount);
        resampler.setOutByPS(mOutSampleSize);
        resampler.init();
    }

    private void releaseResampler() {
        if (resampler != null) {
            resampler.release();
            resampler = null;
        }
    }

    private void releaseAudEffect() {
        if (audEffect != null) {
            audEffect.release();
            audEffect = null;
        }
    }

    private void releaseDeNoiseAudEffect() {
        if (deNoiseEffect != null) {
            deNoiseEffect.release();
            deNoiseEffect = null;
        }
    }

    private void releaseTimeStretchEffect() {
        if (timeStretchEffect != null) {
            timeStretchEffect.release();
            timeStretchEffect = null;
        }
    }

    /**
     * Returns the buffer of the stage after the given one: after time stretch comes denoise if
     * present, and otherwise (and after denoise) the effect buffer, falling back to audioBuffer.
     */
    private AudioBuffer getNextInputAudioBuf(AudEffectWrapper currAudEffect) {
        AudioBuffer currInput = null;
        if (currAudEffect == timeStretchEffect) {
            if (deNoiseEffect != null) {
                return deNoiseEffect.getAudBuffer();
            }
        }
        if (audEffect != null) {
            currInput = audEffect.getAudBuffer();
        } else {
            currInput = getAudioBuffer();
        }
        return currInput;
    }

    /**
     * Returns the buffer of the first existing stage, checked in the order time stretch, denoise,
     * effect; with no stages, resampled data goes straight to audioBuffer.
     */
    private AudioBuffer getResampleBuffer() {
        if (timeStretchEffect == null && audEffect == null && deNoiseEffect == null) {
            debugLog("getResampleBuffer(), use audioBuffer [%d]", audioBuffer != null ? audioBuffer.hashCode() : -1);
            return audioBuffer;
        } else if (timeStretchEffect != null) {
            AudioBuffer currBuf = timeStretchEffect.getAudBuffer();
            debugLog("getResampleBuffer(), use TimeStretch Buffer [%d]", currBuf != null ? timeStretchEffect.getAudBuffer().hashCode() : -1);
            return timeStretchEffect.getAudBuffer();
        } else if (deNoiseEffect != null) {
            AudioBuffer currBuf = deNoiseEffect.getAudBuffer();
            debugLog("getResampleBuffer(), use DeNoise Buffer [%d]", currBuf != null ? deNoiseEffect.getAudBuffer().hashCode() : -1);
            return deNoiseEffect.getAudBuffer();
        } else {
            AudioBuffer currBuf = audEffect.getAudBuffer();
            debugLog("getResampleBuffer(), use Effect Buffer [%d]", currBuf != null ? audEffect.getAudBuffer().hashCode() : -1);
            return audEffect.getAudBuffer();
        }
    }

    /**
     * Arguments are evaluated by the caller even when the flag is off; only the formatting is
     * skipped.
     */
    private static void debugLog(String format, Object... args) {
        if (DEBUG_LOG) Log.d(TAG, String.format(Locale.US, format, args));
    }

    private static  void debugAudEffect(String format, Object... args) {
        if (DEBUG_AUD_EFFECT) Log.d(TAG, String.format(Locale.US, format, args));
    }

    private static void debugError(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }

    public Cut getCut() {
        return cut;
    }

    /**
     * Requests a seek when the new cut is a different cut and does not start where the old one
     * ended; for example, an old mark-out of 5000000 and a new mark-in of 5000000 leave the flag
     * unchanged.
     */
    public void reuseForCut(Cut cut) {
        if (!cut.equals(this.cut) && this.cut.getMarkOutTime() != cut.getMarkInTime()) {
            mNeedToSeek = true;
        }
        this.cut = cut;
    }

    public AudioBuffer getAudioBuffer() {
        return audioBuffer;
    }

    public void setAudioBuffer(AudioBuffer audioBuffer) {
        this.audioBuffer = audioBuffer;
    }

    public AudioBuffer getFixedAudioBuffer() {
        return fixedAudioBuffer;
    }

    public void setFixedAudioBuffer(AudioBuffer audioBuffer) {
        this.fixedAudioBuffer = audioBuffer;
    }

    public AudioResampler getResampler() {
        return resampler;
    }

    public long getSampleStart() {
        return mSampleStart;
    }

    public long getSampleEnd() {
        return mSampleEnd;
    }

    /**
     * Duration comes from the input format: 4096 bytes at 48000 Hz, 2 channels and 2 bytes gives
     * 4096000000 / 48000 / 2 / 2 = 21333 us, so configSourceFormat should be called first.
     */
    public void setAudioSample(MediaSample.ByteArraySample audioSample) {
        this.audioSample = audioSample;

        if (audioSample != null) {
            mSampleStart = audioSample.info.presentationTimeUs;
            int sampleSize = audioSample.info.size;
            long sampleDurUS = sampleSize * 1000000L / mInSampleRate / mInChannelCount / mInSampleSize;
            mSampleEnd = mSampleStart + sampleDurUS;
            debugLog("AudioCutData %s: audioSample (%d, %d)", cut, mSampleStart, mSampleEnd);
        } else {
            mSampleStart = mSampleEnd = -1;
        }
        // Setting any sample, including null, satisfies a pending seek.
        mNeedToSeek = false;
    }

    public MediaSample.ByteArraySample getAudioSample()
    {
        return audioSample;
    }

    /**
     * Builds a new AudioFX on every call from the first Effect only, and returns null when the
     * list is empty or that effect has no audio settings; fade lengths are end minus start.
     */
    public AudioFX getAudioEffect() {
        List<Effect> effectList = cut.getEffectList();
        if (effectList == null || effectList.size()<=0) {
            return null;
        }
        Effect effect = effectList.get(0);
        AudioFx audioFx = effect.getAudioEffect();
        if (audioFx == null) {
            return null;
        }
        // The cut's effect now keeps these settings in AudioFx: effect type, time stretch
        // (enabled), denoise (prepared) and its strength (mode).
        AudioFX audioEffect = new AudioFX(audioFx.gain, audioFx.fadeInStart, audioFx.fadeInEnd - audioFx.fadeInStart,
                audioFx.fadeOutStart, audioFx.fadeOutEnd - audioFx.fadeOutStart);
        audioEffect.setEffectType(audioFx.effect);
        audioEffect.setTimeStretch(audioFx.isEnabled());
        audioEffect.setDeNoise(audioFx.isPrepared());
        audioEffect.setDeNoiseStrength(audioFx.mode);
        return audioEffect;
    }

    /**
     * The cut's time warp as this class reads it: a constant speed with the cut's ease-in and
     * ease-out, fitted to the cut's duration on the timeline.
     */
    private TimeWarp getEaseTimeWarp() {
        TimeWarp timeWarp = new TimeWarp(cut.getMarkInTime(), cut.getMarkOutTime(), cut.isEaseIn(), cut.isEaseOut());
        timeWarp.setDuration(cut.getEndTime() - cut.getStartTime());
        return timeWarp;
    }

    public AudEffectWrapper getAudEffect() {
        return audEffect;
    }

    public AudEffectWrapper getDeNoiseEffect() {
        return deNoiseEffect;
    }

    public int getAudEffectType() {
        return audEffectType;
    }

    public void setMixerId(int mixerId) {
        mMixerId = mixerId;
    }

    public int getMixerId() {
        return mMixerId;
    }

    /**
     * Reconfigures the resampler only when the value actually changes, so repeated calls with the
     * same speed do not re-initialize it.
     */
    public void setSpeed(Double speed) {
        if (!mSpeed.equals(speed)) {
            mSpeed = speed;
            configResampler();
        }
    }

    /**
     * Only stores the values; they take effect on the next setAudioSample and configResampler.
     */
    public void configSourceFormat(int sampleRate, int channel, int sampleSize) {
        mInSampleRate = sampleRate;
        mInChannelCount = channel;
        mInSampleSize = sampleSize;
    }

    /**
     * Callers check this before feeding samples; it is cleared by setAudioSample.
     */
    public boolean needToSeek() {
        return mNeedToSeek;
    }

    /**
     * These report the last requested state, not whether a configured wrapper currently exists.
     */
    public boolean isTimeStretchEnabled() {
        return enableTimeStretchEffect;
    }

    public boolean isDeNoiseEnabled() {
        return enableDeNoise;
    }
}
