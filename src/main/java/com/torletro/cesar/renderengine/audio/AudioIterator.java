/*
 * Produces mixed 16-bit PCM audio for a timeline of segments in 20 ms chunks and hands the chunks
 * to an AudioRenderer. start() creates the renderer and a thread named AudioIterator, and doRun is
 * the producer loop. That loop loads each segment through ResourceCacheManager and keeps one
 * AudioCutProcessor per audio cut, with AudioIteratorState routing decoded samples and format
 * changes to the right processor. It mixes the processors' chunks through AudMixer with per-cut
 * volume keyframes and appends the result to audioBufferQueue, which the renderer drains through
 * RendererBufferListener.onGetBuffer. setSegmentList, seek and stop only set shared fields and
 * notify bufferMonitor, playbackLock or positionLock, and the producer acts on them at the top of
 * its next pass.
 */
package com.torletro.cesar.renderengine.audio;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.util.Log;

import app.audio.AudioFx;
import app.audio.AudioPostProcessing;
import app.effect.CutPositionCalculator;
import app.effect.TimeWarp;

import com.torletro.audio.AudEffect;
import com.torletro.audio.AudMixer;
import com.torletro.audio.AudioDucking;
import com.torletro.audio.DenoisePostProcess;
import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.mediamanager.MediaSlotManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.CutAudio;
import com.torletro.cesar.movie.CutVirtual;
import com.torletro.cesar.movie.Effect;
import com.torletro.cesar.movie.Media;
import com.torletro.cesar.movie.MediaAudio;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentCut;
import com.torletro.cesar.movie.SegmentItem;
import com.torletro.cesar.renderengine.ResourceCacheManager;

import util.PathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Four monitors split the shared state: bufferMonitor is where producer and consumers wait for
 * queue space or readiness, audioBufferQueue guards the chunk queue itself, positionLock guards
 * the seek hand-off, and playbackLock parks the producer while the renderer is not playing. Where
 * bufferMonitor and audioBufferQueue are nested, bufferMonitor is always taken first, as in
 * getAudioBuffer and in doRun's getBufferedCount checks.
 */
public class AudioIterator {
    /**
     * Formats with Locale.US so numbers are written the same way whatever the device locale is,
     * and logs at error level under the AudioIterator tag.
     */
    public static void log(String message, Object... args) {
        Log.e("AudioIterator", String.format(Locale.US, message, args));
    }

