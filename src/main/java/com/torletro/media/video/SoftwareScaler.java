/*
 * getInstance reads the source layout from its color format and chooses RGB565 output only for
 * that format, RGBA8888 for any other. The ByteBuffer scale walks each destination pixel, maps it
 * back to one source pixel and converts that pixel's Y, U and V to RGB. toBitmap runs that
 * conversion into a fresh buffer and copies the buffer into a new bitmap. The Bitmap scale ignores
 * the YUV settings and only resizes, with filtering.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

/**
 * Scales decoded YUV 4:2:0 frames (planar or semi-planar) to RGBA8888 or RGB565 in software, by
 * nearest-neighbour sampling, with BT.601 limited-range colors.
 */
public final class SoftwareScaler implements Scaler {
    private final int srcWidth;
    private final int srcHeight;
    private final boolean semiPlanar;
    private final int dstWidth;
    private final int dstHeight;
    private final boolean rgb565;

    private SoftwareScaler(int srcWidth, int srcHeight, boolean semiPlanar, int dstWidth, int dstHeight, boolean rgb565) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.semiPlanar = semiPlanar;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        this.rgb565 = rgb565;
    }

    /**
     * @throws IllegalArgumentException for a source layout this scaler does not read.
     */
    public static SoftwareScaler getInstance(int srcWidth, int srcHeight, int srcColorFormat,
                                             int dstWidth, int dstHeight, int dstColorFormat) {
        boolean semiPlanar;
        switch (srcColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                semiPlanar = false;
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                semiPlanar = true;
                break;
            default:
                throw new IllegalArgumentException("Unsupported source color format " + srcColorFormat);
        }
        boolean rgb565 = dstColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565;
        return new SoftwareScaler(srcWidth, srcHeight, semiPlanar, dstWidth, dstHeight, rgb565);
    }

    @Override
    public void release() {
    }

    @Override
    public void scale(Bitmap srcBitmap, ByteBuffer dstByteBuffer) {
        // The output layout follows srcBitmap's config, not the rgb565 setting.
        Bitmap scaled = Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
        dstByteBuffer.rewind();
        scaled.copyPixelsToBuffer(dstByteBuffer);
        // createScaledBitmap can return the source itself when the size already matches, and
        // recycling it would destroy the caller's bitmap.
        if (scaled != srcBitmap) {
            scaled.recycle();
        }
    }

    @Override
    public void scale(ByteBuffer src, ByteBuffer dst) {
        int ySize = srcWidth * srcHeight;
        int cw = (srcWidth + 1) / 2;
        int ch = (srcHeight + 1) / 2;
        // Source reads are offset by the buffer's position, while destination writes always start
        // at index 0; neither position moves.
        int base = src.position();
        int out = 0;
        for (int y = 0; y < dstHeight; y++) {
            // Nearest-neighbour mapping by integer division: scaling a width of 1920 to 640, x = 1
            // gives sx = 3.
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int sx = x * srcWidth / dstWidth;
                int luma = (src.get(base + sy * srcWidth + sx) & 0xFF) - 16;
                // Each chroma sample covers a 2x2 luma block; cw rounds up so an odd width keeps a
                // sample for the last column.
                int ci = (sy / 2) * cw + (sx / 2);
                int u, v;
                if (semiPlanar) {
                    u = (src.get(base + ySize + ci * 2) & 0xFF) - 128;
                    v = (src.get(base + ySize + ci * 2 + 1) & 0xFF) - 128;
                } else {
                    u = (src.get(base + ySize + ci) & 0xFF) - 128;
                    v = (src.get(base + ySize + cw * ch + ci) & 0xFF) - 128;
                }
                // Luma below 16 is clamped to 0. For Y 235 with neutral chroma, c = 298 * 219 =
                // 65262, and (65262 + 128) >> 8 = 255, which is full white.
                int c = 298 * Math.max(luma, 0);
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                if (rgb565) {
                    // RGB565 keeps the top 5, 6 and 5 bits of r, g and b, and is stored low byte
                    // first.
                    int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                    dst.put(out++, (byte) (p & 0xFF));
                    dst.put(out++, (byte) (p >> 8));
                } else {
                    dst.put(out++, (byte) r);
                    dst.put(out++, (byte) g);
                    dst.put(out++, (byte) b);
                    // RGBA output is always opaque.
                    dst.put(out++, (byte) 0xFF);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    @Override
    public Bitmap toBitmap(ByteBuffer srcByteBuffer) {
        Bitmap.Config config = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // A new heap buffer is made on each call, sized at 2 or 4 bytes per destination pixel to
        // match the bitmap config.
        ByteBuffer pixels = ByteBuffer.allocate(dstWidth * dstHeight * (rgb565 ? 2 : 4));
        scale(srcByteBuffer, pixels);
        Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, config);
        // scale writes by absolute index, so the position is still 0; the rewind keeps the bitmap
        // copy reading from the start.
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
