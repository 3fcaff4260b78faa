/*
 * Decodes one frame of a video file at a requested presentation time and returns it as a Bitmap,
 * rotated to match the track's rotation metadata. openDecoder builds the extractor on first use
 * and picks the first video track that yields a decoder. It also reads rotation and frame rate,
 * and points the decoder's output at the renderer's input surface. decodeAndSnapshot seeks only
 * when the target lies behind the last decoded frame or more than one second past it. It then
 * pumps samples through the decoder until a frame at or after the target is drawn and read back,
 * end of stream is reached, or the time limit passes. getFrame writes targetTimeUs, status and
 * snapshotDone, which decodeAndSnapshot reads and then rewrites, and decodeAndSnapshot's finally
 * block is the only place that sets snapshotDone to true.
 */
package com.torletro.mediacodec;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.Surface;

import app.effect.ColorInfo;
import app.files.FileLogger;

import com.torletro.media.CLMediaCodec;
import com.torletro.media.CLMediaExtractor;
import com.torletro.media.LicenseException;
import com.torletro.media.DataSource;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Holds one extractor and decoder for a single video and serves frame requests: getFrame posts a
 * target time under processingLock, a worker runs decodeAndSnapshot, and the result is handed back
 * under snapshotLock. Bitmaps are read from the renderer after the decoder draws to its surface.
 */
public class VideoSnapshotProcessor {
    /**
     * Checked at the top of every decode-loop pass and again in the finally block; when set, the
     * outcome becomes STATUS_ERROR_INTERRUPTED whatever the loop achieved.
     */
    public boolean interrupted;

    /**
     * Must be non-null by the time openDecoder has to build an extractor, otherwise it throws with
     * STATUS_ERROR_INVALID_INPUT.
     */
    public String inputPath;

    public CLMediaExtractor extractor;
    public CLMediaCodec decoder;
    /**
     * Once set, later requests flush the decoder after a seek instead of starting it again, and
     * releaseResources calls stop only while it is true.
     */
    public boolean decoderStarted;

    /**
     * Taken from the chosen track's format; -1 until opened. Used as the snapshot size, with the
     * renderer's own size as the fallback when either value is not positive.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Presentation time of the most recent decoder output buffer; -1 means nothing has been
     * decoded yet, which forces a seek on the next request.
     */
    public long lastPresentationTimeUs;

    /**
     * Recreated on each open at the video's width and height; its inputSurface is the decoder's
     * output surface, and it is drawn before pixels are read back.
     */
    public BallParticle surfaceRenderer;
    /**
     * Optional; when non-null it receives the color info and the crop fractions computed from the
     * decoder's output format.
     */
    public OutputSurfaceBuffer outputSurfaceBuffer;
    /**
     * Samples from any other track are skipped with advance in the feed loop.
     */
    public int videoTrackIndex;

    /**
     * Starts at 30 and is replaced by the track format's frame-rate or the retriever's capture
     * frame rate when either is available.
     */
    public float frameRate;

    /**
     * Set true only by decodeAndSnapshot's finally block and cleared by getFrame when a new
     * request is posted.
     */
    public boolean snapshotDone;
    public SnapshotStatus status;
    public String statusMessage;

    /**
     * -1 means no request is pending; getFrame sets it and decodeAndSnapshot resets it on every
     * exit.
     */
    public long targetTimeUs;
    /**
     * -1 while a request is pending; otherwise the wall-clock time the last decodeAndSnapshot
     * took.
     */
    public long elapsedMs;

    /**
     * When true, decodeAndSnapshot tears everything down through releaseResources before
     * reopening.
     */
    public boolean needsRelease;

    public final long timeoutMs; // if not positive, timeout detection is disabled
    public Thread worker;
    /**
     * Guards the hand-off of a new request from getFrame; waiters on it are woken with notifyAll.
     */
    public final Object processingLock = new Object();
    /**
     * Guards completion: getFrame waits on it and decodeAndSnapshot notifies it.
     */
    public final Object snapshotLock = new Object();

    /**
     * Handed to the caller by getFrame only when status is STATUS_SUCCESS; replaced by the rotated
     * copy when rotation applies.
     */
    public Bitmap snapshotBitmap;

    /**
     * Clockwise angle applied to the read-back bitmap with a Matrix; 0 leaves it untouched.
     */
    public int rotationDegrees;

