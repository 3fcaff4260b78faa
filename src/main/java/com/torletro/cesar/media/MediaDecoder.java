/*
 * Wraps a CLMediaCodec as a video or audio decoder chosen by the mime type of a MediaFormat.
 * create dispatches to VideoDecoder or AudioDecoder, whose constructors build, configure and start
 * the codec and throw IOException with a diagnostic hint when none can be made. VideoDecoder
 * chooses between the platform decoder, attached to the given Surface, and the FFmpeg software
 * codec. Static counts of open decoders, the hwFallback flag and the caller's hwSwitch carry that
 * choice over to later decoders, and close releases the codec and lowers the matching count.
 */
package com.torletro.cesar.media;

import android.media.MediaFormat;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.torletro.media.CLMediaCodec;
import com.torletro.media.LicenseException;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.files.MemoryUtil;
import util.SharedHelpers;

public abstract class MediaDecoder {
    public abstract CLMediaCodec getCodec();

    public MediaDecoder(final String name, final String mime, final int flags) {
        this(name, mime);
    }

    private MediaDecoder(final String name, final String mime) {

    }

    /**
     * Requires a format whose "mime" key starts with "video/" or "audio/"; a null format, a
     * missing key or any other type ends in InvalidParameterException. production is passed on as
     * the preBluPrint argument.
     */
    public static MediaDecoder create(MediaFormat format, Surface surface, String name, AtomicBoolean hwSwitch, boolean production) throws IOException {
        if (format != null && format.containsKey("mime")) {
            String mime = format.getString("mime");
            if (mime.startsWith("video/")) {
                return new VideoDecoder(format, name, mime, surface, hwSwitch, production);
            } else if (mime.startsWith("audio/")) {
                return new AudioDecoder(format, name, mime, production);
            }
        }
        throw new InvalidParameterException("It's not A/V format: " + format);
    }

    /**
     * Flushes the codec so decoding restarts from an empty state. It returns false instead of
     * throwing when the codec's state rejects the flush.
     */
    public synchronized final boolean start() {
        try {
            getCodec().flush();
            return true;
        } catch (IllegalStateException e) {

            e.getMessage();

            return false;
        }
    }

    public synchronized final MediaFormat getOutputFormat() {
        return getCodec().getOutputFormat();
    }

    public synchronized void close() {
        MediaDecoder.releaseCodec(getCodec());
    }

