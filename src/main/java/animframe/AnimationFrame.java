package animframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apngio.ApngOutput;
import apngio.ApngReader;

import java.io.IOException;

/**
 * One frame of an animated image: its region (x, y, width, height) on the canvas, how long it
 * shows (durationMs), its index in the animation, and the decoding of its own image.
 */
public abstract class AnimationFrame {
    public final ApngReader reader;
    public int x;
    public int y;
    public int width;
    public int height;
    public int durationMs;
    public int index;

    public AnimationFrame(ApngReader reader) {
        this.reader = reader;
    }

    /**
     * Decodes the frame's image (width by height, before scaling by options.inSampleSize); output
     * is a scratch buffer the frame may assemble encoded bytes in.
     */
    public abstract Bitmap decode(ApngOutput output, BitmapFactory.Options options) throws IOException;
}