    /**
     * Puts every field into the not-opened state: -1 sizes, times and track index, PENDING status
     * and a 5000 ms timeout.
     */
    public VideoSnapshotProcessor() {
        this.inputPath = null;
        this.extractor = null;
        this.decoder = null;

        this.videoWidth = -1;
        this.videoHeight = -1;
        this.lastPresentationTimeUs = -1;
        this.surfaceRenderer = null;
        this.outputSurfaceBuffer = null;
        this.videoTrackIndex = -1;

        this.targetTimeUs = -1;
        this.frameRate = 30.0f;

        this.snapshotDone = false;
        this.decoderStarted = false;
        this.status = SnapshotStatus.STATUS_PENDING;
        this.statusMessage = "Pending.";
        this.elapsedMs = -1;

        this.needsRelease = false;

        this.timeoutMs = 5000;
        this.worker = null;

        this.snapshotBitmap = null;
        this.rotationDegrees = 0;
        // forceLogging is a static flag on FileLogger, so this turns forced logging off for every
        // user of the logger, not just this instance.
        FileLogger.forceLogging=false;
    }

    /**
     * Does nothing when both extractor and decoder already exist. Otherwise it throws a
     * SnapshotException carrying the status that describes the failure, which decodeAndSnapshot
     * copies into status.
     */
    public final void openDecoder() {
        if ((this.extractor == null) || (this.decoder == null)) {
            if (this.inputPath == null) {
                throw new SnapshotException("Input files are not set!", SnapshotStatus.STATUS_ERROR_INVALID_INPUT);
            }

            try {
                // The same DataSource serves both creation attempts: the call with false is tried
                // first, and the call with true runs if it throws or returns null.
                DataSource mediaSource = new DataSource.DataSourceBuilder(this.inputPath).build();
                try {
                    this.extractor = CLMediaExtractor.create(mediaSource, false);
                } catch (final Exception e) {
                    this.extractor = null;
                }

                if(this.extractor==null) {
                    this.extractor = CLMediaExtractor.create(mediaSource, true);
                }

            } catch(Exception e) {
                if (this.inputPath != null) {
                    throw new SnapshotException("Extractor, failed to set data source! (input file: " + this.inputPath + ")", SnapshotStatus.STATUS_ERROR_SETTING_EXTRACTOR_SOURCE, e);
                }
            }
            // Reached when the second create call returned null without throwing.
            if (this.extractor == null) {
                throw new SnapshotException("Cannot create extractor!", SnapshotStatus.STATUS_ERROR_CREATING_EXTRACTOR);
            }
            final CLMediaExtractor cle = this.extractor;
            cle.getTrackCount();

            MediaFormat mf;
            String mineType;
            int needCalcRotateAngle;
            int needCalcFrameRate;
            // Walks tracks in order and stops at the first video track for which a decoder was
            // created and configured; tracks whose MIME type does not start with video/ are
            // skipped.
            for (int t = 0; t < this.extractor.getTrackCount(); t++) {
                mf = this.extractor.getTrackFormat(t);
                mineType= mf.getString(MediaFormat.KEY_MIME);

                if (mineType.startsWith("video/")){
                    mf.toString();

                } else if (mineType.startsWith("audio/")) {
                    continue;

                } else {
                    continue;
                }

                this.videoTrackIndex = t;

                // Selected before a decoder exists; if decoder creation then fails and a later
                // video track is used, this track stays selected, and its samples are skipped in
                // the feed loop because videoTrackIndex moves on.
                this.extractor.selectTrack(t);

                long durationUs = mf.getLong(MediaFormat.KEY_DURATION);

                videoWidth = mf.getInteger(MediaFormat.KEY_WIDTH);
                videoHeight = mf.getInteger(MediaFormat.KEY_HEIGHT);


                // Zeroing rotation-degrees in the format passed to configure keeps the surface
                // output unrotated, so the rotation is applied once, to the bitmap, at the end of
                // decodeAndSnapshot.
                if (mf.containsKey("rotation-degrees")) {
                    rotationDegrees = mf.getInteger("rotation-degrees");
                    mf.setInteger("rotation-degrees", 0);
                    needCalcRotateAngle = 0;
                } else if (mf.containsKey("rotation")) {
                    rotationDegrees = mf.getInteger("rotation");
                    needCalcRotateAngle = 0;
                } else
                {
                    needCalcRotateAngle = 1;
                }

                // getFloat fails when the value is stored as an integer, so the integer read is
                // tried next; if both fail, the retriever is asked instead.
                if (mf.containsKey("frame-rate")) {
                    try {
                        this.frameRate = mf.getFloat("frame-rate");
                        needCalcFrameRate = 0;
                    } catch(Exception e) {
                        try {
                            this.frameRate = mf.getInteger("frame-rate");
                            needCalcFrameRate = 0;
                        } catch(Exception e2) {
                            needCalcFrameRate = 1;
                        }
                    }
                } else {
                    needCalcFrameRate = 1;
                }

                // The retriever is opened only for whichever value the format lacked. For example,
                // with rotation-degrees 90 but no frame-rate, only the capture frame rate is
                // queried, and if it is absent frameRate stays at 30.
                if (needCalcRotateAngle != 0 || needCalcFrameRate != 0) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        if (this.inputPath != null) {
                            retriever.setDataSource(this.inputPath);
                        }
                        // Calculate rotation degrees
                        if (needCalcRotateAngle != 0) {
                            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                            if (value != null) {
                                this.rotationDegrees = Integer.parseInt(value);
                            }
                        }
                        // Calculate frame rate
                        if (needCalcFrameRate != 0) {
                            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                            if (value != null) {
                                this.frameRate = Float.parseFloat(value);
                            }
                        }
                    } catch (Exception e) {
                        // Retriever errors are only logged; rotation and frame rate keep their
                        // current values.
                        logError(e, "MediaMetadataRetriever: ", e.getMessage());
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ex) {
                            Log.e("IOException","IOException = " + ex);
                        }
                    }
                }

