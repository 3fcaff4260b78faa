/*
 * Picks a converter from a source and a destination color format, and writes whole frames between
 * ByteBuffers by absolute index. getInstance returns a plain copy for equal formats. It returns an
 * RGBA-to-YUV converter only when the source is RGBA8888 and the destination is one of the planar
 * or semi-planar 4:2:0 layouts; any other pair throws.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

/**
 * Converts video frames between color formats in software: RGBA8888 (as read back from GL) to the
 * YUV 4:2:0 layouts encoders take (planar I420 or semi-planar NV12, BT.601 limited range), or
 * copies when both formats are the same.
 */
public abstract class ColorConverter {
    // The RGBA8888 format of GL readback and ARGB_8888 bitmaps.
    public static final int COLOR_FORMAT_RGBA8888 = 0x7F008888;

    public abstract void convert(ByteBuffer src, ByteBuffer dst, int width, int height);

    public void release() {
    }

    /** The color format of frames held in bitmaps of the given config. */
    public static int getBitmapColorFormat(Bitmap.Config config) {
        if (config == Bitmap.Config.RGB_565) {
            return MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565;
        }
        // Every config other than RGB_565 maps to RGBA8888, including configs that are not 32-bit.
        return COLOR_FORMAT_RGBA8888;
    }

    /**
     * @throws IllegalArgumentException when this conversion is not supported.
     */
    public static ColorConverter getInstance(int srcFormat, int dstFormat) {
        if (srcFormat == dstFormat) {
            // Equal formats are copied even when the format is not otherwise known here.
            return new Copy();
        }
        if (srcFormat == COLOR_FORMAT_RGBA8888) {
            switch (dstFormat) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                    return new RgbaToYuv420(false);
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                    return new RgbaToYuv420(true);
                default:
                    break;
            }
        }
        throw new IllegalArgumentException("Unsupported color conversion " + srcFormat + " -> " + dstFormat);
    }

    private static final class Copy extends ColorConverter {
        @Override
        public void convert(ByteBuffer src, ByteBuffer dst, int width, int height) {
            // Duplicates leave the caller's positions and limits untouched. clear then exposes
            // each buffer's full capacity, so the copy ignores the caller's position and limit and
            // stops at the smaller capacity.
            ByteBuffer s = src.duplicate();
            s.clear();
            ByteBuffer d = dst.duplicate();
            d.clear();
            int n = Math.min(s.remaining(), d.remaining());
            s.limit(n);
            d.put(s);
        }
    }

    private static final class RgbaToYuv420 extends ColorConverter {
        private final boolean semiPlanar;

        RgbaToYuv420(boolean semiPlanar) {
            this.semiPlanar = semiPlanar;
        }

        @Override
        public void convert(ByteBuffer src, ByteBuffer dst, int width, int height) {
            // The output is the full luma plane followed by one chroma pair per 2x2 block, and
            // rounding up covers odd sizes. For 4x2: ySize 8, cw 2, ch 1, U at 8, V at 10, 12
            // bytes in all. dst must hold at least ySize + 2*cw*ch bytes.
            int ySize = width * height;
            int cw = (width + 1) / 2;
            int ch = (height + 1) / 2;
            int uBase = ySize;
            int vBase = ySize + cw * ch;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixels are read as R, G, B, A bytes from index 0, ignoring the
                    // buffer's position; alpha is unused.
                    int p = (y * width + x) * 4;
                    int r = src.get(p) & 0xFF;
                    int g = src.get(p + 1) & 0xFF;
                    int b = src.get(p + 2) & 0xFF;
                    // White (255,255,255) gives (56100 + 128) >> 8 = 219, plus 16 = 235; black
                    // gives 16.
                    int luma = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    dst.put(y * width + x, (byte) luma);
                    // Chroma comes from the top-left pixel of each 2x2 block and is not averaged
                    // over the block.
                    if ((x & 1) == 0 && (y & 1) == 0) {
                        int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                        int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        int ci = (y / 2) * cw + (x / 2);
                        if (semiPlanar) {
                            // Semi-planar output interleaves U then V in one plane after luma;
                            // planar output puts a whole U plane and then a whole V plane.
                            dst.put(uBase + ci * 2, (byte) u);
                            dst.put(uBase + ci * 2 + 1, (byte) v);
                        } else {
                            dst.put(uBase + ci, (byte) u);
                            dst.put(vBase + ci, (byte) v);
                        }
                    }
                }
            }
        }
    }
}
