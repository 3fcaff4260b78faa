/*
 * Runs one cut's audio through a chain of modules: the timeline sample buffer, an optional
 * two-input post-process wrapper that also takes pendingTimeline, a TimeStretch stage, an RNNoise
 * stage and a Radio, Phone or VoiceChanger effect. The setters create, configure or drop each
 * stage, and wireModules links the stages that exist and points output at the last one. Callers
 * must call wireModules again after any stage changes. processAudio runs once per pass: it runs
 * the post-process, stretches audio by the cut's time-warp speed slices, syncs each stage with the
 * cut's first AudioFx (rewiring on change) and then processes denoise and the effect. seek feeds
 * samples and updates the range checked by isInRange.
 */
package com.torletro.cesar.renderengine.audio;

import android.util.Log;

import com.torletro.audio.AudEffect;
import com.torletro.audio.DewindPostProcess;
import com.torletro.audio.PhoneEffect;
import com.torletro.audio.RNNoise;
import com.torletro.audio.RadioEffect;
import com.torletro.audio.TimeStretch;
import com.torletro.audio.VoiceChanger;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Effect;

import app.audio.AudioFx;
import app.audio.AudioPostProcessing;
import app.effect.TimeWarp;

import util.PathUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Processes the audio of a single cut.
 */
public class AudioCutProcessor {
    /**
     * getEffectConfig, setTimeStretch and processAudio dereference this without a null check, so
     * they must not run after release sets it to null.
     */
    public Cut cut = null;
    /**
     * Stays null until wireModules runs; getOutputBuffer returns null while it is null.
     */
    public AudioIterator.AudioModule output = null;
    public AudioBuffer record_output = null;
    /**
     * Head of the chain and the default target of seek; release nulls it, so seek fails
     * afterwards.
     */
    public AudioSampleBuffer timeline = new AudioSampleBuffer();
    /**
     * -1 marks an unset bound; isInRange returns false while either bound is -1.
     */
    public long rangeStart = -1L;
    public long rangeEnd = -1L;
    /**
     * When non-null, seek calls with isCross set go to pendingTimeline instead of timeline.
     */
    public Cut nextCut = null;
    /**
     * Its getParams values become the leading arguments of the denoiser's processFrame; the
     * post-process block in processAudio runs only when both this and deNoiseFx are set.
     */
    public AudioPostProcessing effect = null;
    /**
     * Wired as the second input of deNoiseFx; seek fills it only for cross samples.
     */
    public AudioSampleBuffer pendingTimeline = null;
    public AudioPostProcessWrapper deNoiseFx = null;
    /**
     * Each processor is null while its stage is off; wireModules chains them as time stretch, then
     * denoise, then audio effect.
     */
    public AudioEffectProcessor audEffectFx, deNoiseEffectFx, timeStretchFx;
    /**
     * 0 means no effect, 1–2 use RadioEffect, 3–4 PhoneEffect and 5–24 VoiceChanger; processAudio
     * compares it with AudioFx.effect to detect a change.
     */
    public int audEffectType = 0;
    /**
     * These two flags record the last value passed to setTimeStretch and setDeNoise, so
     * processAudio can spot a change in AudioFx.
     */
    public boolean timeStretchEnabled = false;
    public boolean deNoiseEnabled = false;
    /**
     * These three values reach every effect through initEffect; sampleSize is in bytes.
     */
    public int sampleRate = 48000;
    public int channelCount = 2;
    public int sampleSize = 2;

    public int lastEffectIndex = -1;
    public boolean configPending;
    /**
     * Its negation is sent as parameter 8 to VoiceChanger and as parameter 0 to RNNoise and
     * TimeStretch.
     */
    public final boolean normalVoice;

    /**
     * Starts with every processor null, so output is null until a setter and wireModules run.
     */
    public AudioCutProcessor(Cut cut, boolean normalVoice) {
        this.cut = cut;
        this.record_output = new AudioBuffer();
        this.audEffectFx = null;
        this.deNoiseEffectFx = null;
        this.timeStretchFx = null;
        // A null sample with isCross false goes through the timeline branch of seek and sets the
        // initial range.
        seek(null, false);
        // Set after seek because seek clears the flag; it stays true until the next seek.
        configPending = true;
        this.normalVoice = normalVoice;
    }