    /**
     * Runs until stopped; each pass first applies a new segment list or a pending seek, then in
     * controlState 0 loads the current segment and configures its processors, then produces one 20
     * ms chunk at renderTimeUs. controlState 1 means the processors are configured and chunks are
     * produced. seekTarget is not -1 only between a seek and the first configuration after it.
     * renderTimeUs is the timeline time of the next chunk.
     */
    public static void doRun(AudioIterator iterator) {
        iterator.clearBuffers();
        int controlState = 0;
        long seekTarget = -1;
        long renderTimeUs = 0;
        // Between passes, playbackSegment holds the segment being rendered and stagingSegment the
        // one before it. Within a pass they are swapped through previousSegment and swapped back
        // before each continue, so the older segment can be released once its successor is loaded.
        Segment playbackSegment = null;
        Segment stagingSegment = null;
        List segments = null;
        int segmentIndex = -1;
        while (!iterator.stopped) {
            // takePendingSegments hands over a list from setSegmentList exactly once. A new list
            // restarts rendering at time 0 from its first segment, with the queue emptied and the
            // end flags cleared.
            List pendingSegments2 = iterator.takePendingSegments();
            if (pendingSegments2 != null) {
                iterator.endOfStream = false;
                iterator.finishing = false;
                iterator.clearBuffers();
                if (iterator.flushRequested) {
                    iterator.resetRenderer();
                }
                // The segment being rendered becomes the old one, so state 0 releases it once the
                // first segment of the new list is loaded, unless it is the same object.
                stagingSegment = playbackSegment;
                segmentIndex = 0;
                controlState = 0;
                segments = pendingSegments2;
                renderTimeUs = 0;
                continue;
            }
            // seek() leaves a non-negative time here. Taking it under positionLock and notifying
            // that lock is what lets getCurrPosition stop waiting for the seek to be applied.
            if (iterator.pendingSeekUs >= 0) {
                synchronized (iterator.positionLock) {
                    renderTimeUs = iterator.pendingSeekUs;
                    iterator.pendingSeekUs = -1;
                    if (iterator.flushRequested) {
                        iterator.resetRenderer();
                    }
                    iterator.positionLock.notifyAll();
                }
                // Clearing bufferReady and readable makes the renderer and getAudioBuffer wait
                // instead of reading chunks that were produced for the old position.
                synchronized (iterator.bufferMonitor) {
                    iterator.bufferReady = false;
                    iterator.readable = false;
                    iterator.endOfStream = false;
                    iterator.finishing = false;
                }
                // Find the segment containing the seek position, else clamp to the first or last one
                segmentIndex = -1;
                if (segments != null) {
                    boolean found = false;
                    for (int i = 0; i < segments.size(); i++) {
                        Segment nextSegment = (Segment) segments.get(i);
                        if (nextSegment.getStartTime() <= renderTimeUs && nextSegment.getEndTime() > renderTimeUs) {
                            segmentIndex = i;
                            found = true;
                            break;
                        }
                    }
                    // Example: with segments [0, 5 s) and [5 s, 10 s), a seek to 12 s matches
                    // neither, so the last one, index 1, is used. An empty list leaves
                    // segmentIndex at -1, which later yields chunks with no cut audio.
                    if (!found && segments.size() > 0) {
                        if (renderTimeUs >= 0) {
                            segmentIndex = segments.size() - 1;
                        } else {
                            segmentIndex = 0;
                        }
                    }
                }
                iterator.clearBuffers();
                stagingSegment = playbackSegment;
                controlState = 0;
                // seekTarget tells the next configuration to reposition every processor whose
                // buffered range misses the new time.
                seekTarget = renderTimeUs;
            }
            Segment previousSegment;
            // State 0 loads the segment at segmentIndex and rebuilds the processor list for it. An
            // index out of range leaves nextSegment2 null, and then the previous processor list
            // stays in place.
            if (controlState == 0) {
                Segment nextSegment2 = null;
                if (segments != null && segments.size() > 0) {
                    if (segmentIndex >= 0 && segmentIndex < segments.size()) {
                        nextSegment2 = (Segment) segments.get(segmentIndex);
                    }
                    if (nextSegment2 != null) {
                        // Blocks until the resource cache has handled the load, before any of the
                        // segment's cuts are read.
                        iterator.resourceCacheManager.loadSegmentAndWait(nextSegment2, null);
                    }
                }
                if (nextSegment2 != null) {
                    ArrayList audioCutDataList = iterator.cutDataList;
                    ArrayList arrayList2 = new ArrayList();
                    // Only non-virtual cuts whose media is MediaAudio get a processor.
                    // SegmentCutAudio items may also bring an extra cut and a post-process
                    // configuration taken from the cut's post-process effect.
                    for (SegmentItem segmentItem : nextSegment2.getItemList()) {
                        SegmentItem segmentItem2 = segmentItem;
                        if (segmentItem2 instanceof SegmentCut) {
                            Cut cut2 = ((SegmentCut) segmentItem2).getCut();
                            Media media = cut2.getMedia();
                            if (!(cut2 instanceof CutVirtual)) {
                                Cut localCut = null;
                                AudioPostProcessing config = null;
                                if (segmentItem2 instanceof SegmentCut.SegmentCutAudio) {
                                    localCut = ((SegmentCut.SegmentCutAudio) segmentItem2).getExtraCut();
                                    Effect aEffect = ((CutAudio) cut2).getPostProcess();
                                    if (aEffect != null) {
                                        config = aEffect.getAudioPostProcess();
                                    }
                                }
                                if (media instanceof MediaAudio) {
                                    // Reuse the processor of the same cut or of a cut sharing its reference
                                    AudioCutProcessor processorF = null;
                                    if (audioCutDataList != null) {
                                        Iterator it = audioCutDataList.iterator();
                                        while (it.hasNext()) {
                                            AudioCutProcessor tempAudioCutData = (AudioCutProcessor) it.next();
                                            if (tempAudioCutData.cut.equals(cut2)) {
                                                processorF = tempAudioCutData;
                                                break;
                                            }
                                            Cut reference = cut2.getReference();
                                            // A processor found through the shared reference takes
                                            // over the new cut. configPending asks the
                                            // configuration pass to reposition it: it is set when
                                            // the old cut's mark-out differs from the new mark-in,
                                            // and otherwise when the new mark-in lies outside the
                                            // processor's buffered range. Example: the old cut
                                            // marks out at 4 s and the new one marks in at 4 s
                                            // while the processor still holds 4 s, so
                                            // configPending stays false and the buffered audio
                                            // continues.
                                            if (reference != null && (reference.equals(tempAudioCutData.cut) || reference.equals(tempAudioCutData.cut.getReference()))) {
                                                if (!cut2.equals(tempAudioCutData.cut)) {
                                                    if (tempAudioCutData.cut.getMarkOutTime() != cut2.getMarkInTime()) {
                                                        tempAudioCutData.configPending = true;
                                                    } else {
                                                        tempAudioCutData.configPending = true ^ tempAudioCutData.isInRange(cut2.getMarkInTime());
                                                    }
                                                }
                                                tempAudioCutData.cut = cut2;
                                                processorF = tempAudioCutData;
                                                break;
                                            }
                                        }
                                    }
                                    AudioCutProcessor audioCutProcessor = processorF;
                                    // With no matching processor, a fresh one is built with the
                                    // preview flag.
                                    if (audioCutProcessor == null) {
                                        audioCutProcessor = new AudioCutProcessor(cut2, iterator.preview);
                                    }
                                    // The extra cut and its post-process configuration are
                                    // attached only together; otherwise the processor keeps
                                    // whatever values it had before.
                                    if (localCut != null && config != null) {
                                        audioCutProcessor.nextCut = localCut;
                                        audioCutProcessor.effect = config;
                                    }
                                    arrayList2.add(audioCutProcessor);
                                }
                            }
                        }
                    }
                    // Processors of the old list that have no equal in the new one are released.
                    // Reused ones survive because they were moved into the new list.
                    if (audioCutDataList != null) {
                        for (int oldIndex = 0; oldIndex < audioCutDataList.size(); oldIndex++) {
                            AudioCutProcessor processor = (AudioCutProcessor) audioCutDataList.get(oldIndex);
                            boolean bit = false;
                            int newIndex = 0;
                            while (true) {
                                if (newIndex >= arrayList2.size()) {
                                    break;
                                } else if (((AudioCutProcessor) arrayList2.get(newIndex)).equals(processor)) {
                                    bit = true;
                                    break;
                                } else {
                                    newIndex++;
                                }
                            }
                            if (!bit) {
                                Cut cutItem = ((AudioCutProcessor) audioCutDataList.get(oldIndex)).cut;
                                ((AudioCutProcessor) audioCutDataList.get(oldIndex)).release();
                            }
                        }
                    }
                    iterator.cutDataList = arrayList2;
                    // Volume factors per cut for this segment, keyed by cut identity. The
                    // keyframes below multiply every gain by the cut's factor.
                    iterator.keyframeVolumes = AudioRendererObjects.getAudioRendererObjList(nextSegment2, false);
                    if (stagingSegment != nextSegment2) {
                        iterator.releaseSegment(stagingSegment);
                    }
                    // bit2 is true only on the first configuration after a seek. The mixer then
                    // gets one input per processor.
                    boolean bit2 = seekTarget != -1;
                    if (!(iterator.cutDataList == null || iterator.cutDataList.size() == 0)) {
                        iterator.cutDataList.size();
                        // The mixer has one input per processor. Index inputIndex is stored in
                        // lastEffectIndex and later selects that processor's input for keyframes
                        // and for mixing.
                        iterator.getMixer().setInputCount(iterator.cutDataList.size());
                        iterator.cutDataList.size();
                        for (int inputIndex = 0; inputIndex < iterator.cutDataList.size(); inputIndex++) {
                            AudioCutProcessor processor2 = (AudioCutProcessor) iterator.cutDataList.get(inputIndex);
                            Cut cut = processor2.cut;
                            if (cut.getMarkInTime() < 0) {
                                log("initAudioCutData: getMarkInTime < 0");
                            }
                            TimeWarp warp = cut.getTimeWarp();
                            processor2.lastEffectIndex = inputIndex;
                            // Every processor gets the renderConfig rate and channel count with
                            // 2-byte samples, the same format getMixer sets on the mixer, so all
                            // inputs hand the mixer the same frame layout.
                            processor2.sampleRate = iterator.renderConfig.sampleRate;
                            processor2.channelCount = iterator.renderConfig.channelCount;
                            processor2.sampleSize = 2;
                            // Drop the post-process wrapper when its mode no longer matches the configuration
                            if (processor2.deNoiseFx != null) {
                                AudioPostProcessing configuration = processor2.effect;
                                boolean sameMode = false;
                                if (configuration != null) {
                                    int mode;
                                    configuration.lock.lock();
                                    try {
                                        mode = configuration.type;
                                    } finally {
                                        configuration.lock.unlock();
                                    }
                                    sameMode = processor2.deNoiseFx.mode == mode;
                                }
                                // When the wrapper's mode no longer equals the configuration's
                                // type, its denoiser is destroyed and the wrapper dropped, so the
                                // next step builds one for the current configuration.
                                if (!sameMode) {
                                    processor2.effect.lock.lock();
                                    processor2.effect.lock.unlock();
                                    AudioPostProcessWrapper oldWrapper = processor2.deNoiseFx;
                                    DenoisePostProcess oldDenoiser = oldWrapper.denoiser;
                                    if (oldDenoiser != null) {
                                        oldDenoiser.destroy();
                                    }
                                    oldWrapper.outputBuffer = null;
                                    processor2.deNoiseFx = null;
                                }
                            }
                            // A pendingTimeline exists only when there is an extra cut. It
                            // receives that cut's samples and input format, as AudioIteratorState
                            // does when isExtra is set.
                            if (processor2.deNoiseFx == null && processor2.effect != null) {
                                processor2.deNoiseFx = new AudioPostProcessWrapper(processor2.effect);
                                if (processor2.nextCut != null) {
                                    processor2.pendingTimeline = new AudioSampleBuffer();
                                } else {
                                    processor2.pendingTimeline = null;
                                }
                            }
                            AudioPostProcessWrapper wrapper = processor2.deNoiseFx;
                            if (wrapper != null) {
                                int sampleRate = processor2.sampleRate;
                                int channelCount = processor2.channelCount;
                                int bits = processor2.sampleSize * 8;
                                DenoisePostProcess denoiser = wrapper.denoiser;
                                // Only the rate and the channel count reach the denoiser, and its
                                // result is kept in formatSupported. The wrapper's output buffer
                                // uses the same format.
                                if (denoiser != null) {
                                    if (16 != bits) {
                                        Log.e("b", String.format(Locale.US,
                                                "[" + denoiser.getClass().getSimpleName() + " " + wrapper.hashCode()
                                                + "] setFormat(), AudioPostProcess does not support sampleSize(b) %d",
                                                bits));
                                    }
                                    wrapper.formatSupported = denoiser.setFormat(sampleRate, channelCount);
                                    wrapper.outputBuffer.setFormat(sampleRate, channelCount, bits / 8);
                                }
                            }
                            // The timelines convert decoded input to this output format. Their
                            // input side is set from the decoder's format in
                            // onOutputFormatChanged.
                            if (processor2.pendingTimeline != null) {
                                processor2.pendingTimeline.setOutputFormat(processor2.sampleRate, processor2.channelCount, processor2.sampleSize);
                            }
                            processor2.timeline.setOutputFormat(processor2.sampleRate, processor2.channelCount, processor2.sampleSize);
                            // The effect config drives three optional stages: time stretch (its
                            // enabled flag, also installed when the time warp changes speed),
                            // denoise (the prepared flag) and the AudEffect type. Each stage is
                            // rebuilt when its switch changed and reconfigured when its module
                            // reports needsConfig.
                            AudioFx audioFx = processor2.getEffectConfig();
                            if (audioFx != null) {
                                if (cut.getTimeWarp().isChangingSpeed() && processor2.timeStretchFx == null) {
                                    processor2.setTimeStretch(audioFx.isEnabled());
                                } else if (processor2.timeStretchEnabled != audioFx.isEnabled()) {
                                    boolean enabled = audioFx.isEnabled();
                                    processor2.setTimeStretch(audioFx.isEnabled());
                                } else if (processor2.timeStretchFx != null && processor2.timeStretchFx.needsConfig()) {
                                    processor2.setTimeStretch(audioFx.isEnabled());
                                }
                                if (processor2.deNoiseEnabled != audioFx.isPrepared()) {
                                    processor2.setDeNoise(audioFx.isPrepared());
                                } else if (processor2.deNoiseEffectFx != null && processor2.deNoiseEffectFx.needsConfig()) {
                                    processor2.configDeNoise();
                                }
                                int effectType;
                                audioFx.lock.lock();
                                try {
                                    effectType = audioFx.effect;
                                } finally {
                                    audioFx.lock.unlock();
                                }
                                // The effect type is read under audioFx.lock, and setAudioEffect
                                // receives the value read at that moment.
                                if (processor2.audEffectType != effectType) {
                                    int newEffectType;
                                    audioFx.lock.lock();
                                    try {
                                        newEffectType = audioFx.effect;
                                    } finally {
                                        audioFx.lock.unlock();
                                    }
                                    processor2.setAudioEffect(newEffectType);
                                } else if (processor2.audEffectFx != null && processor2.audEffectFx.needsConfig()) {
                                    processor2.configAudEffect();
                                }
                            }
                            // Runs on every configuration pass, after the time stretch, denoise
                            // and effect stages above have been created, changed or left as they
                            // were.
                            processor2.wireModules();
                            AudioFx effectConfig = processor2.getEffectConfig();
                            // Each curve point's time is mapped through the cut's time warp,
                            // offset by the cut's start and converted to ms. Its level is gain ×
                            // volume factor × 100, rounded, or 0 when muted. Example: start
                            // 2,000,000 µs, mapped point 500,000 µs, gain 0.5 and factor 0.8 give
                            // a keyframe at 2500 ms with level 40.
                            if (effectConfig != null && iterator.keyframeVolumes.containsKey(cut)) {
                                long startTime = cut.getStartTime();
                                long endTime = cut.getEndTime();
                                double doubleValue = ((Double) iterator.keyframeVolumes.get(cut)).doubleValue();
                                effectConfig.lock.lock();
                                try {
                                    iterator.getMixer().clearKeyframes(inputIndex);
                                    int curveSize = effectConfig.getCurveSize();
                                    if (curveSize > 0) {
                                        for (int pointIndex = 0; pointIndex < curveSize; pointIndex++) {
                                            long time = startTime + warp.mapToMedia(effectConfig.getTime(pointIndex));
                                            boolean muted;
                                            effectConfig.lock.lock();
                                            try {
                                                muted = effectConfig.muted;
                                            } finally {
                                                effectConfig.lock.unlock();
                                            }
                                            double gainSynchronized = muted ? 0.0d : effectConfig.getGain(pointIndex);
                                            int timeMs = (int) (time / 1000);
                                            int round = (int) Math.round(gainSynchronized * doubleValue * 100.0d);
                                            iterator.getMixer().setKeyframe(inputIndex, timeMs, round);
                                        }
                                    } else {
                                        int round2 = (int) Math.round(doubleValue * effectConfig.getOutputGain() * 100.0d);
                                        iterator.getMixer().setKeyframe(inputIndex, 0, round2);
                                    }
                                    effectConfig.clearDirty();
                                } finally {
                                    effectConfig.lock.unlock();
                                }
                            } else {
                                // A cut without an effect config or without a volume factor gets a
                                // keyframe of level 0 at 0 ms.
                                iterator.getMixer().setKeyframe(inputIndex, 0, 0);
                            }
                            // This is the cut's media time at the render position. Repositioning
                            // happens only when a seek or configPending asks for it and this time
                            // lies outside the buffered range, so a seek inside buffered audio
                            // keeps the pipeline as it is.
                            long calculate = CutPositionCalculator.getMediaTime(cut, renderTimeUs, false, false);
                            // Reset the pipeline and reposition the decoder when seeking outside the buffered range
                            if ((bit2 || processor2.configPending) && !processor2.isInRange(calculate)) {
                                processor2.timeline.reset();
                                if (processor2.pendingTimeline != null) {
                                    processor2.pendingTimeline.reset();
                                }
                                if (processor2.deNoiseFx != null) {
                                    if (processor2.deNoiseFx.denoiser != null) {
                                        processor2.deNoiseFx.denoiser.flush();
                                    }
                                    processor2.deNoiseFx.outputBuffer.reset();
                                }
                                if (processor2.timeStretchFx != null) {
                                    processor2.timeStretchFx.reset();
                                }
                                if (processor2.audEffectFx != null) {
                                    processor2.audEffectFx.reset();
                                }
                                if (processor2.deNoiseEffectFx != null) {
                                    processor2.deNoiseEffectFx.reset();
                                }
                                processor2.timeline.targetTimeUs = calculate;
                                if (processor2.pendingTimeline != null) {
                                    processor2.pendingTimeline.targetTimeUs = calculate;
                                }
                                // loadCutSamples seeks the cut's decoder slot to the media time
                                // and reads until audio arrives. On success, a fresh chunk-sized
                                // record_output receives the first processed audio; on failure the
                                // processor gets seek(null, false).
                                if (!iterator.loadCutSamples(processor2, calculate)) {
                                    processor2.seek(null, false);
                                } else {
                                    processor2.record_output = new AudioBuffer(iterator.chunkBytes);
                                    if (processor2.getOutputBuffer() != null) {
                                        processor2.processAudio(false);
                                    }
                                }
                            }
                        }
                    }
                }
                // Configuration is done. The loaded segment becomes the current one, and the next
                // pass produces chunks.
                previousSegment = stagingSegment;
                stagingSegment = nextSegment2;
                controlState = 1;
            } else {
                // State 1 restores the current and the old segment from the values kept between
                // passes.
                previousSegment = stagingSegment;
                stagingSegment = playbackSegment;
            }
            // Checking stopped while holding playbackLock pairs with stop() notifying this lock,
            // so a stop that lands between this check and wait() still wakes the loop.
            synchronized (iterator.playbackLock) {
                if (iterator.stopped) {
                    playbackSegment = stagingSegment;
                    stagingSegment = previousSegment;
                    continue;
                }
                // Render only while the renderer is missing or playing (state 3) and the stream is not finishing
                boolean canRender = false;
                if (!iterator.finishing) {
                    AudioRenderer renderer = iterator.audioRenderer;
                    if (renderer == null) {
                        canRender = true;
                    } else {
                        int playState;
                        synchronized (renderer) {
                            synchronized (renderer.lock) {
                                playState = renderer.playState;
                            }
                        }
                        canRender = playState == 3;
                    }
                }
                // Parks until startPlayback, setSegmentList, seek or stop notifies playbackLock.
                // After the end-of-audio step sets finishing, the producer stays here until a seek
                // or a new list clears it. The segments are swapped back first so the next pass
                // starts from the same state.
                if (!canRender) {
                    playbackSegment = stagingSegment;
                    try {
                        iterator.playbackLock.wait();
                    } catch (InterruptedException e) {
                        log("doRun(), Interrupted at waiting for mPlaybackLock! (exception %s)", e.getMessage());
                        Thread.currentThread().interrupt();
                    }
                    stagingSegment = previousSegment;
                    continue;
                }
            }
            // Chunks are produced while renderTimeUs is at most loadLimitUs + 20000, which is one
            // chunk past the end. Example: loadLimitUs 10,000,000 lets the chunk at 10,020,000
            // through and sends the pass at 10,040,000 to the end-of-audio step.
            if (iterator.finishing || renderTimeUs <= iterator.loadLimitUs + 20000) {
                if (stagingSegment != null && renderTimeUs >= stagingSegment.getEndTime()) {
                    // The current segment is done, load the next one
                    segmentIndex++;
                    // The finished segment stays in stagingSegment, so state 0 releases it once
                    // the next segment is loaded.
                    playbackSegment = stagingSegment;
                    controlState = 0;
                    continue;
                }
                // With 20 or more queued chunks (400 ms), the producer waits on bufferMonitor
                // until a consumer takes one. If a seek or stop is noticed after waking, this pass
                // skips production.
                boolean interrupted = false;
                synchronized (iterator.bufferMonitor) {
                    if (iterator.getBufferedCount() >= 20) {
                        try {
                            iterator.bufferMonitor.wait();
                        } catch (InterruptedException e) {
                            log("doRun(), Interrupted at checking MixedBuffer size! (exception %s)", e.getMessage());
                            Thread.currentThread().interrupt();
                        }
                        synchronized (iterator.positionLock) {
                            if (iterator.pendingSeekUs >= 0) {
                                interrupted = true;
                            }
                        }
                        if (iterator.stopped) {
                            interrupted = true;
                        }
                    }
                }
                if (!interrupted) {
                    ArrayList currAudioCutDataList = iterator.cutDataList;
                    // With no segment or no processors, a chunk is queued whose write index covers
                    // chunkBytes but that no cut wrote into, so timestamps keep advancing by 20
                    // ms.
                    if (segmentIndex == -1 || currAudioCutDataList == null || currAudioCutDataList.size() == 0) {
                        AudioBuffer audioBuffer = new AudioBuffer(iterator.chunkBytes);
                        audioBuffer.setWriteIndex(iterator.chunkBytes);
                        audioBuffer.timestampUs = renderTimeUs;
                        audioBuffer.markIndex = 0;
                        iterator.addBuffer(audioBuffer);
                    } else {
                        if (currAudioCutDataList.size() == 0) {
                            log("prepareFixedBuffer currAudioCutDataList==0");
                        } else {
                            currAudioCutDataList.size();
                            for (int cutIndex = 0; cutIndex < currAudioCutDataList.size(); cutIndex++) {
                                AudioCutProcessor audioCutData = (AudioCutProcessor) currAudioCutDataList.get(cutIndex);
                                AudioBuffer readableBuffer = audioCutData.record_output;
                                AudioBuffer outputBuffer = audioCutData.getOutputBuffer();
                                audioCutData.timeline.isEndOfStream();
                                audioCutData.hasUnreadAudio();
                                // A processor is filled while it has unread audio, has no output,
                                // or its output still holds data or is not flushed. One that is
                                // fully drained and flushed gets a full, flushed chunk with no
                                // audio written into it, so the mixer still receives an input for
                                // it.
                                if (audioCutData.hasUnreadAudio() || outputBuffer == null || outputBuffer.getReadableSize() != 0 || !outputBuffer.isFlushed) {
                                    if (outputBuffer != null) {
                                        int writableSize = readableBuffer.getWritableSize();
                                        // flush means "decode more". It is true when the timeline
                                        // is not at end of stream and the chunk needs more bytes
                                        // than the output holds.
                                        boolean flush = !(audioCutData.timeline.isEndOfStream() || writableSize <= audioCutData.output.getOutputBuffer().getReadableSize());
                                        readableBuffer.isEndOfStream = false;
                                        // Fill the cut's buffer from its output, decoding more samples while needed
                                        while (!readableBuffer.isEndOfStream || flush) {
                                            int readableSize = outputBuffer.getReadableSize();
                                            int writableSize2 = readableBuffer.getWritableSize();
                                            if (readableSize < 0 || writableSize2 < 0) {
                                                log("Index of buffer is out of bounds.");
                                            }
                                            // Copies as much as both sides allow. Example: 3528
                                            // bytes writable and 1000 readable moves 1000 bytes.
                                            int WR = writableSize2 < readableSize ? writableSize2 : readableSize;
                                            if (WR > 0) {
                                                readableBuffer.transferFrom(outputBuffer, WR);
                                            }
                                            if (flush) {
                                                // Decodes one more sample. On success the processor
                                                // processes it, with the final flag once rangeEnd
                                                // reaches the cut's mark-out. When nothing more
                                                // comes, the remainder is processed as final, the
                                                // chunk is padded with fillSilence, and the
                                                // processor gets seek(null, false).
                                                if (iterator.loadCutSamples(audioCutData, -1) && !audioCutData.timeline.isEndOfStream()) {
                                                    audioCutData.processAudio(audioCutData.rangeEnd >= audioCutData.cut.getMarkOutTime());
                                                } else {
                                                    audioCutData.timeline.isEndOfStream();
                                                    audioCutData.processAudio(true);
                                                    readableBuffer.fillSilence();
                                                    readableBuffer.isFlushed = true;
                                                    audioCutData.seek(null, false);
                                                }
                                            } else if (audioCutData.timeline.isEndOfStream()) {
                                                audioCutData.timeline.isEndOfStream();
                                                audioCutData.processAudio(true);
                                                readableBuffer.fillSilence();
                                                readableBuffer.isFlushed = true;
                                            }
                                            if (!audioCutData.timeline.isEndOfStream() && writableSize > audioCutData.output.getOutputBuffer().getReadableSize()) {
                                                flush = true;
                                            } else {
                                                flush = false;
                                            }
                                            // Here isEndOfStream on record_output means the chunk
                                            // is complete. Once no space is left, it is marked so
                                            // and its read index rewound to 0 so the mixer reads
                                            // it from the start. The loop still runs while flush
                                            // is set.
                                            if (!readableBuffer.isEndOfStream && readableBuffer.getWritableSize() == 0) {
                                                readableBuffer.isEndOfStream = true;
                                                readableBuffer.readIndex = 0;
                                                int writeIndex = readableBuffer.writeIndex;
                                                if (writeIndex == 0) {
                                                    readableBuffer.readIndex = 0;
                                                    readableBuffer.writeIndex = 0;
                                                } else if (writeIndex < 0) {
                                                    Log.e("c", PathUtils.startStringWithInts(readableBuffer.hashCode(), readableBuffer.readIndex, "[",
                                                            "] setReadIndex(), error of index R ", ", W ")
                                                            .append(writeIndex).toString());
                                                    readableBuffer.readIndex = 0;
                                                    readableBuffer.writeIndex = 0;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    AudioBuffer audioBuffer2 = new AudioBuffer(iterator.chunkBytes);
                                    audioBuffer2.setWriteIndex(iterator.chunkBytes);
                                    audioBuffer2.isFlushed = true;
                                    audioBuffer2.isEndOfStream = true;
                                    audioCutData.record_output = audioBuffer2;
                                }
                            }
                        }
                        // Volume factors are fetched again with the second flag set to true. A
                        // non-null result is treated as changed volumes: it replaces
                        // keyframeVolumes and forces every input's keyframes to be rebuilt.
                        IdentityHashMap keyframeVolumes = AudioRendererObjects.getAudioRendererObjList(stagingSegment, true);
                        boolean keyframesChanged = false;
                        if (keyframeVolumes != null) {
                            keyframesChanged = true;
                            iterator.keyframeVolumes = keyframeVolumes;
                        }
                        if (currAudioCutDataList.size() == 0) {
                            log("prepareMixedBuffer currAudioCutDataList==0");
                        } else {
                            int peek = currAudioCutDataList.size();
                            AudioBuffer audioBufferMixed = new AudioBuffer(iterator.chunkBytes);
                            for (int cutIndex = 0; cutIndex < peek; cutIndex++) {
                                AudioCutProcessor audioCutData2 = (AudioCutProcessor) currAudioCutDataList.get(cutIndex);
                                int markIn = audioCutData2.lastEffectIndex;
                                AudioFx audioFx2 = audioCutData2.getEffectConfig();
                                Cut effectCut = audioCutData2.cut;
                                if (audioFx2 != null && iterator.keyframeVolumes.containsKey(effectCut)) {
                                    boolean isDirtyS;
                                    audioFx2.lock.lock();
                                    try {
                                        isDirtyS = audioFx2.dirty;
                                    } finally {
                                        audioFx2.lock.unlock();
                                    }
                                    // Keyframes are rebuilt only when the volumes changed or the
                                    // effect config is dirty, using the same formula as the
                                    // configuration pass. clearDirty afterwards keeps them from
                                    // being rebuilt for every chunk.
                                    if (keyframesChanged || isDirtyS) {
                                        long startTime2 = effectCut.getStartTime();
                                        long endTime2 = effectCut.getEndTime();
                                        TimeWarp w = effectCut.getTimeWarp();
                                        double audioRenderFactor = ((Double) iterator.keyframeVolumes.get(effectCut)).doubleValue();
                                        iterator.getMixer().clearKeyframes(markIn);
                                        if (audioFx2.getCurveSize() > 0) {
                                            for (int pointIndex = 0; pointIndex < audioFx2.getCurveSize(); pointIndex++) {
                                                long time2 = startTime2 + w.mapToMedia(audioFx2.getTime(pointIndex));
                                                boolean muted2;
                                                audioFx2.lock.lock();
                                                try {
                                                    muted2 = audioFx2.muted;
                                                } finally {
                                                    audioFx2.lock.unlock();
                                                }
                                                double gain2 = muted2 ? 0.0d : audioFx2.getGain(pointIndex);
                                                int timeMs = (int) (time2 / 1000);
                                                int round3 = (int) Math.round(gain2 * audioRenderFactor * 100.0d);
                                                iterator.getMixer().setKeyframe(markIn, timeMs, round3);
                                            }
                                        } else {
                                            int round4 = (int) Math.round(audioFx2.getOutputGain() * audioRenderFactor * 100.0d);
                                            iterator.getMixer().setKeyframe(markIn, 0, round4);
                                        }
                                        audioFx2.clearDirty();
                                    }
                                }
                            }
                            // Each processor's chunk goes to its mixer input (lastEffectIndex),
                            // stamped with the render time in ms, and then one chunk's bytes are
                            // consumed. Example: at 44,100 Hz stereo, chunkFrames is 882 and 882 ×
                            // 2 × 2 = 3528 bytes are consumed.
                            for (int cutIndex = 0; cutIndex < peek; cutIndex++) {
                                AudioCutProcessor audioCutData3 = (AudioCutProcessor) currAudioCutDataList.get(cutIndex);
                                int markIn2 = audioCutData3.lastEffectIndex;
                                AudioBuffer audioBufferCut = audioCutData3.record_output;
                                if (audioBufferCut != null) {
                                    iterator.getMixer().input(markIn2, audioBufferCut.getBuffer(), iterator.chunkFrames, (int) (renderTimeUs / 1000));
                                    audioBufferCut.consume(iterator.chunkFrames * 2 * iterator.renderConfig.channelCount);
                                }
                            }
                            int output = iterator.getMixer().output(audioBufferMixed.getBuffer());
                            // Mixed frames to bytes of 16-bit samples
                            audioBufferMixed.writeIndex += output * 2 * iterator.renderConfig.channelCount;
                            audioBufferMixed.timestampUs = renderTimeUs;
                            audioBufferMixed.markIndex = 0;
                            iterator.addBuffer(audioBufferMixed);
                            audioBufferMixed.getCurrentTime();
                        }
                    }
                    playbackSegment = stagingSegment;
                    // Readers are released only once more than 10 chunks (over 200 ms) are queued,
                    // which gives the renderer a cushion. The render time then moves on by one
                    // chunk.
                    synchronized (iterator.bufferMonitor) {
                        if (iterator.getBufferedCount() > 10) {
                            iterator.bufferReady = true;
                            iterator.readable = true;
                            iterator.bufferMonitor.notifyAll();
                        }
                        renderTimeUs += 20000;
                        stagingSegment = previousSegment;
                        seekTarget = -1;
                        continue;
                    }
                }
            }
            // End of the audio: release the segments and queue the end-of-stream buffer
            iterator.releaseSegment(previousSegment);
            iterator.releaseSegment(stagingSegment);
            // This step is reached when renderTimeUs has passed the limit, and also when a wait
            // for queue space ended on a seek or a stop. finishing makes the following passes park
            // at playbackLock.
            iterator.finishing = true;
            long callbackBufferSize = iterator.loadLimitUs;
            // An empty buffer stamped with loadLimitUs and markIndex 4 closes the stream.
            // bufferReady and readable are set even when 10 or fewer chunks are queued, so the
            // tail still gets played.
            AudioBuffer emptyBuffer = new AudioBuffer();
            emptyBuffer.timestampUs = callbackBufferSize;
            emptyBuffer.markIndex = 4;
            iterator.addBuffer(emptyBuffer);
            synchronized (iterator.bufferMonitor) {
                iterator.bufferReady = true;
                iterator.readable = true;
                iterator.bufferMonitor.notify();
            }
            playbackSegment = stagingSegment;
            stagingSegment = previousSegment;
        }
        // After the loop ends, both held segments, every processor and the mixer are released, and
        // any list handed over after the loop ended is dropped.
        iterator.releaseSegment(playbackSegment);
        iterator.releaseSegment(stagingSegment);
        if (iterator.cutDataList != null) {
            for (AudioCutProcessor audioCutProcessor : (ArrayList<AudioCutProcessor>) iterator.cutDataList) {
                AudioCutProcessor item = audioCutProcessor;
                Cut cut = item.cut;
                item.release();
            }
        }
        if (iterator.mixer != null) {
            iterator.mixer.destroy();
            iterator.mixer = null;
        }
        synchronized (iterator.segmentsLock) {
            iterator.pendingSegments = null;
        }
    }

    /**
     * Appends under the queue's own lock. Readiness flags and notifications are left to the
     * caller.
     */
    public final void addBuffer(AudioBuffer audioBufferRenderEngine) {
        synchronized (this.audioBufferQueue) {
            this.audioBufferQueue.add(audioBufferRenderEngine);
        }
    }

    /**
     * Drops every queued chunk. It is called for a new list and for a seek, so chunks for the old
     * position are not played.
     */
    public final void clearBuffers() {
        synchronized (this.audioBufferQueue) {
            this.audioBufferQueue.clear();
        }
    }

    /**
     * Contract for a processing stage: it exposes an output buffer and an identifying string, and
     * setInputModule connects input number i to another module.
     */
    public interface AudioModule {
        AudioBuffer getOutputBuffer();

        String getIdentification();

        boolean setInputModule(int i, AudioModule audioModule);
    }

    public static final int ZERO = 0;

    public Thread playbackThread;
    public final Object bufferMonitor;
    public AudioRenderer audioRenderer;
    /**
     * Written by setSegmentList and taken exactly once by takePendingSegments; both methods are
     * synchronized on this.
     */
    public List pendingSegments;
    public final AudioOutputFormat renderConfig;
    public final ResourceCacheManager resourceCacheManager;
    /**
     * chunkFrames is the number of frames in 20 ms. chunkBytes is that many 16-bit frames across
     * all channels.
     */
    public final int chunkFrames;
    public final int chunkBytes;
    public final boolean preview;
    public final LinkedList audioBufferQueue;
    /**
     * stopped ends the producer loop and makes waiting readers return.
     */
    public boolean stopped;
    /**
     * bufferReady gates the wait in onGetBuffer. readable gates getAudioBuffer and decides whether
     * onGetBuffer returns the chunk it polled. The producer sets both once more than 10 chunks are
     * queued; applying a seek clears both, and setSegmentList clears readable.
     */
    public boolean bufferReady;
    public boolean readable;
    /**
     * Set by onPlaybackComplete. While true, startPlayback does nothing; a new list or an applied
     * seek clears it.
     */
    public boolean endOfStream;
    public boolean finishing;
    /**
     * When true, a new list or an applied seek also resets the renderer through resetRenderer.
     */
    public boolean flushRequested;
    /**
     * -1 means no seek is pending. seek() writes a time, and the producer takes it and writes -1
     * back.
     */
    public long pendingSeekUs;
    /**
     * The last seek time, used by resetRenderer as the renderer's base time.
     */
    public long playbackPositionUs;
    /**
     * End of the timeline as given to setSegmentList. It bounds production and stamps the closing
     * buffer.
     */
    public long loadLimitUs;
    public final AudioIteratorState sampleListener;
    public final Object segmentsLock;
    public final Object playbackLock;
    public final Object positionLock;
    /**
     * One processor per audio cut of the current segment. A processor's index here is its mixer
     * input number.
     */
    public ArrayList cutDataList;
    /**
     * Maps each cut, by identity, to its Double volume factor.
     */
    public IdentityHashMap keyframeVolumes;
    public AudMixer mixer;

    public AudioIterator(AudioOutputFormat config, ResourceCacheManager resourceCacheManager, boolean preview) {
        this.playbackThread = null;
        this.bufferMonitor = new Object();
        this.audioRenderer = null;
        this.pendingSegments = null;
        this.audioBufferQueue = new LinkedList();
        this.stopped = false;
        this.bufferReady = false;
        this.readable = false;
        this.endOfStream = false;
        this.finishing = false;
        this.flushRequested = false;
        this.pendingSeekUs = -1L;
        this.playbackPositionUs = 0L;
        this.loadLimitUs = 0L;
        this.sampleListener = new AudioIteratorState();
        this.segmentsLock = new Object();
        this.playbackLock = new Object();
        this.positionLock = new Object();
        this.cutDataList = new ArrayList();
        this.keyframeVolumes = null;
        this.mixer = null;
        this.renderConfig = config;
        this.resourceCacheManager = resourceCacheManager;
        // The listener is registered at construction under the list's own lock, so sample reads
        // and format changes for cuts can reach this iterator. stop() removes it.
        synchronized (resourceCacheManager.sampleListeners) {
            resourceCacheManager.sampleListeners.add(this.sampleListener);
        }
        // 20 ms of audio per chunk
        this.chunkFrames = (int) ((this.renderConfig.sampleRate * 20000L) / 1000000L);
        // Example: 48,000 Hz stereo gives 960 frames and 960 × 2 × 2 = 3840 bytes. The 20000L
        // keeps the product in long range, which int would exceed at 192,000 Hz.
        this.chunkBytes = ((this.chunkFrames * 2) * this.renderConfig.channelCount);
        this.preview = preview;
    }

    /**
     * Creates the mixer on first use in the 16-bit format. After the loop destroys it, the next
     * call builds a new one.
     */
    public final AudMixer getMixer() {
        if (this.mixer == null) {
            this.mixer = new AudMixer();
            this.mixer.setFormat(this.renderConfig.sampleRate, this.renderConfig.channelCount, 16);
        }
        return this.mixer;
    }

    /**
     * Pull side for callers other than the renderer. It blocks on bufferMonitor until readable is
     * set, then polls one chunk, which is null when the queue emptied in between. It returns null
     * when woken after stop.
     */
    public final AudioBuffer getAudioBuffer() {
        synchronized (this.bufferMonitor) {
            if (ZERO == getBufferedCount()) {
                this.readable = false;
            }
            while (true) {
                AudioBuffer audioBufferRenderEngine = null;
                if (this.readable) {
                    synchronized (this.audioBufferQueue) {
                        audioBufferRenderEngine = (AudioBuffer) this.audioBufferQueue.poll();
                    }
                    // Below 20 queued chunks, the producer waiting for queue space is woken.
                    if (getBufferedCount() < 20) {
                        this.bufferMonitor.notifyAll();
                    }
                    return audioBufferRenderEngine;
                }
                try {
                    this.bufferMonitor.wait();
                } catch (InterruptedException e) {
                    log("getAudioBuffer(), Interrupted! (exception %s)", e.getMessage());
                    Thread.currentThread().interrupt();
                }
                if (this.stopped) {
                    return null;
                }
            }
        }
    }

    /**
     * Returns 0 without a renderer. Otherwise it waits up to 5 × 50 ms = 250 ms for the producer
     * to apply a pending seek, so the renderer position reflects it, and then returns that
     * position even if the seek is still pending.
     */
    public final long getCurrPosition() {
        synchronized (this.positionLock) {
            if (this.audioRenderer == null) {
                return 0;
            }
            int cnt = 0;
            try {
                // Give a pending seek a short time to be applied
                while (-1 != this.pendingSeekUs && ((long) cnt) < 5 && !this.stopped) {
                    this.positionLock.wait(50);
                    cnt++;
                }
            } catch (Exception e) {
                log("getCurrPosition, wait is interrupted: %s", e.getMessage());
            }
            return this.audioRenderer.getPlaybackPositionUs();
        }
    }

    public final int getBufferedCount() {
        int size;
        synchronized (this.audioBufferQueue) {
            size = this.audioBufferQueue.size();
        }
        return size;
    }

    public final synchronized List takePendingSegments() {
        List segments = this.pendingSegments;
        this.pendingSegments = null;
        return segments;
    }

    /**
     * Creates a RELEASE task for the segment and blocks on a fresh lock object that is also passed
     * to the AudioWaitCallback. Holding that lock before the task is created means the callback
     * cannot notify it before wait() has started. An interrupt ends the wait early and restores
     * the interrupt flag.
     */
    public final void releaseSegment(final Segment s) {
        if (s != null && this.resourceCacheManager != null) {
            final Object lock = new Object();
            synchronized (lock) {
                this.resourceCacheManager.createTask(s, null, ResourceCacheManager.ResourceTask.TaskType.RELEASE, new AudioWaitCallback(this, lock));
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    log("releaseSegment(), Interrupted! (exception %s)", e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Expects audioRenderer to be set, as start() does. The renderer's base time moves to the last
     * seek position, the AudioTrack is flushed, a ducking effect gets that base time in ms as
     * parameter 0, and the written-byte count restarts at 0.
     */
    public final void resetRenderer() {
        AudioRenderer renderer = this.audioRenderer;
        long position = this.playbackPositionUs;
        synchronized (renderer) {
            renderer.baseTimeUs = position;
            AudioTrack track = renderer.track;
            if (track != null) {
                track.flush();
            }
            AudioEffectProcessor ducking = renderer.effectModule;
            if (ducking != null) {
                AudEffect effect = ducking.effect;
                if (effect instanceof AudioDucking) {
                    ((AudioDucking) effect).setParam(0, renderer.baseTimeUs / 1000L);
                }
            }
            renderer.writtenBytes = 0;
        }
        AudioRenderer renderer2 = this.audioRenderer;
        int playState;
        synchronized (renderer2) {
            synchronized (renderer2.lock) {
                playState = renderer2.playState;
            }
        }
        // A renderer that is playing is stopped and started again so playback resumes from the new
        // base.
        if (playState == 3) {
            this.audioRenderer.stopPlayback();
            this.audioRenderer.play();
        }
    }

    /**
     * Returns true only when the processor ends up with unread audio. A seekUs other than -1 makes
     * the first pass seek the cut's slot, and the extra cut's slot when present; every later pass
     * reads the next sample. Reading stops on stop, when the cut is not loaded, when the main slot
     * reports no more samples, or when audio has arrived.
     */
    public final boolean loadCutSamples(AudioCutProcessor processor, long seekUs) {
        ResourceCacheManager manager = this.resourceCacheManager;
        boolean result = false;
        boolean bRet = true;
        try {
            processor.seek(null, false);
            boolean more2 = false;
            bRet = true;
            // Read (or seek) until the processor has audio to deliver or the source runs out
            do {
                // A cut that is not loaded, or a stop, ends reading with no more data.
                if (this.stopped || !manager.isCutLoaded(processor.cut)) {
                    bRet = false;
                    break;
                }
                MediaSlotManager mediaSlotManagerMediaPlayer = manager.slotManager;
                if (seekUs != -1) {
                    int slot = manager.getSlotId(processor.cut);
                    if (-1 != slot) {
                        mediaSlotManagerMediaPlayer.seekAudioSample(slot, seekUs);
                    }
                } else {
                    int slot2 = manager.getSlotId(processor.cut);
                    if (slot2 != -1) {
                        bRet = mediaSlotManagerMediaPlayer.nextSample(slot2);
                    } else {
                        bRet = false;
                    }
                }
                if (processor.nextCut != null) {
                    if (seekUs != -1) {
                        int slot3 = manager.getSlotId(processor.nextCut);
                        if (-1 != slot3) {
                            mediaSlotManagerMediaPlayer.seekAudioSample(slot3, seekUs);
                        }
                    } else {
                        int slot4 = manager.getSlotId(processor.nextCut);
                        if (slot4 != -1) {
                            mediaSlotManagerMediaPlayer.nextSample(slot4);
                        }
                    }
                }
                more2 = processor.hasUnreadAudio();
                // After the first pass only nextSample is used, so the seek is done once.
                seekUs = -1;
            } while (bRet && !more2);
            result = more2;
        } catch (UnsupportedOperationException | UnknownError | IOException e) {
            // Unreadable source: nothing more is delivered
        }
        // When the source ended with nothing delivered, the timeline's sample buffer is marked
        // flushed, and the fill pass then treats the cut as drained.
        if (!bRet && !result) {
            AudioBuffer buffer = processor.timeline.audioSampleBuffer;
            if (buffer != null) {
                buffer.isFlushed = true;
            }
        }
        return result;
    }

    /**
     * Makes the renderer that plays the queued chunks and starts the producer loop on its own
     * thread; stop() ends both.
     */
    public final void start() {
        // The renderer pulls chunks through RendererBufferListener.onGetBuffer, which waits on
        // bufferMonitor until the producer marks chunks ready.
        this.audioRenderer = new AudioRenderer(new RendererBufferListener());
        this.audioRenderer.start();
        this.playbackThread = new Thread(new AudioIteratorRunnable(this), "AudioIterator");
        this.playbackThread.start();
    }

    /** Pauses the renderer's output, when there is a renderer; startPlayback plays it again. */
    public final void pausePlayback() {
        AudioRenderer renderer = this.audioRenderer;
        if (renderer != null) {
            renderer.pause();
        }
    }

    /**
     * Does nothing without a renderer or after the stream has ended. Otherwise it plays and then
     * wakes the producer, which is parked until the renderer reaches the playing state.
     */
    public final void startPlayback() {
        if (this.audioRenderer == null) {
            log("startPlayback: mAudioRenderer == null");
            return;
        }
        synchronized (this.bufferMonitor) {
            if (this.endOfStream) {
                log("startPlayback: isEndOfStream()");
                return;
            }
        }
        this.audioRenderer.play();
        synchronized (this.playbackLock) {
            this.playbackLock.notifyAll();
        }
    }

    /**
     * The thread is not joined. Setting stopped and notifying both monitors lets the producer and
     * blocked readers see the flag and return, and the producer then releases its resources
     * itself.
     */
    public final void stop() {
        if (this.resourceCacheManager != null) {
            this.resourceCacheManager.removeSampleListener(this.sampleListener);
        }
        this.stopped = true;
        if (this.playbackThread != null) {
            this.playbackThread = null;
        }
        synchronized (this.bufferMonitor) {
            this.bufferMonitor.notifyAll();
        }
        synchronized (this.playbackLock) {
            this.playbackLock.notifyAll();
        }
    }

    /**
     * Synchronized on this, like takePendingSegments, so a list is handed over once. Clearing
     * readable blocks getAudioBuffer until new chunks are ready.
     */
    public final synchronized void setSegmentList(List segments, long totalEndTime) {
        segments.size();
        synchronized (this.bufferMonitor) {
            this.readable = false;
        }
        // doRun produces chunks until renderTimeUs exceeds this by more than 20000 µs, and stamps
        // the closing buffer with it.
        this.loadLimitUs = totalEndTime;
        this.pendingSegments = segments;
        synchronized (this.playbackLock) {
            this.playbackLock.notifyAll();
        }
    }

    /**
     * playbackPositionUs keeps the time for resetRenderer, and pendingSeekUs is consumed by the
     * producer. Both monitors are notified because the producer may be waiting for queue space or
     * for playback.
     */
    public final void seek(long seekTimeUs) {
        synchronized (this.positionLock) {
            this.pendingSeekUs = seekTimeUs;
            this.playbackPositionUs = seekTimeUs;
        }
        synchronized (this.bufferMonitor) {
            this.bufferMonitor.notifyAll();
        }
        synchronized (this.playbackLock) {
            this.playbackLock.notifyAll();
        }
    }


    /**
     * Receives decoder events from the resource cache and routes them to the processor whose cut,
     * or extra cut, is the event's cut, compared by identity.
     */
    public class AudioIteratorState implements ResourceCacheManager.SampleListener {
        private AudioIteratorState() {
        }

        @Override
        public final boolean onOutputFormatChanged(Cut cut, MediaFormat mediaFormat) {
            int encoding;
            // Only formats whose mime contains "audio" are handled, and a missing format is
            // rejected.
            if (mediaFormat == null || !mediaFormat.getString("mime").contains("audio")) {
                return false;
            }
            AudioIterator audioIteratorRenderEngine = AudioIterator.this;
            Iterator it = audioIteratorRenderEngine.cutDataList.iterator();
            boolean isExtra = false;
            AudioCutProcessor processM = null;
            while (true) {
                if (it.hasNext()) {
                    AudioCutProcessor audioCutData = (AudioCutProcessor) it.next();
                    if (cut == audioCutData.cut) {
                        processM = audioCutData;
                        break;
                    } else if (cut == audioCutData.nextCut) {
                        processM = audioCutData;
                        isExtra = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            AudioCutProcessor processor = processM;
            if (processor == null) {
                return false;
            }
            int sampleRate = mediaFormat.getInteger("sample-rate");
            int channelCount = mediaFormat.getInteger("channel-count");
            int sampleSize = ZERO;
            // Bytes per sample from the PCM encoding
            if (mediaFormat.containsKey("pcm-encoding")) {
                int typeEncoding = mediaFormat.getInteger("pcm-encoding");
                if (3 == typeEncoding) {
                    encoding = 1;
                } else if (2 == typeEncoding) {
                    encoding = 2;
                } else if (21 == typeEncoding) {
                    encoding = 3;
                } else if (22 == typeEncoding) {
                    encoding = 4;
                } else {
                    encoding = ZERO;
                }
            } else {
                encoding = ZERO;
            }
            if (encoding > 0) {
                sampleSize = encoding;
            } else if (mediaFormat.containsKey("bit-width")) {
                sampleSize = mediaFormat.getInteger("bit-width") / 8;
            } else {
                sampleSize = 2;
            }
            // The main cut's format goes to the processor's timeline, and the extra cut's format
            // goes to pendingTimeline.
            if (!isExtra) {
                processor.timeline.setInputFormat(sampleRate, channelCount, sampleSize);
            } else {
                processor.pendingTimeline.setInputFormat(sampleRate, channelCount, sampleSize);
            }
            return true;
        }

        @Override
        public final boolean onOutputFormatChanged(OESHandler oESHandlerRenderEngine, MediaFormat mediaFormat) {
            return false;
        }

        @Override
        public final boolean onSampleRead(Cut cut, MediaSample mediaSample) {
            Iterator it = AudioIterator.this.cutDataList.iterator();
            boolean isExtra = false;
            AudioCutProcessor processM = null;
            while (true) {
                if (it.hasNext()) {
                    AudioCutProcessor audioCutData = (AudioCutProcessor) it.next();
                    if (cut == audioCutData.cut) {
                        processM = audioCutData;
                        break;
                    } else if (cut == audioCutData.nextCut) {
                        processM = audioCutData;
                        isExtra = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            AudioCutProcessor processor = processM;
            // Only ByteArraySample samples with info are accepted. They are handed to the
            // processor with the isExtra flag that says which timeline they belong to.
            if (processor != null && mediaSample.info != null && (mediaSample instanceof MediaSample.ByteArraySample)) {
                MediaSample.ByteArraySample baSample = (MediaSample.ByteArraySample) mediaSample;
                long temp = mediaSample.info.presentationTimeUs;
                processor.seek(baSample, isExtra);
                return true;
            } else if (mediaSample.info == null) {
                AudioIterator.log("onSampleRead but sample.info was null", new Object[0]);
                return false;
            } else {
                AudioIterator.log("onSampleRead %d, no target found for %s", Long.valueOf(mediaSample.info.presentationTimeUs), cut);
                return false;
            }
        }

        @Override
        public final boolean onSampleRead(OESHandler oESHandlerRenderEngine, MediaSample mediaSample) {
            return false;
        }

        @Override
        public final boolean onSampleRead(OESHandler oESHandlerRenderEngine) {
            return false;
        }
    }

    /**
     * The renderer's pull side of the queue.
     */
    public class RendererBufferListener implements AudioRendererListener {
        private RendererBufferListener() {
        }

        @Override
        public final AudioBuffer onGetBuffer() {
            // An empty queue clears bufferReady, so the renderer waits until the producer has
            // queued more than 10 chunks again.
            if (AudioIterator.this.getBufferedCount() == AudioIterator.ZERO) {
                AudioIterator.this.bufferReady = false;
            }
            synchronized (AudioIterator.this.bufferMonitor) {
                // Waits until chunks are ready or the iterator is stopped.
                while (!AudioIterator.this.bufferReady && !AudioIterator.this.stopped) {
                    try {
                        AudioIterator.this.bufferMonitor.wait();
                    } catch (InterruptedException e) {
                        // Runs on the renderer thread, whose loops wait again after an interrupt;
                        // a restored flag would make this wait throw at once and spin.
                        AudioIterator.log("onGetBuffer(), Interrupted! (exception %s)", e.getMessage());
                    }
                }
            }
            AudioBuffer buf = null;
            synchronized (AudioIterator.this.audioBufferQueue) {
                buf = (AudioBuffer) AudioIterator.this.audioBufferQueue.poll();
            }
            // A chunk polled while readable is cleared, after a seek or a new list, is discarded
            // and null is returned. notifyAll wakes a producer waiting for queue space.
            synchronized (AudioIterator.this.bufferMonitor) {
                if (!AudioIterator.this.readable) {
                    buf = null;
                }
                AudioIterator.this.bufferMonitor.notifyAll();
            }
            return buf;
        }

        /**
         * endOfStream stops startPlayback from restarting until a seek or a new list clears it.
         */
        @Override
        public final void onPlaybackComplete() {
            AudioIterator.this.endOfStream = true;
        }
    }
}
