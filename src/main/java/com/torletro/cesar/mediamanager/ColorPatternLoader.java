/*
 * Renders a ColorPattern into one bitmap and delivers it to a single ImageSink as a media sample.
 * The bitmap size comes from an aspect ratio, 16:9 unless set otherwise: the shorter side is 720
 * pixels and the longer side is capped at a maximum size. nextSample draws and dispatches only
 * when no bitmap exists yet, when the pattern reports changed attributes, or after setAspectRatio
 * has run, so repeated calls are cheap. Type 1 patterns fill a solid color, type 2 a linear
 * gradient and type 3 a radial gradient. Gradient positions are given in coordinates centred on
 * 0.5 and scaled by the longer side. release frees the bitmap and drops the sink.
 */
package com.torletro.cesar.mediamanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;

import com.torletro.cesar.movie.ColorPattern;

import java.util.concurrent.Callable;

public class ColorPatternLoader implements MediaSlot
{
    /**
     * A maxSize of zero or less falls back to 1920. The aspect ratio is taken from the pattern and
     * the size is computed at once, so mWidth and mHeight are set before the first sample.
     */
    public ColorPatternLoader(final ColorPattern colorPattern, int maxSize)
    {
        debugLog("ColorPatternLoader(), maxSize %d", maxSize);

        mColorPattern = colorPattern;
        mMaxSize = maxSize;

        if (mMaxSize <= 0)
            mMaxSize = SIZE_FULL_HD;

        mAspectRatioWidth = colorPattern.getAspectRatioWidth();
        mAspectRatioHeight = colorPattern.getAspectRatioHeight();
        updateSize();
    }