    /**
     * Sets the format and then the parameters for audEffectType. Any failure, including type 0 or
     * a type outside 1–24 where no branch runs, releases the processor and leaves audEffectFx
     * null.
     */
    public final void configAudEffect() {
        if (null == audEffectFx)
            return;

        boolean success = false;
        initEffect(audEffectFx);
        // The casts rely on setAudioEffect having created the effect class that matches this type;
        // a mismatch would throw ClassCastException.
        if (1 == audEffectType) {
            success = ((RadioEffect) audEffectFx.effect).setParam(0, 0);
        } else if (2 == audEffectType) {
            success = ((RadioEffect) audEffectFx.effect).setParam(0, 1);
        } else if (3 == audEffectType) {
            success = ((PhoneEffect) audEffectFx.effect).setParam(0, 0);
        } else if (4 == audEffectType) {
            success = ((PhoneEffect) audEffectFx.effect).setParam(0, 1);
        } else if (5 == audEffectType) {
            // Each voice-changer branch resets the effect first, then sets parameter 8 from
            // normalVoice and that preset's own parameters.
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            // Non-short-circuit & lets every setParam run even after one fails, and success is
            // true only if all of them return true.
            success = fx.setParam(2, true)
                    & fx.setParam(8, !normalVoice)
                    & fx.setParam(5, 5);
        } else if (6 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(2, true)
                    & fx.setParam(8, !normalVoice)
                    & fx.setParam(5, 6);
        } else if (7 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(2, true)
                    & fx.setParam(8, !normalVoice)
                    & fx.setParam(5, 4)
                    & fx.setParam(3, 10.0F)
                    & fx.setParam(4, 0.3F);
        } else if (8 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(6, true)
                    & fx.setParam(8, !normalVoice);
        } else if (9 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(0, true)
                    & fx.setParam(8, !normalVoice);
        } else if (10 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(2, true)
                    & fx.setParam(8, !normalVoice)
                    & fx.setParam(5, 4)
                    & fx.setParam(3, 15.0F)
                    & fx.setParam(4, 0.1F);
        } else if (11 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(2, true)
                    & fx.setParam(8, !normalVoice)
                    & fx.setParam(5, 4)
                    & fx.setParam(3, 13.0F)
                    & fx.setParam(4, 0.1F);
        } else if (12 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(14, true)
                    & fx.setParam(8, !normalVoice);
        } else if (13 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(13, true)
                    & fx.setParam(8, !normalVoice);
        } else if (14 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(15, true)
                    & fx.setParam(8, !normalVoice);
        } else if (15 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(16, true)
                    & fx.setParam(8, !normalVoice);
        } else if (16 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(17, true)
                    & fx.setParam(8, !normalVoice);
        } else if (17 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(18, true)
                    & fx.setParam(8, !normalVoice);
        } else if (18 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(11, true)
                    & fx.setParam(8, !normalVoice);
        } else if (19 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(12, true)
                    & fx.setParam(8, !normalVoice);
        } else if (20 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(9, true)
                    & fx.setParam(8, !normalVoice);
        } else if (21 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(10, true)
                    & fx.setParam(8, !normalVoice);
        } else if (22 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(19, true)
                    & fx.setParam(8, !normalVoice);
        } else if (23 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(20, true)
                    & fx.setParam(8, !normalVoice);
        } else if (24 == audEffectType) {
            VoiceChanger fx = (VoiceChanger) audEffectFx.effect;
            fx.reset();
            success = fx.setParam(2, true)
                    & fx.setParam(8, !normalVoice)
                    & fx.setParam(5, 0)
                    & fx.setParam(3, 11.0F)
                    & fx.setParam(4, 0.5F);
        }

        // On failure the processor is stopped and nulled, but output may still point to it until
        // wireModules runs again.
        if (!success) {
            logError("configAudEffect(%s), failed to config audEffect", audEffectType);

            releaseAudioEffect();
        } else {
            audEffectFx.apply();
        }
    }

    /**
     * Succeeds only when the cut's AudioFx exists and is prepared; otherwise the denoise processor
     * is dropped. For example, an unprepared AudioFx leaves success false and deNoiseEffectFx
     * null.
     */
    public final void configDeNoise() {
        if (null == deNoiseEffectFx)
            return;
        initEffect(deNoiseEffectFx);
        boolean success = false;
        AudioFx audFx = getEffectConfig();
        if (audFx != null && audFx.isPrepared()) {
            success = ((RNNoise) deNoiseEffectFx.effect).setParam(0, !normalVoice);
        }
        if (!success) {
            logError("configDeNoiseEffect(), failed to config deNoiseEffect");

            if (null != deNoiseEffectFx) {
                deNoiseEffectFx.stop();
                deNoiseEffectFx.release();
                deNoiseEffectFx = null;
            }
        } else {
            deNoiseEffectFx.apply();
        }
    }