    /**
     * A failure to stop is swallowed so release is still attempted, and an IllegalStateException
     * from release is ignored as well.
     */
    public static void releaseCodec(final CLMediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {

                e.getMessage();

            }
        }
        try {
            codec.release();
        } catch (IllegalStateException e) {

            e.getMessage();

        }
    }

    public static class VideoDecoder extends MediaDecoder {
        /**
         * Live counts of open FFmpeg and hardware video decoders, raised in the constructor and
         * lowered in close; hardwareMaxCount holds the largest hardware count reached.
         */
        public static final AtomicInteger ffmpegCount = new AtomicInteger(0);
        public static final AtomicInteger hardwareCount = new AtomicInteger(0);
        public static final AtomicInteger hardwareMaxCount = new AtomicInteger(0);
        /**
         * Set once an FFmpeg codec had to replace a failed platform decoder after hardware
         * decoders had existed. The constructor then skips the platform decoder for new decoders
         * while the hardware count is at its peak.
         */
        public static boolean hwFallback = false;
        /**
         * hardwareDecode is true whenever the codec obtained is not the FFmpeg codec.
         */
        public final CLMediaCodec codec;
        public final boolean hardwareDecode;

        @Override
        public synchronized final CLMediaCodec getCodec() {
            return this.codec;
        }

        @Override
        public synchronized void close() {
            super.close();
            if (this.hardwareDecode) {
                hardwareCount.decrementAndGet();
            } else {
                ffmpegCount.decrementAndGet();
            }
        }

        /**
         * Returns null instead of throwing when the platform decoder cannot be created, configured
         * or started. The reason is appended to hint, and a partly set up codec is released.
         */
        public static CLMediaCodec createStockCodec(StringBuilder hint, MediaFormat format, String mime, Surface surface) {
            CLMediaCodec codec = null;
            try {
                codec = CLMediaCodec.createDecoderByType(mime, false);
                codec.configure(format, surface, 0);
                codec.start();
            } catch (Exception e) {
                hint.append(", eS:").append(e.getLocalizedMessage());
                e.getMessage();
                if (!(codec == null)) {
                    releaseCodec(codec);
                    return null;
                }
            }
            return codec;
        }

        /**
         * Configured without a Surface. A licence or unsupported-operation failure is rethrown as
         * CodecCreationException so the caller can try the platform decoder; any other failure
         * returns null.
         */
        public static CLMediaCodec createFfmpegCodec(StringBuilder hint, MediaFormat format) {
            CLMediaCodec codec = null;
            try {
                codec = CLMediaCodec.createByCodecName("CL.FFmpeg.video");
                codec.configure(format, null, 0);
                codec.start();
            } catch (Exception e) {
                hint.append(", eF:").append(e.getLocalizedMessage());
                e.getMessage();
                if (!(codec == null)) {
                    releaseCodec(codec);
                }
                if ((e instanceof LicenseException) || (e instanceof UnsupportedOperationException)) {
                    throw new CodecCreationException(e);
                }
                codec = null;
            }
            return codec;
        }

        public static CLMediaCodec createVideoCodec(MediaFormat format, String mime, Surface surface, boolean cplusplusOnly, boolean production) throws IOException {
            CLMediaCodec codec;
            codec = null;
            StringBuilder hint = new StringBuilder();
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            // Total PSS comes in kilobytes, so this is megabytes; it is used only in log and error
            // text.
            int memUse = memInfo.getTotalPss() / 1024;
            // Set when the stock decoder is a software one and was released again
            boolean softwareStockDecoder = false;
            try {
                if (!cplusplusOnly) {
                    // Tries the platform decoder up to 11 times, forcing garbage collection,
                    // sleeping 200 ms and logging memory use between attempts.
                    int i = 0;
                    while (true) {
                        codec = createStockCodec(hint, format, mime, surface);
                        if ((!(codec == null)) || i >= 10) {
                            break;
                        }
                        i++;
                        MemoryUtil.forceGc();
                        SystemClock.sleep(200);
                        Debug.MemoryInfo memInfoRetry = new Debug.MemoryInfo();
                        Debug.getMemoryInfo(memInfoRetry);
                        int memUseRetry = memInfoRetry.getTotalPss() / 1024;
                        Log.w(CLMediaCodec.class.getSimpleName(), "retry createStockDecoder(" + i + "/10), current memory usage: " + memUseRetry + " Mb");
                    }
                    if (codec != null) {
                        String name = codec.getName();
                        hint.append(" c1:").append(name);
                        // These two named H.264 decoders are released again so the FFmpeg codec is
                        // used in their place.
                        if (name.equalsIgnoreCase("OMX.google.h264.decoder") || name.equalsIgnoreCase("OMX.ffmpeg.h264.decoder")) {
                            releaseCodec(codec);
                            codec = null;
                            softwareStockDecoder = true;
                        }
                    } else {
                        Log.e(CLMediaCodec.class.getSimpleName(), "createStockDecoder return null, memory totalPss: " + memUse + "MB");
                    }
                }
                if (codec == null) {
                    try {
                        codec = createFfmpegCodec(hint, format);
                        if (codec != null) {
                            hint.append(" c2:").append(codec.getName());
                            // Reaching this point without cplusplusOnly and without a released
                            // software decoder means the platform decoder failed. If hardware
                            // decoders have existed before, hwFallback records that failure.
                            if (!cplusplusOnly && !softwareStockDecoder && hardwareMaxCount.get() > 0) {
                                hwFallback = true;
                            }
                        }
                    } catch (CodecCreationException e) {
                        // When FFmpeg is ruled out by licence or support, the platform decoder
                        // gets one more attempt, even if cplusplusOnly was requested.
                        codec = createStockCodec(hint, format, mime, surface);
                        if (codec != null) {
                            hint.append(" c3:").append(codec.getName());
                        }
                    }
                }
            } catch (Throwable e) {
                // Any other failure is recorded in hint, with surface validity and format added
                // for IllegalArgumentException. A partly created codec is released, so the
                // IOException below is thrown.
                hint.append(", eT:").append(e.getLocalizedMessage());
                if (e instanceof IllegalArgumentException) {
                    if (surface != null) {
                        hint.append(", surface:").append(surface.isValid());
                    }
                    hint.append(", format:").append(format);
                }
                if (codec != null) {
                    codec.release();
                    codec = null;
                }
            }
            if (codec == null) {
                throw new IOException("Cannot create and configure MediaCodec for video, format:" + format + ", hint:" + hint + ", sw:" + cplusplusOnly + ", production:" + production + ", totalMemoryUsage: " + memUse + " MB, " + hardwareCount.get() + "/" + hardwareMaxCount.get() + ", " + ffmpegCount.get());
            }
            return codec;
        }

        /**
         * preBluPrint carries the production flag of create. A format with an "ffmpeg" key forces
         * the FFmpeg codec.
         */
        public VideoDecoder(MediaFormat format, String name, String mime, Surface surface, AtomicBoolean hwSwitch, boolean preBluPrint) throws IOException {
            super(name, mime, 0);
            boolean cplusplusOnly;
            if (format.containsKey("ffmpeg")) {
                this.codec = createVideoCodec(format, mime, surface, true, preBluPrint);
            } else {
                boolean byPass;
                if (preBluPrint) {
                    byPass = hwSwitch.get();
                } else {
                    // Outside production, the shared switch keeps software decoding only for video
                    // whose smaller side exceeds 720. For example, 1920x1080 stays on FFmpeg,
                    // while 1280x720 goes back to trying the platform decoder.
                    byPass = hwSwitch.get();
                    if (byPass) {
                        String formatMime = format.getString("mime");
                        if (formatMime != null && formatMime.startsWith("video/")
                                && format.containsKey("width") && format.containsKey("height")) {
                            int formatH = format.getInteger("width");
                            int formatV = format.getInteger("height");
                            byPass = Math.min(formatH, formatV) > 720;
                        }
                    }
                }
                // Even when not bypassing, once hwFallback is set and as many hardware decoders
                // are open as ever were, the platform decoder is skipped.
                if (!byPass && hwFallback && hardwareCount.get() >= hardwareMaxCount.get()) {
                    cplusplusOnly = true;
                } else {
                    cplusplusOnly = byPass;
                }
                this.codec = createVideoCodec(format, mime, surface, cplusplusOnly, preBluPrint);
            }
            // The mode is re-derived from the codec actually obtained, since fallbacks can differ
            // from the request; hwSwitch then tells the next decoder whether this one ended up on
            // FFmpeg.
            if (this.codec == null || !"CL.FFmpeg.video".equalsIgnoreCase(this.codec.getName())) {
                cplusplusOnly = false;
            } else {
                cplusplusOnly = true;
            }
            this.hardwareDecode = !cplusplusOnly;
            hwSwitch.set(cplusplusOnly);
            if (this.hardwareDecode) {
                int count = hardwareCount.incrementAndGet();
                // The compare and the update of the peak run under one lock, so two constructors
                // cannot each read an old peak and overwrite a larger value.
                synchronized (hardwareMaxCount) {
                    if (count > hardwareMaxCount.get()) {
                        hardwareMaxCount.set(count);
                    }
                }
                return;
            }
            ffmpegCount.incrementAndGet();
        }

        public static class CodecCreationException extends RuntimeException {
            public CodecCreationException(Exception cause) {
                super(cause);
            }
        }
    }

    public static class AudioDecoder extends MediaDecoder {
        /**
         * Count of open audio decoders, raised in the constructor, lowered in close and reported
         * in the error text.
         */
        public static final AtomicInteger activeAudioCount = new AtomicInteger(0);
        public final CLMediaCodec codec;

        @Override
        public synchronized final CLMediaCodec getCodec() {
            return this.codec;
        }

        @Override
        public synchronized void close() {
            super.close();
            activeAudioCount.decrementAndGet();
        }

        public AudioDecoder(MediaFormat format, String name, String mime, boolean preBluPrint) throws IOException {
            super(name, mime, 0);
            CLMediaCodec codec = null;
            CLMediaCodec createdCodec = null;
            String hint = "";
            // Any failure creating, configuring or starting the codec is folded into hint, with
            // the format added for IllegalArgumentException. A partly created codec is released
            // before the IOException below.
            try {
                createdCodec = CLMediaCodec.createDecoderByType(mime, true);
                hint = createdCodec.getName();
                createdCodec.configure(format, null, 0);
                createdCodec.start();
                codec = createdCodec;
            } catch (Throwable e) {
                hint = SharedHelpers.newBuilder(hint, ", e:").append(e.getLocalizedMessage()).toString();
                if (e instanceof IllegalArgumentException) {
                    hint = hint + ", format:" + format;
                }
                if (createdCodec != null) {
                    MediaDecoder.releaseCodec(createdCodec);
                }
            }
            if (codec == null) {
                throw new IOException("Cannot create and configure MediaCodec for audio, hint:" + hint + ", production:" + preBluPrint + ", " + activeAudioCount.get());
            }
            this.codec = codec;
            activeAudioCount.incrementAndGet();
        }
    }
}
