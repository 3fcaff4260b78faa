package com.torletro.apng;

import android.graphics.Bitmap;

import com.github.penfeizhou.animation.loader.Loader;

/**
 * The APNG4Android decoder used frame by frame: decode renders every frame in order on the calling
 * thread and reports it, then reports the loop and frame counts. Decoding errors go to onError.
 */
public class APNGDecoder extends com.github.penfeizhou.animation.apng.decode.APNGDecoder {

    public interface OnDecodeListener {
        void onDecodeComplete(int loopCount, int frameCount);

        void onError(Exception e);

        void onFrameDecoded(Bitmap frame, int frameIndex, int duration);
    }

    public APNGDecoder(Loader loader) {
        super(loader, null);
    }

    public void decode(OnDecodeListener listener) {
        try {
            // The first frame request reads the file, so the frame count is known only after it.
            Bitmap first = getFrameBitmap(0);
            int frameCount = getFrameCount();
            for (int index = 0; index < frameCount; index++) {
                Bitmap frame = index == 0 ? first : getFrameBitmap(index);
                if (frame == null) {
                    continue;
                }
                listener.onFrameDecoded(frame, index, getFrame(index).frameDuration);
            }
            listener.onDecodeComplete(getLoopCount(), frameCount);
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