    /**
     * Wraps nextSample for an executor; the Boolean result is true only when the drawing branch
     * ran.
     */
    @Override
    public Callable<Boolean> getNextSampleCallable()
    {
        return new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception
            {
                return nextSample();
            }
        };
    }


    @Override
    public boolean nextSample()
    {
        boolean success = false;

        // Draws only on first use or after the pattern's attributes or the aspect ratio change;
        // otherwise returns false and sends nothing.
        if (mColorBitmap == null || mColorPattern.isAttributeUpdated() || mSizeUpdated)
        {
            // Cleared before drawing, so a change made during drawing is redrawn on the next call.
            mColorPattern.clearAttributeUpdatedStatus();
            mSizeUpdated = false;
            createColorBitmap();
            dispatchToSink();
            success = true;
        }

        return success;
    }


    @Override
    public void release()
    {
        // After release, a later nextSample would draw a new bitmap because mColorBitmap is null,
        // but it is sent nowhere until addSink is called again.
        if (mColorBitmap != null)
        {
            if (!mColorBitmap.isRecycled())
                mColorBitmap.recycle();

            mColorBitmap = null;
        }

        mSink = null;
    }


    @Override
    public void stop()
    {
        // NOP
    }


    /**
     * Holds one sink only; a second call replaces the first.
     */
    public void addSink(ImageSink imageSink)
    {
        mSink = imageSink;
    }


    /**
     * The flag is raised after the new size is stored, so the redraw it triggers in nextSample
     * uses the new dimensions. Both terms must be nonzero, because updateSize divides by one of
     * them in every branch.
     */
    public void setAspectRatio(int width, int height)
    {
        mAspectRatioWidth = width;
        mAspectRatioHeight = height;

        updateSize();
        mSizeUpdated = true;
    }


    private void createColorBitmap()
    {
        try
        {
            mColorBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

            // Any type other than 1, 2 or 3 leaves the new bitmap with its initial pixels.
            if (1 == mColorPattern.getType()) // solid
            {
                int bgColor = mColorPattern.getBackgroundColor();

                debugLog("createColorBitmap(), Solid color, size %dx%d", mWidth, mHeight);
                mColorBitmap.eraseColor(bgColor);
            }
            else if (2 == mColorPattern.getType()) // linear gradient
            {
                debugLog("createColorBitmap(), LinearGradient color, size %dx%d", mWidth, mHeight);

                int[] colors = mColorPattern.getColors();
                float[] positions = mColorPattern.getPositions();

                int bitmapWidth = mWidth;
                int bitmapHeight = mHeight;
                // Gradient points are scaled by the longer side about the bitmap centre, so the
                // gradient keeps its angle on non-square bitmaps. For 1280x720, a start of (0,
                // 0.5) maps to (640 - 0.5*1280, 360) = (0, 360), and an end of (1, 0.5) maps to
                // (1280, 360). A start of (0.5, 0) maps to y = 360 - 640 = -280, beyond the top
                // edge, where CLAMP extends the end color.
                int baseLength = (bitmapWidth > bitmapHeight) ? bitmapWidth : bitmapHeight;

                float centerX = 0.5f * bitmapWidth;
                float centerY = 0.5f * bitmapHeight;

                float p0x = mColorPattern.getStartX() - 0.5f;
                float p0y = mColorPattern.getStartY() - 0.5f;
                float p1x = mColorPattern.getEndX() - 0.5f;
                float p1y = mColorPattern.getEndY() - 0.5f;

                p0x = (centerX + p0x * baseLength);
                p0y = (centerY + p0y * baseLength);
                p1x = (centerX + p1x * baseLength);
                p1y = (centerY + p1y * baseLength);

                LinearGradient gradient = new LinearGradient(p0x, p0y, p1x, p1y, colors, positions, Shader.TileMode.CLAMP);
                Canvas canvas = new Canvas(mColorBitmap);

                Paint paint = new Paint();
                paint.setShader(gradient);

                canvas.drawPaint(paint);
            }
            else if (3 == mColorPattern.getType()) // radial gradient
            {
                debugLog("createColorBitmap(), RadialGradient color, size %dx%d", mWidth, mHeight);

                int[] colors = mColorPattern.getColors();
                float[] positions = mColorPattern.getPositions();

                int bitmapWidth = mWidth;
                int bitmapHeight = mHeight;
                int baseLength = (bitmapWidth > bitmapHeight) ? bitmapWidth : bitmapHeight;

                float centerX = 0.5f * bitmapWidth;
                float centerY = 0.5f * bitmapHeight;

                float p0x = mColorPattern.getCenterX() - 0.5f;
                float p0y = mColorPattern.getCenterY() - 0.5f;
                // The radius is also a fraction of the longer side: 0.5 on a 1280x720 bitmap gives
                // 640 pixels.
                float radius = mColorPattern.getRadius() * baseLength;

                p0x = (centerX + p0x * baseLength);
                p0y = (centerY + p0y * baseLength);

                RadialGradient gradient = new RadialGradient(p0x, p0y, radius, colors, positions, Shader.TileMode.CLAMP);
                Canvas canvas = new Canvas(mColorBitmap);

                Paint paint = new Paint();
                paint.setShader(gradient);

                canvas.drawPaint(paint);
            }

            debugLog("createColorBitmap(), done");
        }
        catch (Exception e)
        {
            // An exception while drawing is logged with its stack trace and not rethrown.
            debugError(e, "createColorBitmap(), exception %s", e.getMessage());
        }
    }


    private void dispatchToSink()
    {
        // Without a sink the bitmap is drawn but not delivered, and nextSample still returns true.
        if (mSink != null)
        {
            debugLog("dispatchToSink(), bitmap size %dx%d", mWidth, mHeight);
            mSink.onSampleRead(mColorBitmap, mWidth, mHeight);
        }
    }


    private void updateSize()
    {
        // The shorter side starts at 720; the longer side is then clamped to mMaxSize keeping the aspect ratio.

        if (mAspectRatioWidth > mAspectRatioHeight)
        {
            mHeight = 720;
            // Integer math truncates. 16:9 gives 720*16/9 = 1280, so the size is 1280x720.
            mWidth = mHeight * mAspectRatioWidth / mAspectRatioHeight;
        }
        else
        {
            // A tall or square ratio lands here: 9:16 gives 720x1280, and 1:1 gives 720x720.
            mWidth = 720;
            mHeight = mWidth * mAspectRatioHeight / mAspectRatioWidth;
        }

        String type = (1 == mColorPattern.getType()) ? "SOLID" : "GRADIENT";
        debugLog("updateSize(), base size %dx%d (for %s)", mWidth, mHeight, type);

        // Clamping needs one side strictly longer, so a square size is never clamped. For example,
        // 21:9 with mMaxSize 1280 starts at 1680x720 and becomes 1280 by 1280*9/21 = 548.
        if ((mWidth > mHeight) && (mWidth > mMaxSize))
        {
            mWidth = mMaxSize;
            mHeight = mWidth * mAspectRatioHeight / mAspectRatioWidth;
            debugLog("updateSize(), adjust size as %dx%d (by MAX %d)", mWidth, mHeight, mMaxSize);
        }
        else if ((mHeight > mWidth) && (mHeight > mMaxSize))
        {
            mHeight = mMaxSize;
            mWidth = mHeight * mAspectRatioWidth / mAspectRatioHeight;
            debugLog("updateSize(), adjust size as %dx%d (by MAX %d)", mWidth, mHeight, mMaxSize);
        }
    }

    // ====================================================================================
    // Default attribute value
    // ====================================================================================

    private static final int    ASPECT_RATIO_WIDTH  = 16;
    private static final int    ASPECT_RATIO_HEIGHT = 9;
    private static final int    SIZE_FULL_HD        = 1920;

    // ====================================================================================
    // Member
    // ====================================================================================

    private ColorPattern mColorPattern;
    private Bitmap       mColorBitmap;
    private int          mAspectRatioWidth  = ASPECT_RATIO_WIDTH;
    private int          mAspectRatioHeight = ASPECT_RATIO_HEIGHT;
    private int          mWidth;
    private int          mHeight;
    /**
     * Upper bound for the longer side of the bitmap.
     */
    private int          mMaxSize;
    private ImageSink    mSink;
    /**
     * Volatile so a value set by setAspectRatio on one thread is seen by nextSample running on
     * another thread, for example through the callable.
     */
    private volatile boolean mSizeUpdated;

    // ====================================================================================
    // Debug
    // ====================================================================================
    private static final String  TAG       = "ColorPatternLoader";
    private static final boolean DEBUG_LOG = false;

    private String tagString()
    {
        return TAG + "[" + hashCode() + "] ";
    }


    /**
     * Passes the throwable to Log.e so its stack trace is logged with the message.
     */
    private void debugError(Throwable e, String format, Object... args)
    {
        String msg = String.format(format, args);
        Log.e(tagString(), msg, e);
    }


    private void debugLog(String format, Object... args)
    {
    }
}
