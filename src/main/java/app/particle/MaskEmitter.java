/*
 * Spreads particles over a rectangle around the keyframed origin, keeping only spots where a mask
 * image is non-black. onStart queues the mask file with the resource loader. The first
 * computePosition after that copies the bitmap's pixels into maskBuffer and releases the source.
 * onStop drops both, so the next onStart loads the mask afresh.
 */
package app.particle;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.Random;

public class MaskEmitter extends ParticleEmitter {
    public final MaskAttributes attributes;
    /**
     * Pending mask image, held between onStart and the first computePosition that reads its
     * bitmap.
     */
    public ImageResource bitmapSource = null;
    public ByteBuffer maskBuffer = null;
    public int width;
    public int height;

    public static class MaskAttributes extends EmitterAttributes {
        public String maskFile;
        public float rectWidth;
        public float rectHeight;

        public MaskAttributes() {
        }
    }

    public MaskEmitter(String id, MaskAttributes attribs, Random random) {
        super(id, EmitterType.Mask, attribs, random);
        this.attributes = attribs;
    }

    @Override
    public final EmitterAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public final Position computePosition(int index) {
        if (this.maskBuffer == null) {
            if (this.maskBuffer != null) {
                this.maskBuffer.clear();
                this.maskBuffer = null;
            }
            // If getBitmap returns null the source is still released and dropped, so no mask is
            // used until the next onStart.
            if (this.bitmapSource != null) {
                Bitmap result = this.bitmapSource.getBitmap();
                if (result != null) {
                    this.width = result.getWidth();
                    this.height = result.getHeight();
                    this.maskBuffer = ByteBuffer.allocateDirect(result.getByteCount());
                    result.copyPixelsToBuffer(this.maskBuffer);
                }
                this.bitmapSource.release();
                this.bitmapSource = null;
            }
        }
        Position p = interpolatePosition();
        if (this.maskBuffer != null) {
            // try up to 100 random mask pixels and offset by the first non-black one
            for (int i = 0; i < 100; i++) {
                float u = this.system.random.nextFloat();
                float v = this.system.random.nextFloat();
                // Byte offset of the sampled pixel at 4 bytes per pixel: in a 512 by 512 mask, u
                // 0.5 and v 0.25 give (128 * 512 + 256) * 4 = 263168. The first three bytes at
                // that offset are tested.
                int px = ((((int) (((float) this.height) * v)) * this.width) + ((int) (((float) this.width) * u))) * 4;
                byte r = this.maskBuffer.get(px);
                byte g = this.maskBuffer.get(px + 1);
                if (this.maskBuffer.get(px + 2) != (byte) 0 || g != (byte) 0 || r != (byte) 0) {
                    // Maps u and v in [0, 1) to offsets within ± half the rectangle; if all 100
                    // samples are black the origin stays unmoved.
                    p.translate((u - 0.5f) * this.attributes.rectWidth, (v - 0.5f) * this.attributes.rectHeight);
                    break;
                }
            }
        }
        return p;
    }

    @Override
    public final void onStart() {
        if (this.bitmapSource != null) {
            this.bitmapSource.release();
            this.bitmapSource = null;
        }
        this.bitmapSource = new ImageResource(this.attributes.maskFile, 512, 512);
        this.system.enqueueResource(this.bitmapSource);
    }

    @Override
    public final void onStop() {
        if (this.bitmapSource != null) {
            this.bitmapSource.release();
            this.bitmapSource = null;
        }
        if (this.maskBuffer != null) {
            this.maskBuffer.clear();
            this.maskBuffer = null;
        }
    }
}