    /**
     * Chains the modules: timeline, post processing, time stretch, denoise, audio effect.
     */
    public final void wireModules() {
        // Each present stage takes the previous module as input 0, so absent stages are skipped.
        // With only audEffectFx set, the chain is timeline to audEffectFx, and with no stages,
        // output is timeline itself.
        AudioIterator.AudioModule module = timeline;
        if (deNoiseFx != null) {
            deNoiseFx.setInputModule(0, module);
            // pendingTimeline may be null here; processAudio's post-process loop then finds no
            // second buffer and skips.
            deNoiseFx.setInputModule(1, pendingTimeline);
            module = deNoiseFx;
        }
        if (timeStretchFx != null) {
            timeStretchFx.setInputModule(0, module);
            module = timeStretchFx;
        }
        if (deNoiseEffectFx != null) {
            deNoiseEffectFx.setInputModule(0, module);
            module = deNoiseEffectFx;
        }
        if (audEffectFx != null) {
            audEffectFx.setInputModule(0, module);
            module = audEffectFx;
        }
        output = module;
    }

    /**
     * Keeps the current processor when its effect class fits the new type's group and replaces it
     * otherwise. Switching 1 to 2 reuses the RadioEffect; switching 2 to 5 releases it and creates
     * a VoiceChanger. This does not rewire, so callers must call wireModules.
     */
    public final void setAudioEffect(int type) {
        switch (type) {
            case 1:
            case 2:
                audEffectType = type;
                if (audEffectFx != null && !(audEffectFx.effect instanceof RadioEffect)) {
                    releaseAudioEffect();
                }
                if (audEffectFx == null) {
                    audEffectFx = new AudioEffectProcessor(new RadioEffect());
                }
                break;
            case 3:
            case 4:
                audEffectType = type;
                if (audEffectFx != null && !(audEffectFx.effect instanceof PhoneEffect)) {
                    releaseAudioEffect();
                }
                if (audEffectFx == null) {
                    audEffectFx = new AudioEffectProcessor(new PhoneEffect());
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                audEffectType = type;
                if (audEffectFx != null && !(audEffectFx.effect instanceof VoiceChanger)) {
                    releaseAudioEffect();
                }
                if (audEffectFx == null) {
                    audEffectFx = new AudioEffectProcessor(new VoiceChanger());
                }
                break;
            // Covers 0 and every value outside 1–24, leaving no effect stage.
            default:
                audEffectType = 0;
                releaseAudioEffect();
                break;
        }
        // configAudEffect may itself release the processor if a parameter fails.
        if (audEffectFx != null) {
            configAudEffect();
        }
    }

    /**
     * Always discards the current processor, so enabling twice builds a fresh RNNoise;
     * deNoiseEnabled keeps the request even if configDeNoise then drops the stage.
     */
    public final void setDeNoise(boolean enabled) {
        if (null != deNoiseEffectFx) {
            deNoiseEffectFx.stop();
            deNoiseEffectFx.release();
            deNoiseEffectFx = null;
        }
        deNoiseEnabled = enabled;
        if (enabled && deNoiseEffectFx == null) {
            deNoiseEffectFx = new AudioEffectProcessor(new RNNoise());
        }
        if (deNoiseEffectFx != null) {
            configDeNoise();
        }
    }

    /**
     * Always releases the old processor first, so each call configures a new TimeStretch or none.
     */
    public final void setTimeStretch(boolean enabled) {
        releaseTimeStretch();
        timeStretchEnabled = enabled;
        // The processor is created whenever the cut's time warp changes the speed, even if
        // enabled is false. The flag is then passed to the effect as parameter 2.
        if (cut.getTimeWarp().isChangingSpeed() && timeStretchFx == null) {
            timeStretchFx = new AudioEffectProcessor(new TimeStretch());
        }
        AudioEffectProcessor fx = timeStretchFx;
        // Configures the stage only when the cut's time warp created it above.
        if (null != fx && fx.effect instanceof TimeStretch) {
            initEffect(fx);
            AudEffect effect = fx.effect;
            boolean success = false;
            AudioFx audFx = getEffectConfig();
            // Unlike configDeNoise, this needs only an AudioFx to exist, not that it be prepared.
            if (audFx != null) {
                success = effect.setParam(0, !normalVoice)
                        & effect.setParam(2, timeStretchEnabled);
            }
            // Failure releases the stage; the caller must rewire so output no longer points to it.
            if (!success) {
                logError("configTimeStretchEffect(), failed to config timeStretchEffect");

                releaseTimeStretch();
            } else {
                fx.apply();
            }
        }
    }

    /**
     * msg is a String.format pattern filled from o with Locale.US, so numbers print the same on
     * any device locale; the name is null once cut is null.
     */
    public final void logError(String msg, Object... o) {
        String name = null;
        if (null != cut) {
            name = cut.getMedia().getFileName();
        }
        // The message is formatted with o, then prefixed with the cut's file name and this
        // object's hash.
        Log.e("e", PathUtils.newBuilder(
                "[AudioCutData ", name, " ")
                .append(hashCode()).append("] ").append(String.format(Locale.US, msg, o)).toString());

    }

    /**
     * Returns null until wireModules has set output.
     */
    public final AudioBuffer getOutputBuffer() {
        if (null != output) {
            AudioBuffer outputBuf = output.getOutputBuffer();
            outputBuf.hashCode();
            output.getIdentification();
            return outputBuf;
        }

        return null;
    }

    /**
     * Only the first Effect in the cut's list is read; a null or empty list gives null, which
     * turns off every AudioFx check in processAudio.
     */
    public final AudioFx getEffectConfig() {
        List<Effect> effects = cut.getEffectList();
        if (null != effects && effects.size() > 0) {
            return effects.get(0).getAudioEffect();
        }
        return null;
    }

    /**
     * With rangeStart 1,000,000 and rangeEnd 2,000,000, times from 966,667 up to but not including
     * 2,033,333 match; equal or reversed bounds give false.
     */
    public final boolean isInRange(long timeUs) {
        // 33333 us tolerance (one frame at 30 fps) on each side
        if (-1L != rangeStart && -1L != rangeEnd && rangeEnd > rangeStart) {
            return timeUs >= rangeStart - 33333L &&
                    timeUs < rangeEnd + 33333L;
        } else
            return false;
    }

    /**
     * Uses the resampled timestamp as the start, or the raw sample timestamp when it is negative,
     * and treats the buffered duration as the end. For example, end 500,000 and start 200,000
     * gives true.
     */
    public final boolean hasUnreadAudio() {
        long end = timeline.getBufferedDurationUs();
        long start = timeline.resampledBuffer.timestampUs;
        return end - (start < 0L ? timeline.audioSampleBuffer.timestampUs : start) > 0L;
    }

    /**
     * Runs the stages in chain order; resetFlag is passed to the stretch and process calls and
     * also suppresses effect reconfiguration.
     */
    public final void processAudio(boolean resetFlag) {
        long firstAudioBufTS = timeline.resampledBuffer.timestampUs;
        if (firstAudioBufTS < 0L) {
            firstAudioBufTS = timeline.audioSampleBuffer.timestampUs;
        }
        timeline.getBufferedDurationUs();
        if (this.effect != null && this.deNoiseFx != null) {
            int[] params = this.effect.getParams();
            AudioBuffer buf1 = this.deNoiseFx.firstInputModule != null ? this.deNoiseFx.firstInputModule
                    .getOutputBuffer() : null;
            AudioBuffer buf2 = this.deNoiseFx.secondInputModule != null ? this.deNoiseFx.secondInputModule
                    .getOutputBuffer() : null;
            // lastIndex acts as the frame size in bytes; the loop needs both input buffers and a
            // positive size.
            if (buf1 != null && buf2 != null && this.deNoiseFx.lastIndex > 0) {
                int dataLength1 = buf1.getReadableSize();
                int dataLength2 = buf2.getReadableSize();
                int dataLength = Math.min(dataLength1, dataLength2);
                // Handles whole frames from both inputs in step and leaves any shorter remainder
                // for a later call. For example, lastIndex 960 with 2,500 readable bytes in each
                // runs two frames and leaves 580.
                while (dataLength > 0) {
                    long currentTime = buf2.timestampUs;
                    if (dataLength >= this.deNoiseFx.lastIndex) {
                        // do denoise
                        dataLength = this.deNoiseFx.lastIndex;
                        ByteBuffer processBuffer1 = this.deNoiseFx.inputBuffer;
                        // Both scratch buffers are kept on the wrapper across calls and
                        // reallocated only when smaller than a frame.
                        if (processBuffer1 == null
                                || processBuffer1.capacity() < this.deNoiseFx.lastIndex) {
                            processBuffer1 = ByteBuffer.allocateDirect(this.deNoiseFx.lastIndex);
                            this.deNoiseFx.inputBuffer = processBuffer1;
                        }
                        this.deNoiseFx.inputBuffer.arrayOffset();
                        System.arraycopy(buf1.getArray(), buf1.getReadOffset(),
                                this.deNoiseFx.inputBuffer.array(),
                                this.deNoiseFx.inputBuffer.arrayOffset(), dataLength);
                        processBuffer1 = this.deNoiseFx.inputBuffer;
                        ByteBuffer processBuffer2 = this.deNoiseFx.tempBuffer;
                        if (processBuffer2 == null
                                || processBuffer2.capacity() < this.deNoiseFx.lastIndex) {
                            processBuffer2 = ByteBuffer.allocateDirect(this.deNoiseFx.lastIndex);
                            this.deNoiseFx.tempBuffer = processBuffer2;
                        }
                        System.arraycopy(buf2.getArray(), buf2.getReadOffset(),
                                this.deNoiseFx.tempBuffer.array(),
                                this.deNoiseFx.tempBuffer.arrayOffset(), dataLength);
                        processBuffer2 = this.deNoiseFx.tempBuffer;
                        // Dewind takes a third parameter, params[2]; either way the result is read
                        // back from processBuffer1.
                        if (this.deNoiseFx.denoiser instanceof DewindPostProcess) {
                            ((DewindPostProcess) this.deNoiseFx.denoiser)
                                    .processFrame(params[0], params[1], params[2], processBuffer2,
                                            processBuffer1);
                        } else {
                            this.deNoiseFx.denoiser.processFrame(params[0], params[1],
                                    processBuffer2,
                                    processBuffer1);
                        }
                        // Both inputs are consumed by the same length to keep them aligned; the
                        // output takes buf2's timestamp, read before consuming.
                        buf1.consume(dataLength);
                        buf2.consume(dataLength);
                        this.deNoiseFx.outputBuffer.copyFrom(
                                processBuffer1.arrayOffset(), dataLength, currentTime,
                                processBuffer1.array());

                    } else {
                        break;
                    }
                    dataLength1 = buf1.getReadableSize();
                    dataLength2 = buf2.getReadableSize();
                    dataLength = Math.min(dataLength1, dataLength2);
                }
            }
            this.effect.hashCode();
        }
        AudioFx audFx = getEffectConfig();
        // Time stretch follows AudioFx.isEnabled; a change rebuilds the processor and the chain
        // before stretching.
        if (audFx != null && timeStretchEnabled != audFx.isEnabled()) {
            setTimeStretch(audFx.isEnabled());
            wireModules();
        }
        if (timeStretchFx != null) {
            TimeWarp timeWarp = cut.getTimeWarp();
            AudioBuffer inBuf;
            AudioEffectProcessor stretchFx = timeStretchFx;
            // The input module is read while holding the processor's monitor.
            synchronized (stretchFx) {
                AudioIterator.AudioModule inputModule = stretchFx.inputModule;
                inBuf = inputModule != null ? inputModule.getOutputBuffer() : null;
            }
            long length = inBuf.getReadableSize() / sampleSize / sampleSize;
            inBuf.getCurrentTime();
            long inputTime = inBuf.timestampUs;
            boolean hasSpeed;
            // Each pass stretches up to the end of the current speed slice; the loop repeats only
            // when it stopped at a slice boundary.
            do {
                TimeWarp.TimeSection section = timeWarp.currentSection;
                if (section == null || inputTime < section.startMediaTime || inputTime >= section.endMediaTime) {
                    // Move the current section to the one containing inputTime
                    ArrayList sections = timeWarp.sections;
                    // Clamps an out-of-range index back into the list before walking.
                    if (timeWarp.sectionIndex < 0) {
                        timeWarp.sectionIndex = 0;
                        timeWarp.currentSection = (TimeWarp.TimeSection) sections.get(0);
                    } else if (timeWarp.sectionIndex >= sections.size()) {
                        timeWarp.sectionIndex = sections.size() - 1;
                        timeWarp.currentSection = (TimeWarp.TimeSection) sections.get(timeWarp.sectionIndex);
                    }
                    boolean found = false;
                    // Steps one section back or forward until one contains inputTime or the index
                    // leaves the list; at either end currentSection stays on the first or last
                    // section, and the clamp above fixes the index on the next search.
                    do {
                        TimeWarp.TimeSection current = timeWarp.currentSection;
                        if (inputTime < current.startMediaTime) {
                            timeWarp.sectionIndex--;
                            if (timeWarp.sectionIndex >= 0) {
                                timeWarp.currentSection = (TimeWarp.TimeSection) sections.get(timeWarp.sectionIndex);
                            } else {
                                timeWarp.currentSection = (TimeWarp.TimeSection) sections.get(0);
                            }
                        } else if (inputTime >= current.endMediaTime) {
                            timeWarp.sectionIndex++;
                            if (timeWarp.sectionIndex < sections.size()) {
                                timeWarp.currentSection = (TimeWarp.TimeSection) sections.get(timeWarp.sectionIndex);
                            } else {
                                timeWarp.currentSection = (TimeWarp.TimeSection) PathUtils.getFromEnd(1, sections);
                            }
                        } else {
                            found = true;
                        }
                    } while (!found && timeWarp.sectionIndex >= 0 && timeWarp.sectionIndex < sections.size());
                }
                TimeWarp.TimeSection current = timeWarp.currentSection;
                TimeWarp.SpeedSlice slice = null;
                if (current != null) {
                    slice = current.getSpeedSlice(inputTime);
                }
                long outputTime = inBuf.timestampUs;
                // Sample count from the buffer timestamp to the slice end, in microseconds times
                // sampleRate over one million; 20,000 µs left at 48,000 Hz gives 960 samples.
                long processLength = (slice.mediaEnd - outputTime) * sampleRate / 1000000L;
                // If the slice ends before the input runs out, only that part is stretched and the
                // loop goes on at the next slice; otherwise all readable input is taken in one
                // step.
                if (processLength < length && inputTime < slice.mediaEnd) {
                    hasSpeed = true;
                } else {
                    processLength = length;
                    hasSpeed = false;
                }
                if (processLength > 0L) {
                    double lastSpeed = (timeStretchFx != null && timeStretchFx.effect instanceof TimeStretch ?
                            ((TimeStretch) timeStretchFx.effect).getParam(1, -1.0) : -1.0);
                    AudEffect stretchEffect;
                    double speed = slice.speed;
                    // Sets parameter 1 only when the slice speed differs by at least 1e-8 from the
                    // current value; a missing TimeStretch reads as -1.
                    if (!((speed - lastSpeed) < .00000001d)
                            || !((speed - lastSpeed) > -.00000001d)) {
                        if (this.timeStretchFx != null) {
                            stretchEffect = this.timeStretchFx.effect;
                            if (stretchEffect instanceof TimeStretch) {
                                ((TimeStretch) stretchEffect).setParam(1, speed);
                            }
                        }
                        if (this.timeStretchFx != null) {
                            stretchEffect = this.timeStretchFx.effect;
                            if (stretchEffect instanceof TimeStretch) {
                                ((TimeStretch) stretchEffect).getParam(1, -1.0);
                            }
                        }
                    }
                    int sampleLength = inBuf.getReadableSize();
                    AudioEffectProcessor stretcher = this.timeStretchFx;
                    // Converts samples to bytes at two bytes per sample per channel; 960 samples
                    // in stereo is 3,840 bytes.
                    stretcher.stretch(inBuf, (int) (processLength * this.channelCount * 2L),
                            stretcher.getOutputBuffer(), resetFlag, hasSpeed, true);
                    // Bytes consumed are measured as the drop in readable size; consuming nothing
                    // ends the loop so it cannot spin.
                    sampleLength = sampleLength - inBuf.getReadableSize();
                    length -= sampleLength / this.sampleSize / this.sampleSize;
                    if (sampleLength == 0) {
                        hasSpeed = false;
                    }
                }
                // After a slice boundary the next pass looks up the section at that slice's end.
                inputTime = hasSpeed ? slice.mediaEnd : inBuf.timestampUs;
            } while (hasSpeed);
        }
        audFx = getEffectConfig();
        // Denoise follows isPrepared rather than isEnabled, matching the condition configDeNoise
        // checks.
        if (audFx != null && deNoiseEnabled != audFx.isPrepared()) {
            setDeNoise(audFx.isPrepared());
            wireModules();
        }

        // Reconfigures when the processor reports it needs it, for example after a format change.
        if (deNoiseEffectFx != null && deNoiseEffectFx.needsConfig())
            configDeNoise();
        if (deNoiseEffectFx != null) {
            if (audFx != null && deNoiseEffectFx.effect instanceof RNNoise) {
                // The denoise level (mode) and the effect type are read under audFx.lock because
                // another thread may write them.
                ReentrantLock lock = audFx.lock;
                lock.lock();
                int deNoiseLevel;
                try {
                    deNoiseLevel = audFx.mode;
                } finally {
                    lock.unlock();
                }
                ((RNNoise) deNoiseEffectFx.effect).setParam(1, deNoiseLevel);
            }
            deNoiseEffectFx.process(resetFlag);
        }
        // The effect id is read under the AudioFx lock; a different id swaps the effect and
        // rewires the chain.
        audFx = getEffectConfig();
        if (audFx != null) {
            ReentrantLock lock = audFx.lock;
            lock.lock();
            int effectId;
            try {
                effectId = audFx.effect;
            } finally {
                lock.unlock();
            }
            if (audEffectType != effectId) {
                setAudioEffect(effectId);
                wireModules();
            }

        }

        // Reconfiguration is skipped on reset passes.
        if (audEffectFx != null && !resetFlag && audEffectFx.needsConfig())
            configAudEffect();

        if (audEffectFx != null) {
            audEffectFx.process(resetFlag);
            audEffectFx.getIdentification();
        }
    }

    /**
     * Leaves the object unusable, since cut and timeline become null.
     */
    public final void release() {
        cut = null;
        // Must come before timeline is nulled because seek's non-cross branch dereferences
        // timeline.
        seek(null, false);

        if (null != timeline) {
            if (null != timeline.formatConverter) {
                timeline.formatConverter.release();
                timeline.formatConverter = null;
            }
            timeline = null;
        }
        if (null != pendingTimeline) {
            if (null != pendingTimeline.formatConverter) {
                pendingTimeline.formatConverter.release();
                pendingTimeline.formatConverter = null;
            }
            pendingTimeline = null;
        }

        releaseTimeStretch();
        releaseAudioEffect();

        if (null != deNoiseEffectFx) {
            deNoiseEffectFx.stop();
            deNoiseEffectFx.release();
            deNoiseEffectFx = null;
        }
    }

    /**
     * Safe to call repeatedly, since the null check makes a second call do nothing; setAudioEffect
     * and configAudEffect use it to drop the effect stage.
     */
    public final void releaseAudioEffect() {
        if (null != audEffectFx) {
            audEffectFx.stop();
            audEffectFx.release();
            audEffectFx = null;
        }
    }

    /**
     * Like releaseAudioEffect, it does nothing once the field is null.
     */
    public final void releaseTimeStretch() {
        if (null != timeStretchFx) {
            timeStretchFx.hashCode();
            timeStretchFx.stop();
            timeStretchFx.release();
            timeStretchFx = null;
        }
    }

    /**
     * Bit depth is sampleSize times 8, so 2 bytes gives 16 bits.
     */
    public final void initEffect(AudioEffectProcessor fx) {
        fx.setFormat(sampleRate, channelCount, sampleSize * 8);
    }

    /**
     * Cross samples go to pendingTimeline only while nextCut is set and leave the range unchanged;
     * other samples update timeline and recompute rangeStart and rangeEnd as in hasUnreadAudio.
     */
    public final void seek(MediaSample.ByteArraySample sample, boolean isCross) {
        if (isCross && nextCut != null) {
            pendingTimeline.onSampleReceived(sample);
        } else {
            timeline.onSampleReceived(sample);

            long ts = timeline.resampledBuffer.timestampUs;
            rangeStart = (ts < 0) ? timeline.audioSampleBuffer.timestampUs : ts;
            rangeEnd = timeline.getBufferedDurationUs();
        }
        // Cleared on every seek, including the one in the constructor, which is why the
        // constructor sets it afterwards.
        configPending = false;
    }
}
