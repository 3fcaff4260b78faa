package com.torletro.media.utility;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.os.Looper;

public final class CLUtility {
    /**
     * The 32-bit RGBA layout that frames read back from GL use (see MediaEncoder).
     */
    private static final int COLOR_FORMAT_RGBA8888 = 0x7F008888;

    private CLUtility() {
    }

    /**
     * A clock in microseconds that never goes back, for measuring intervals.
     */
    public static long monotonicTimeUS() {
        return System.nanoTime() / 1000;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * @return The extension of the path without the dot, or "" when it has none.
     */
    public static String getFileExtension(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return (dot > slash) ? path.substring(dot + 1) : "";
    }

    public static int AudioBytesPerSample(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return 3;
            case AudioFormat.ENCODING_PCM_FLOAT:
            case AudioFormat.ENCODING_PCM_32BIT:
                return 4;
            default:
                return 2;
        }
    }

    public static int AudioChannelOutFromCount(int channelCount) {
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                return AudioFormat.CHANNEL_OUT_DEFAULT;
        }
    }

    /**
     * Bytes of one frame in the color format: 4 per pixel for 32-bit RGB layouts, 2 for RGB565,
     * 3 for 24-bit RGB, and 12 bits per pixel for the YUV 4:2:0 layouts.
     */
    public static int getVideoFrameSize(int colorFormat, int width, int height) {
        switch (colorFormat) {
            case COLOR_FORMAT_RGBA8888:
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888:
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888:
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitBGRA8888:
                return width * height * 4;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitRGB888:
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitBGR888:
                return width * height * 3;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565:
                return width * height * 2;
            default:
                return width * height * 3 / 2;
        }
    }
}
