/*
 * Works on state it shares with the APNGDecoder. It reads frames, frameRect, outputRect,
 * sampleSize and cancelled, and it writes frame bitmaps and cachedFrameCount. Because one canvas
 * builds up the image across frames, the frames must be drawn strictly in order, with each dispose
 * step coming before the next draw. Whether the loop ends, breaks or throws, the finally block
 * sets decodeState to FINISHED under stateLock and wakes every waiter.
 */
package apngcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import animframe.AnimationFrame;

import com.torletro.cesar.media.ApngErrorCallback;
import com.torletro.cesar.media.apng.APNGDecoder;

/**
 * Decodes every frame of an APNGDecoder once, in order, onto the full-size canvas (applying each
 * frame's blend and dispose operations), scales the canvas to the decoder's output size, writes
 * the result to the file cache and keeps it in memory while the cache budget allows. Frames
 * evicted from memory are brought back by the decoder's LoadingThread.
 */
public class DecodingThread implements Runnable {
    public final APNGDecoder decoder;

    public DecodingThread(APNGDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void run() {
        // createBitmap throws on a zero size, so an empty frameRect still gets a 1x1 canvas.
        Rect frameRect = decoder.frameRect;
        Bitmap canvasBitmap = null;
        try {
            canvasBitmap = Bitmap.createBitmap(Math.max(1, frameRect.width()), Math.max(1, frameRect.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Frames decode at reduced size, but drawBitmap scales each image back into its
            // full-size area on the canvas.
            options.inSampleSize = decoder.sampleSize;
            Bitmap previous = null;
            ApngFrame lastFrame = null;
            int count = decoder.frames.size();
            // cancelled is checked before each frame, so a cancel takes effect between frames, not
            // during one.
            for (int i = 0; i < count && !decoder.cancelled; i++) {
                APNGDecoder.Frame frame = decoder.frames.get(i);
                AnimationFrame animationFrame = frame.decoder;
                animationFrame.index = i;

                // The previous frame's dispose operation applies before this frame is drawn.
                if (lastFrame != null) {
                    Rect area = new Rect(lastFrame.x, lastFrame.y, lastFrame.x + lastFrame.width, lastFrame.y + lastFrame.height);
                    if (lastFrame.disposeOp == FrameControlChunk.DISPOSE_OP_BACKGROUND) {
                        clear(canvas, area);
                    } else if (lastFrame.disposeOp == FrameControlChunk.DISPOSE_OP_PREVIOUS && previous != null) {
                        clear(canvas, area);
                        canvas.drawBitmap(previous, area, area, null);
                    }
                }
                // Each saved copy is used only once, by the next frame, so it is freed here.
                if (previous != null) {
                    previous.recycle();
                    previous = null;
                }

                // When decode returns null, nothing is drawn, but the canvas is still output as
                // this frame.
                Bitmap image = animationFrame.decode(decoder.output, options);
                if (animationFrame instanceof ApngFrame) {
                    ApngFrame apngFrame = (ApngFrame) animationFrame;
                    Rect area = new Rect(apngFrame.x, apngFrame.y, apngFrame.x + apngFrame.width, apngFrame.y + apngFrame.height);
                    // The copy is taken before drawing, so it holds the canvas as it was before
                    // this frame.
                    if (apngFrame.disposeOp == FrameControlChunk.DISPOSE_OP_PREVIOUS) {
                        previous = canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
                    }
                    // BLEND_OP_SOURCE replaces the area, alpha included; BLEND_OP_OVER draws over
                    // what is there.
                    if (apngFrame.blendOp == FrameControlChunk.BLEND_OP_SOURCE) {
                        clear(canvas, area);
                    }
                    if (image != null) {
                        canvas.drawBitmap(image, null, area, decoder.paint);
                    }
                    lastFrame = apngFrame;
                } else if (image != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(image, null, new Rect(0, 0, frameRect.width(), frameRect.height()), decoder.paint);
                }
                if (image != null) {
                    image.recycle();
                }

                Rect outputRect = decoder.outputRect;
                Bitmap output = decoder.obtainBitmap(outputRect.width(), outputRect.height());
                // With no output bitmap, decoding stops; later frames are not cached, but
                // decodeState is still set to FINISHED.
                if (output == null) {
                    break;
                }
                new Canvas(output).drawBitmap(canvasBitmap, null, outputRect, decoder.paint);
                decoder.fileCache.cacheBitmap(i, output, decoder.cacheKey);
                // Frames go into memory only up to maxCachedFrames; e.g. with 3 and ten frames,
                // frames 0 to 2 stay and the rest are released, kept only in the file cache.
                if (frame.bitmap == null && decoder.cachedFrameCount < decoder.maxCachedFrames) {
                    frame.setBitmap(output);
                    ++decoder.cachedFrameCount;
                } else {
                    decoder.releaseBitmap(output);
                }
            }
            if (previous != null) {
                previous.recycle();
            }
        } catch (Throwable e) {
            decoder.logException(e, "DecodingThread, exception %s", e.getMessage());
            ApngErrorCallback listener = decoder.errorListener;
            if (listener != null) {
                listener.onError(e);
            }
            decoder.cancelled = true;
        } finally {
            if (canvasBitmap != null) {
                canvasBitmap.recycle();
            }
            synchronized (decoder.stateLock) {
                decoder.decodeState = APNGDecoder.DecodeState.FINISHED;
                decoder.stateLock.notifyAll();
            }
        }
    }

    /**
     * The clip limits the clear to area, and restore removes the clip so later draws are not
     * confined to it.
     */
    private static void clear(Canvas canvas, Rect area) {
        canvas.save();
        canvas.clipRect(area);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }
}
