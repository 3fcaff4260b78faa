package com.torletro.videoaddesigner;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torletro.videoaddesigner.jniproxy.CImageBuffer;
import com.torletro.videoaddesigner.jniproxy.ClairObject;
import com.torletro.videoaddesigner.jniproxy.CommonJNI;
import com.torletro.videoaddesigner.jniproxy.UIClairJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's native segmentation engine (libCommon, libUIClair) on the host, where
 * robolectric.properties instruments the JNI classes (their other natives return default values):
 * an image buffer holds the bitmap attached to it, and the object segmentation's mask marks the
 * pixels whose colour differs from the source's top-left pixel (the backdrop) as the object; the
 * anime face (AI style) model hands the source back unchanged. Inpainting is not stood in: its
 * Apply fails.
 */
public final class ClairEngine {
    static final Map<Object, Bitmap> attached = new WeakHashMap<>();
    static final Map<Object, Bitmap> sources = new WeakHashMap<>();
    static final Map<Object, Boolean> segmenting = new WeakHashMap<>();
    static final Map<Object, Boolean> inpainting = new WeakHashMap<>();

    @Implements(CommonJNI.class)
    public static class Buffers {
        @Implementation
        protected static boolean CImageBuffer_AttachAndroidBitmap(long pointer, CImageBuffer buffer, Object bitmap) {
            attached.put(buffer, (Bitmap) bitmap);
            return true;
        }

        @Implementation
        protected static boolean CImageBuffer_DetachAndroidBitmap(long pointer, CImageBuffer buffer) {
            return attached.remove(buffer) != null;
        }
    }

    @Implements(UIClairJNI.class)
    public static class Segmentation {
        @Implementation
        protected static int ClairObject_InitObjectSeg(long pointer, ClairObject object) {
            segmenting.put(object, true);
            return 0;
        }

        @Implementation
        protected static int ClairObject_InitImageInpaint(long pointer, ClairObject object) {
            inpainting.put(object, true);
            return 0;
        }

        @Implementation
        protected static int ClairObject_SetSource__SWIG_0(long pointer, ClairObject object, long source, CImageBuffer buffer, int width, int height, boolean flag) {
            sources.put(object, attached.get(buffer));
            return 0;
        }

        @Implementation
        protected static int ClairObject_Apply__SWIG_2(long pointer, ClairObject object, long result, CImageBuffer buffer, int width, int height, String model) {
            Bitmap source = sources.get(object);
            Bitmap mask = attached.get(buffer);
            if (source == null || mask == null || inpainting.containsKey(object)) return -1;
            if (!segmenting.containsKey(object)) {
                // The anime face model: an object set up with neither segmentation nor inpainting.
                new android.graphics.Canvas(mask).drawBitmap(source, 0f, 0f, null);
                return 0;
            }
            int backdrop = source.getPixel(0, 0);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = source.getPixel(x, y);
                    int distance = Math.abs(Color.red(c) - Color.red(backdrop)) + Math.abs(Color.green(c) - Color.green(backdrop))
                            + Math.abs(Color.blue(c) - Color.blue(backdrop));
                    mask.setPixel(x, y, distance > 60 ? Color.BLACK : Color.TRANSPARENT);
                }
            }
            return 0;
        }
    }
}
