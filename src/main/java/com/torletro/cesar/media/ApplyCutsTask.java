/*
 * Turns rendered GL frames into an animated WebP file with no audio. The caller first calls
 * encodeCurrentFrameBuffer, which reads the current framebuffer into frameBitmap. It then calls
 * drain, which hands that bitmap to the encoder and clears it, so the two calls must alternate.
 * release finishes the file by patching its header size and closing the stream.
 */
package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.torletro.mediacodec.WebpEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApplyCutsTask implements ProductionSession {
    public WebpEncoder encoder = null;
    public Bitmap frameBitmap = null;

    public ApplyCutsTask(String outputPath, MediaFormat videoFormat) {
        int inputWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        int inputHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        final double frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        // The per-frame delay is in whole milliseconds and truncated: 30 fps gives 1000/30 = 33.3,
        // stored as 33.
        final int frameDelay = (int) (1.0 / frameRate * 1000.0);

        encoder = new WebpEncoder(inputWidth, inputHeight, outputPath);
        encoder.quality = 75;
        encoder.frameDurationMs = frameDelay;
    }

    @Override
    public final void start() {
        // do nothing
    }

    @Override
    public final void encodeCurrentFrameBuffer(final int width, final int height, long presentationTimeUs) {
        if (frameBitmap != null) {
            Log.e("t", "encodeCurrentFrameBuffer(), mFrameBitmap is already ready");
        }
        ByteBuffer rgbaBuf = ByteBuffer.allocateDirect(width * height * 4);
        rgbaBuf.order(ByteOrder.LITTLE_ENDIAN);
        // Reads from the currently bound framebuffer, where rows come bottom row first; the flip
        // below undoes that.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf);
        rgbaBuf.rewind();

        // Transform it to correct orientation
        Bitmap capture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 bitmaps keep each pixel as R, G, B, A bytes in memory, the same order
        // glReadPixels wrote, so the buffer copies in directly.
        capture.copyPixelsFromBuffer(rgbaBuf);
        Matrix verticalFlip = new Matrix();
        // Maps each y to height - y, so the bottom-up rows read from GL end up top-down.
        verticalFlip.setValues(new float[] { 1, 0, 0, 0, -1, height, 0, 0, 1 });
        frameBitmap = Bitmap.createBitmap(capture, 0, 0, width, height, verticalFlip, true);
        frameBitmap.setHasAlpha(false);
        capture.recycle();
    }

    @Override
    public final Surface getInputSurface() {
        return null;
    }

    @Override
    public final synchronized boolean drain(long outputTimeUs, long durationTimeUs, boolean isSDR) {
        boolean cutSucceeded = false;
        if (frameBitmap != null) {
            encoder.addFrame(frameBitmap);

            frameBitmap = null;
            // Reports success whenever a frame is added.
            cutSucceeded = true;
        }
        return cutSucceeded;
    }

    @Override
    public final synchronized void writeAudioSampleData(byte[] encodedData, int encodedDataLength, MediaCodec.BufferInfo info) {
        // ApplyCuts does not support audio
    }

    @Override
    public final void release() {
        if (encoder != null) {
            try {
                // Write the written size minus 8 into the 4 bytes at offset 4
                WebpEncoder.ChunkWriter writer = encoder.writer;
                int dataSize = writer.bytesWritten - 8;
                FileOutputStream stream = writer.stream;
                stream.getChannel().position(4L);
                // WebP uses a RIFF container whose size field at offset 4 counts every byte after
                // the first 8, so the total is reduced by 8 and written there after seeking.
                writer.writeLittleEndian(dataSize, 4);
                stream.close();
            } catch (IOException ex) {
                Log.e("c", "Webp mux failed.", ex);
            }
            encoder = null;
        }
    }
}