                // Create decoder
                try {
                    // A failure is only logged; while decoder is still null the loop moves on to
                    // the next video track.
                    this.decoder = CLMediaCodec.createDecoderByType(mineType, false);
                    this.decoder.getName();
                } catch (final Exception e) {
                    logError(e, "createDecoderByType(%s): %s", mineType, e.getMessage());
                }

                if (this.decoder != null) {

                    // Sized to the coded video dimensions, and a new renderer is made for each
                    // track that gets a decoder.
                    this.surfaceRenderer = new BallParticle(this.videoWidth, this.videoHeight);
                    final Surface outputSurface = this.surfaceRenderer.inputSurface;

                    try {
                        mf.toString();
                        // A configure failure aborts the whole open with
                        // STATUS_ERROR_CONFIGURING_VIDEO_DECODER rather than trying another track.
                        this.decoder.configure(mf, outputSurface, 0);
                    } catch (final Exception e) {
                        throw new SnapshotException("VideoDecoder, failed to configure!", SnapshotStatus.STATUS_ERROR_CONFIGURING_VIDEO_DECODER, e);
                    }
                }

                if (this.decoder == null) {
                    continue;
                }

                MediaFormat decoderOutputFormat = this.decoder.getOutputFormat();

                decoderOutputFormat.toString();
                // Color info from the configured decoder's output format reaches the renderer
                // before any frame is drawn; OUTPUT_FORMAT_CHANGED later replaces it.
                ColorInfo colorInfo = ColorInfo.fromFormat(decoderOutputFormat);
                if (this.surfaceRenderer != null) {
                    this.surfaceRenderer.renderer.colorInfo = colorInfo;
                }
                if (this.outputSurfaceBuffer != null) {
                    this.outputSurfaceBuffer.setColorInfo(colorInfo);
                }
                // Stop at the first video track that has a decoder
                break;
            }


            // No video track produced a decoder, so the extractor is released and cleared; the
            // next open then starts again from the data source.
            if (this.decoder == null) {
                try {
                    this.extractor.release();
                } catch (Exception e) {
                    logError(e, "Extractor, failed to stop/release Extractor: %s", e.getMessage());
                }
                this.extractor = null;
                throw new SnapshotException("Not a valid video clip", SnapshotStatus.STATUS_ERROR_INVALID_INPUT);
            }
        }
    }

    /**
     * Prefixes each message with the instance's hashCode so output from several processors can be
     * told apart; it writes through FileLogger.error. The format string also goes through
     * String.format.
     */
    public final void logDebug(final String format, final Object... args) {
       final String finalFormat = String.format(Locale.US, "[" + this.hashCode() + "] " + format, args);
        FileLogger.error("e",finalFormat);
    }

    /**
     * Same prefixing as logDebug, but the throwable is passed to the logger with the message.
     */
    public final void logError(final Throwable exception, final String format, final Object... args) {
      final String finalFormat = String.format(Locale.US, "[" + this.hashCode() + "] " + format, args);
        FileLogger.errorWithThrowable("e",finalFormat, exception);
    }

    /**
     * Serves one request: it reads targetTimeUs and writes status, statusMessage, elapsedMs and
     * possibly snapshotBitmap, then wakes getFrame. It expects targetTimeUs to be set; the output
     * presentation times are compared against it.
     */
    public final void decodeAndSnapshot() {
        final long startTimeMs = System.currentTimeMillis();

        // Decoding loop
        try {
            // Release anything that might have already been loaded/allocated
            if (this.needsRelease) {
                this.releaseResources();
            }

            // (Re)open the decoder for use / re-use
            this.openDecoder();

            this.status = SnapshotStatus.STATUS_PROCESSING;

            // Decode
            int seekCount = 0;
            // If we have already processed a frame but the newly requested
            // frame time is too far away, we should seek.
            if ((this.lastPresentationTimeUs < 0)
                    || (this.targetTimeUs < this.lastPresentationTimeUs)
                    || (this.targetTimeUs > this.lastPresentationTimeUs + 1000000)) {
                // Example: last frame at 2,000,000 us. A target of 2,500,000 decodes forward from
                // the current extractor position without seeking, while 3,500,000 (beyond last
                // plus 1,000,000) or 1,000,000 (behind it) seeks first.
                this.extractor.seekTo(this.targetTimeUs, 0);
                ++seekCount;
            }

            int estimatedDecoderInputBufferSize = 0;
            int estimatedDecoderOutputBufferSize = 0;
            long decoderTimeout = 1000;
            ByteBuffer[] decInBuffers = null;
            MediaCodec.BufferInfo bufferInfo = null;
            FrameQueueBase frameQueue = null;
            int sameSessionCount = 0;
            int decoderEOSDequeueStatusCount = 0;
            boolean decoderEosQueued = false;
            boolean isExtractorDone = false;
            boolean isDecoderDone = false;
            boolean foundTargetedFrame = false;

            // First use starts the decoder. Later uses flush it only after a seek, so frames
            // queued before the seek are dropped; without a seek the pipeline simply continues
            // past the last frame.
            if (this.decoder != null) {
                if(this.decoderStarted==false) {
                    this.decoder.start();
                }else{
                    if(seekCount>0) {
                        this.decoder.flush();
                    }
                }


                this.decoderStarted = true;
                isDecoderDone = false;
                // Dequeued input indices index into decInBuffers, and its slot 0 is also passed to
                // every BufferedFrame made below.
                decInBuffers = this.decoder.inputBuffers;
                estimatedDecoderInputBufferSize = decInBuffers.length;
                if (decInBuffers.length > 0 && decInBuffers[0] != null) {
                    estimatedDecoderInputBufferSize = decInBuffers[0].capacity();
                }
                ByteBuffer[] decOutBuffers = this.decoder.outputBuffers;
                estimatedDecoderOutputBufferSize = decOutBuffers.length;
                if (decOutBuffers.length > 0 && decOutBuffers[0] != null) {
                    estimatedDecoderOutputBufferSize = decOutBuffers[0].capacity();
                }
                bufferInfo = new MediaCodec.BufferInfo();
                // A fresh queue per request holds samples that could not go straight into a
                // decoder input buffer.
                frameQueue = new FrameQueueBase("VideoSample");
                isDecoderDone = false;
            } else {
                isDecoderDone = true;
            }

            // Exits through the breaks below (interruption, decoder done, timeout) or an
            // exception; the extractor finishing alone does not end it.
            while (!((isExtractorDone) && (isDecoderDone))) {
                // Check if we need to interrupt the whole snapshot process really fast
                if (this.interrupted) break /* while */;

                // [Extractor] Feed the decoder until we fill an input frame
                if (!isExtractorDone) {
                    final int trackIndex = this.extractor.getSampleTrackIndex();
                    final long presentationTimeUs = this.extractor.getSampleTime();
                    // No track index means the extractor has no samples left. EOS goes straight
                    // into a free decoder input buffer if there is one. Otherwise a frame with
                    // timestamp -1 is queued and markEnd called, and the drain loop turns it into
                    // EOS. If neither works, isExtractorDone stays false and this branch runs
                    // again next pass.
                    if (trackIndex == -1) {
                        // Mark end of stream to the decoder or the frame queue
                        final boolean requestDecoderEos = (this.decoder != null);
                        boolean shouldMarkEos = !requestDecoderEos;
                        if (requestDecoderEos) {
                            int decIndex;
                            // As with sample input, any dequeued index of 0 or more takes the EOS.
                            // If no input buffer comes back, the EOS falls through to the frame
                            // queue path instead.
                            if (frameQueue.hasInputSlot() && (decIndex = this.decoder.dequeueInputBuffer(decoderTimeout)) >= 0) {
                                this.decoder.queueInputBuffer(decIndex, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0);
                                shouldMarkEos = true;
                                decoderEOSDequeueStatusCount = 0;
                                decoderEosQueued = true;
                            } else if (frameQueue.canAccept()) {
                                Adjustable.BufferedFrame frame = new Adjustable.BufferedFrame(decInBuffers[0]);
                                frame.position = 0;
                                frame.timestamp = -1;
                                frameQueue.insert(frame);
                                frameQueue.markEnd();
                                shouldMarkEos = true;
                            }
                        }

                        if (shouldMarkEos) {
                            isExtractorDone = true;
                        }
                    } else if (trackIndex != this.videoTrackIndex) {
                        // Samples from tracks other than the chosen video track are stepped over.
                        this.extractor.advance();
                    } else {
                        int decIndex;
                        // Direct path: the sample is read straight into the dequeued input buffer
                        // and queued with its own presentation time before the extractor advances.
                        if (frameQueue.hasInputSlot() && (decIndex = this.decoder.dequeueInputBuffer(decoderTimeout)) >= 0) {
                            this.extractor.getSampleFlags();
                            ByteBuffer dstBuffer = decInBuffers[decIndex];
                            int presentationSize = this.extractor.readSampleData(dstBuffer, 0);
                            this.decoder.queueInputBuffer(decIndex, presentationSize, 0, presentationTimeUs);
                            this.extractor.advance();
                        } else if (frameQueue.canAccept()) {
                            Adjustable.BufferedFrame frame = new Adjustable.BufferedFrame(decInBuffers[0]);
                            int presentationSize = this.extractor.readSampleData(frame.buffer, 0);
                            int extractorFlags = this.extractor.getSampleFlags();
                            if (presentationTimeUs >= this.targetTimeUs) {
                                extractorFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            }
                            frame.position = presentationSize;
                            frame.timestamp = presentationTimeUs;
                            frame.count = extractorFlags;
                            frameQueue.insert(frame);
                            frameQueue.flush();
                            sameSessionCount = 0;
                            this.extractor.advance();
                        } else {
                            // couldn't make sure enough vacant input buffers, so let's dequeue/render first
                            ++sameSessionCount;
                            // Counts passes where neither path took the sample; it is reset to 0
                            // when a frame is buffered or the queue grows. On the sixth such pass
                            // the queue grows by 2, for example from 4 to 6.
                            if (sameSessionCount > 5) {
                                frameQueue.grow(frameQueue.capacity + 2);
                                sameSessionCount = 0;
                            }
                        }
                    }
                }

                if (!isDecoderDone) {
                    frameQueue.flush();

                    // Moves buffered frames into the decoder while the queue reports ready and
                    // input buffers are free; a negative index stops draining until the next pass.
                    while (frameQueue.isReady()) {
                        int decIndex = this.decoder.dequeueInputBuffer(decoderTimeout);
                        if (decIndex >= 0) {
                            Adjustable.BufferedFrame frame = (Adjustable.BufferedFrame)frameQueue.take();
                            // A negative timestamp marks the EOS frame queued at end of stream.
                            if (frame.timestamp >= 0) {
                                final ByteBuffer dstBuffer = decInBuffers[decIndex];
                                final ByteBuffer srcBuffer = frame.buffer;
                                // The source is rewound before and after the copy so the frame's
                                // buffer can be read from the start again. flip leaves dst with
                                // position 0 and limit equal to the bytes copied.
                                srcBuffer.rewind();
                                dstBuffer.put(srcBuffer);
                                srcBuffer.rewind();
                                dstBuffer.flip();
                                this.decoder.queueInputBuffer(decIndex, frame.position, 0, frame.timestamp);
                            } else {
                                this.decoder.queueInputBuffer(decIndex, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0);
                                decoderEOSDequeueStatusCount = 0;
                                decoderEosQueued = true;
                            }
                        } else {
                            break;
                        }
                    }

                    {
                        // Exactly one output dequeue per pass, so input feeding and output
                        // draining alternate.
                        int decoderStatus = this.decoder.dequeueOutputBuffer(bufferInfo, decoderTimeout);
                        if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // After EOS was queued, give up once the decoder keeps returning nothing
                            if (decoderEosQueued) {
                                // Reset to 0 by any real output buffer and when EOS is queued. The
                                // 21st try-again response in a row after EOS ends decoding without
                                // a target frame.
                                ++decoderEOSDequeueStatusCount;
                                if (decoderEOSDequeueStatusCount > 20) {
                                    Adjustable.MediaFrame sample = new Adjustable.VideoFrame(-1, bufferInfo, this.frameRate);
                                    sample.presentationTimeUs = 0;
                                    sample.size = 0;
                                    sample.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                    isDecoderDone = true;
                                }
                            }
                        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // Only the size estimate is refreshed; output is read from the
                            // surface, not from these buffers.
                            final ByteBuffer[] outputBuffers = this.decoder.outputBuffers;
                            estimatedDecoderOutputBufferSize = outputBuffers.length;
                            if (outputBuffers.length > 0 && outputBuffers[0] != null) {
                                estimatedDecoderOutputBufferSize = outputBuffers[0].capacity();
                            }
                        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            this.decoder.getOutputFormat().toString();

                            {
                                MediaFormat format = this.decoder.getOutputFormat();
                                final int width = format.getInteger(MediaFormat.KEY_WIDTH);
                                final int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                                int left;
                                int right;
                                // Crop edges are inclusive pixel indices, turned into fractions of
                                // the full size. For example, width 1920 with crop-right 1919
                                // gives 1920/1920 = 1.0, and height 1088 with crop-bottom 1079
                                // gives 1080/1088 ≈ 0.993. When the keys are missing, the crop is
                                // the whole frame.
                                if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
                                    left = format.getInteger("crop-left");
                                    right = format.getInteger("crop-right");
                                    if (left != 0) {
                                        logDebug("Unexpected cropLeft %d", left);
                                    }
                                } else {
                                    left = 0;
                                    right = width - 1;
                                }

                                int top;
                                int bottom;
                                if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
                                    top = format.getInteger("crop-top");
                                    bottom = format.getInteger("crop-bottom");
                                    if (top != 0) {
                                        logDebug("Unexpected cropTop %d", top);
                                    }
                                } else {
                                    top = 0;
                                    bottom = height - 1;
                                }

                                if (this.outputSurfaceBuffer != null) {
                                    this.outputSurfaceBuffer.setCrop(
                                            (float)left / width, (float)top / height,
                                            (float)(right + 1) / width, (float)(bottom + 1) / height);
                                }
                                ColorInfo colorInfo = ColorInfo.fromFormat(format);
                                if (this.surfaceRenderer != null) {
                                    this.surfaceRenderer.renderer.colorInfo = colorInfo;
                                }
                                if (this.outputSurfaceBuffer != null) {
                                    this.outputSurfaceBuffer.setColorInfo(colorInfo);
                                }
                            }
                        } else {
                            // Any index of 0 or more here is a real output buffer.
                            if (decoderEosQueued) {
                                decoderEOSDequeueStatusCount = 0;
                            }
                            long presentationTimeUs = bufferInfo.presentationTimeUs;

                            boolean decodeEndOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            int decodeSampleSize = bufferInfo.size;
                            // Updated for every output, including frames before the target, and it
                            // drives the next request's seek decision.
                            this.lastPresentationTimeUs = presentationTimeUs;
                            // The first output at or after the target ends decoding. If it is
                            // empty (size 0), nothing is drawn, so isDecoderDone is set while
                            // foundTargetedFrame stays false and the request ends as
                            // STATUS_ERROR_OUT_OF_DURATION.
                            if (presentationTimeUs >= this.targetTimeUs) {
                                boolean doRender = (decodeSampleSize != 0);
                                if (decoderStatus >= 0) {
                                    // Releasing with render true hands the frame to the renderer's
                                    // input surface. refresh, draw and readBitmap then follow in
                                    // that order to read it back.
                                    this.decoder.releaseOutputBuffer(decoderStatus, doRender);
                                    if (doRender) {
                                        this.surfaceRenderer.refresh();

                                        this.surfaceRenderer.draw();
                                        final int snapshotWidth = videoWidth;
                                        final int snapshotHeight = videoHeight;
                                        if (snapshotWidth > 0 && snapshotHeight > 0) {
                                            this.snapshotBitmap = FrameRenderer.readBitmap(snapshotWidth, snapshotHeight);
                                        } else {
                                            this.snapshotBitmap = FrameRenderer.readBitmap(this.surfaceRenderer.width, this.surfaceRenderer.height);
                                        }
                                        foundTargetedFrame = true;
                                    }
                                }
                                // Example: rotation 90 on a 1920x1080 bitmap yields a 1080x1920
                                // copy; the unrotated bitmap is recycled because only the copy is
                                // kept.
                                if(this.rotationDegrees != 0 && this.snapshotBitmap != null && foundTargetedFrame) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(this.rotationDegrees);
                                    Bitmap rotatedBitmap = Bitmap.createBitmap(this.snapshotBitmap,0, 0,this.snapshotBitmap.getWidth(),this.snapshotBitmap.getHeight(),matrix,true);
                                    this.snapshotBitmap.recycle();
                                    this.snapshotBitmap = rotatedBitmap;
                                 }
                                isDecoderDone = true;
                            } else {
                                // Frames before the target are released without being drawn.
                                if (decoderStatus >= 0) {
                                    this.decoder.releaseOutputBuffer(decoderStatus, false);
                                }
                            }



                            // End of stream also ends decoding when it arrives before any frame
                            // reached the target.
                            if (decodeEndOfStream) {
                                isDecoderDone = true;
                            }
                        }
                    }
                }

                // The outcome is decided here: success only if a non-empty frame at or after the
                // target was drawn and read.
                if (isDecoderDone) {
                    if (foundTargetedFrame) {
                        this.status = SnapshotStatus.STATUS_SUCCESS;
                        this.statusMessage = "VideoDecoder, snapshot successfully.";
                    } else {
                        this.status = SnapshotStatus.STATUS_ERROR_OUT_OF_DURATION;
                        this.statusMessage = "VideoDecoder, EOS is reached, but targetFrame(" + this.targetTimeUs + ") is not found.";
                    }
                    break;
                }

                // Checked once per pass after the decode steps, so time spent blocked in dequeue
                // calls counts. With the 5000 ms limit, the first pass ending after 5000 ms stops
                // the loop.
                final long readyTimeMs = System.currentTimeMillis() - startTimeMs;
                if (this.timeoutMs > 0 && readyTimeMs > this.timeoutMs) {
                    this.status = SnapshotStatus.STATUS_ERROR_TIMEOUT;
                    this.statusMessage = "Timeout by limitation " + this.timeoutMs;
                    logDebug("Error: timeout");
                    break;
                }
            } /* while */
        } catch (final Throwable e) {
            logError(e, "decodeAndSnapshotProcess(), caught exception/error %s", e.getMessage());
            // SnapshotException carries its own status; other throwables are mapped by type, and
            // LicenseException is tested before the general RuntimeException case.
            if (e instanceof SnapshotException) {
                this.status = ((SnapshotException)e).status;
            } else if (e instanceof LicenseException) {
                this.status = SnapshotStatus.STATUS_ERROR_INSUFFICIENT_LICENSE;
            } else if (e instanceof RuntimeException) {
                this.status = SnapshotStatus.STATUS_ERROR_RUNTIME_EXCEPTION;
            } else {
                this.status = SnapshotStatus.STATUS_ERROR_UNKNOWN;
            }
            this.statusMessage = e.getMessage();
        } finally {
            // Interruption overrides whatever status the loop or the catch set.
            if (this.interrupted) {
                this.status = SnapshotStatus.STATUS_ERROR_INTERRUPTED;
                this.statusMessage = "Interrupted!";
            }
            this.elapsedMs = System.currentTimeMillis() - startTimeMs;
            // statusMessage is always replaced by a summary with the elapsed time, so only status
            // keeps the specific outcome.
            if (SnapshotStatus.STATUS_SUCCESS == this.status) {
                this.statusMessage = "Snapshot Done, spent " + this.elapsedMs + " ms.";
            } else {
                this.statusMessage = "Snapshot failed, spent " + this.elapsedMs + " ms.";
            }
            // targetTimeUs is reset and waiters are notified under the lock on every exit path, so
            // callers blocked in getFrame always wake up.
            synchronized (this.snapshotLock) {
                this.targetTimeUs = -1;
                this.snapshotDone = true;
                this.snapshotLock.notifyAll();
            }
        }
    }

    /**
     * Synchronized on the instance, so one caller at a time goes through the three phases: wait
     * for any request in flight, post the new target, then wait for the result. It returns null on
     * any failure.
     */
    public final synchronized Bitmap getFrame(final long srcTimeUs) {
        // Wait for a pending request to finish
        synchronized (this.snapshotLock) {
            // Waits only while an earlier request is in flight, that is, not done and a target is
            // set. On the very first call snapshotDone is false but targetTimeUs is -1, so it does
            // not wait.
            while (!this.snapshotDone && this.targetTimeUs >= 0) {
                try {
                    this.snapshotLock.wait();
                } catch (InterruptedException e) {
                    logError(e, "getFrame(), Interrupted at mSnapshotDone.wait(): %s", e.getMessage());
                    // Interruption stops the wait and the new request is posted anyway.
                    break;
                }
            }
        }

        // Request worker to process
        synchronized (this.processingLock) {
            // The request fields are reset before targetTimeUs is written, and notifyAll wakes any
            // thread waiting on processingLock.
            this.snapshotDone = false;
            this.status = SnapshotStatus.STATUS_PENDING;
            this.statusMessage = "Processing...";
            this.elapsedMs = -1;
            this.targetTimeUs = srcTimeUs;
            this.processingLock.notifyAll();
        }

        // Return frame & bitmap from worker thread
        synchronized (this.snapshotLock) {
            while (!this.snapshotDone) {
                try {
                    this.snapshotLock.wait();
                } catch (InterruptedException e) {
                    logError(e, "getFrame(), Interrupted at mSnapshotDone.wait(): %s", e.getMessage());
                    // After an interrupted wait, status may still read PENDING, in which case null
                    // is returned.
                    break;
                }
            }
        }

        if (SnapshotStatus.STATUS_SUCCESS == this.status) {
            return this.snapshotBitmap;
        } else {
            logDebug("getFrame(time %d), failed: %s", srcTimeUs, this.statusMessage);
            return null;
        }
    }

    /**
     * Tears down renderer, output buffer, extractor and decoder in that order and nulls each one,
     * so openDecoder rebuilds them. A release failure is logged and written into status and
     * statusMessage instead of being thrown.
     */
    public final void releaseResources() {
        if (this.surfaceRenderer != null) {
            this.surfaceRenderer.release();
            this.surfaceRenderer = null;
        }

        if (this.outputSurfaceBuffer != null) {
            this.outputSurfaceBuffer.release();
            this.outputSurfaceBuffer = null;
        }

        if (this.extractor != null) {
            try {
                this.extractor.release();
            } catch (Exception e) {
                logError(e, "Extractor, failed to stop/release Extractor: %s", e.getMessage());
                this.status = SnapshotStatus.STATUS_ERROR_RELEASING_EXTRACTOR;
                this.statusMessage = "Extractor, failed to stop/release Extractor: " + e.getMessage();
            }
            this.extractor = null;
        }

        if (this.decoder != null) {
            try {
                // stop is called only on a decoder that was started; release follows either way.
                if(this.decoderStarted) {
                    this.decoder.stop();
                }
                this.decoder.release();
            } catch (final Exception e) {
                logError(e, "VideoDecoder, failed to stop/release VideoDecoder: %s", e.getMessage());
                this.status = SnapshotStatus.STATUS_ERROR_RELEASING_VIDEO_DECODER;
                this.statusMessage = "VideoDecoder, failed to stop/release VideoDecoder: " + e.getMessage();
            }
            this.decoder = null;
        }
    }

    //==============================================================================================
    // Embedded types
    //==============================================================================================
    public static final int INITIAL_STATE = 0;

    /**
     * decodeAndSnapshot sets status to one of these, either directly or from a SnapshotException.
     */
    public enum SnapshotStatus {
        STATUS_SUCCESS,
        STATUS_PENDING,
        STATUS_PROCESSING,
        STATUS_ERROR_UNSUPPORTED_SDK_VERSION,
        STATUS_ERROR_INVALID_INPUT,
        STATUS_ERROR_CREATING_EXTRACTOR,
        STATUS_ERROR_SETTING_EXTRACTOR_SOURCE,
        STATUS_ERROR_RELEASING_EXTRACTOR,
        STATUS_ERROR_CREATING_VIDEO_DECODER,
        STATUS_ERROR_CONFIGURING_VIDEO_DECODER,
        STATUS_ERROR_RELEASING_VIDEO_DECODER,
        STATUS_ERROR_INSUFFICIENT_LICENSE,
        STATUS_ERROR_OUT_OF_DURATION,
        STATUS_ERROR_TIMEOUT,
        STATUS_ERROR_RUNTIME_EXCEPTION,
        STATUS_ERROR_INTERRUPTED,
        STATUS_ERROR_UNKNOWN
    };

    /**
     * An inner, non-static class, so its constructors can log through the enclosing processor.
     * decodeAndSnapshot reads its status field to report the failure.
     */
    public class SnapshotException extends RuntimeException {
        public final SnapshotStatus status;

        public SnapshotException(String message, SnapshotStatus status) {
            // Logs the plain message at construction time, before the exception is thrown.
            super("MyRuntimeException: " + message);
            logDebug(message);
            this.status = status;
        }

        /**
         * Appends the cause's message in braces to this exception's message and logs the cause
         * together with its throwable.
         */
        public SnapshotException(String message, SnapshotStatus status, Exception e) {
            super("MyRuntimeException: " + message + " {" + e.getMessage() + "}");
            logDebug(message);
            logError(e, "Extra information: %s", e.getMessage());
            this.status = status;
        }
    }
}
