/*
 * Wraps native code that parses a subtitle file and renders it as images, holding the native
 * handle in mNativeContext. The constructor passes UTF-8 or US-ASCII input to the native side by
 * descriptor and decodes other charsets into a string first, then picks the content type from the
 * native track type. getOverlayAt hands an Element to native getImage for a time, and Element.draw
 * renders that element's native image into a cached ARGB bitmap only when it is marked changed,
 * then draws it into the region. Size and style callbacks forward to native setters, and native
 * release also runs from finalize.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.torletro.media.NativeLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Set;

import proguard.annotation.Keep;

final class VideoOverlaySourceASS implements VideoOverlaySource.WithCallbacks {
    final public String contentType;
    /**
     * Stays 0 when the native open fails, which the constructor turns into an IOException.
     */
    @Keep private long mNativeContext;

    static {
        // The native library is loaded and init runs once, when the class is initialised, before
        // any other native method.
        NativeLoader.load();
        init();
    }

    private static native void init();

    public VideoOverlaySourceASS(FileDescriptor fd, File path, Charset defaultEncoding) throws IOException {
        if ("UTF-8".equals(defaultEncoding.name()) || "US-ASCII".equals(defaultEncoding.name())) {
            openFD(fd);
            if (mNativeContext == 0) {
                throw new IOException("Cannot parse ASS");
            }
        } else {
            // Other encodings are decoded here and handed to the native parser as text
            Reader reader = new InputStreamReader(new FileInputStream(fd), defaultEncoding);
            try {
                StringBuilder tmp = new StringBuilder();
                // Reads the whole input in 40960-char chunks until read returns -1.
                char[] buf = new char[40960];
                int n;
                while ((n = reader.read(buf)) > 0) {
                    tmp.append(buf, 0, n);
                }
                open(tmp.toString());
                if (mNativeContext == 0) {
                    throw new IOException("Cannot parse ASS");
                }
            } finally {
                reader.close();
            }
        }
        // Track type 2 maps to application/x-ssa; 1 and any other value map to application/x-ass.
        switch (getTrackType()) {
            case 1:
                contentType = "application/x-ass";
                break;
            case 2:
                contentType = "application/x-ssa";
                break;
            default:
                contentType = "application/x-ass";
                break;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    @Override
    public final String getContentType() {
        return contentType;
    }

    @Override
    public final Set getCapabilities() {
        return EnumSet.of(VideoOverlaySource.OverlayCapability.BY_TIME);
    }

    @Override
    public final String getLanguage() {
        return "und";
    }

    static private native void renderImage(Element e, Bitmap bitmap, boolean lcd);

    /**
     * Renders e's native image into bitmap, passing the context's lcd flag through.
     */
    public static void drawElementImage(VideoOverlaySourceASS.Element e, Bitmap bitmap, boolean lcd) {
        renderImage(e, bitmap, lcd);
    }

    @Keep
    static public class Element implements VideoOverlay {
        /**
         * 0 means the element has no image to draw.
         */
        @Keep private long mNativeImage;
        /**
         * Nonzero means the bitmap must be rendered again; it is 3 after markDirty or a bitmap
         * resize and 0 after a render.
         */
        @Keep private int mChanged = 3;
        public Bitmap bitmap;
        final public Rect bounds = new Rect();
        /**
         * Image size, and its offset from the region's top-left corner as draw applies it.
         */
        @Keep private final Rect mImageRect = new Rect();

        private Element() {
        }

        /**
         * The tag is ignored.
         */
        public Element(ElementTag tag) {
            this();
        }

        static public void markDirty(Element e) {
            e.mChanged = 3;
        }

        @Override
        public final boolean isDirty() {
            return mChanged != 0;
        }

        /**
         * Nothing to measure; the size is read straight from mImageRect.
         */
        @Override
        public final void measure(RenderContext ctxt) {
        }

        @Override
        public final void draw(RenderContext ctxt, Rect surface) {
            if (mNativeImage == 0) {
                return;
            }
            final int bitmapWidth = mImageRect.width();
            final int bitmapHeight = mImageRect.height();
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                return;
            }

            // A missing bitmap or one of the wrong size is replaced, and the fresh bitmap forces a
            // render.
            if (bitmap == null || bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                mChanged = 3;
            }
            if (isDirty()) {
                VideoOverlaySourceASS.drawElementImage(this, bitmap, ctxt.lcd);
                mChanged = 0;
            }
            // Image coordinates are relative to the region's top-left corner.
            bounds.set(mImageRect);
            bounds.offset(ctxt.region.left, ctxt.region.top);
            ctxt.canvas.drawBitmap(bitmap, null, bounds, null);
            // An image below the region's centre moves the region's bottom above it, e.g. region
            // 0..1000 with bounds 900..980 sets bottom to 900; otherwise the top moves below it.
            if (bounds.centerY() > ctxt.region.centerY()) {
                ctxt.region.bottom = bounds.top;
            } else {
                ctxt.region.top = bounds.bottom;
            }
            surface.union(bounds);
        }

        @Override
        public final int getMeasuredWidth() {
            return mImageRect.width();
        }

        @Override
        public final int getMeasuredHeight() {
            return mImageRect.height();
        }
    }

    /**
     * Fills the caller's Element, or a new one, for timeUs in milliseconds; a new Element is
     * marked dirty after getImage so its first draw always renders.
     */
    @Override
    public final VideoOverlay getOverlayAt(long timeUs, OverlayCapability cap, VideoOverlay overlay) {
        if (!getCapabilities().contains(cap)) {
            throw new IllegalArgumentException();
        }
        Element e;
        if (overlay != null) {
            e = (Element) overlay;
        } else {
            e = new Element(null);
        }
        getImage(e, timeUs / 1000L);
        if (overlay == null) {
            Element.markDirty(e);
        }
        return e;
    }

    private native void getImage(Element e, long timeMillis);

    private native void openFD(FileDescriptor fd);

    private native void open(String data);

    private native void setImageSize(int width, int height);

    private native void setStyle(int fontSize, int lineGap, double strokeWidth);

    private native int getTrackType();

    @Override
    public native void release();

    @Override
    public final void onSizeChanged(Rect bounds) {
        Log.d("VideoOverlaySourceASS", "onSizeChanged " + bounds.width() + "x" + bounds.height());
        setImageSize(bounds.width(), bounds.height());
    }

    @Override
    public final void onStyleChanged(VideoOverlayStyle subStyle) {
        // Text size is truncated to an int and the line gap is always 0.
        setStyle((int) subStyle.getTextSize(), 0, subStyle.getStrokeWidth());
    }

}
