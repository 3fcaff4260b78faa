/*
 * Holds one particle texture cell's bitmap along with the cell's size and offset within a larger
 * texture, and passes that bitmap from a loading thread to a reading thread. setBitmap stores the
 * bitmap and its dimensions, then wakes any thread that getBitmap has blocked for up to the
 * timeout. All hand-off state is guarded by one lock object. release marks the resource discarded
 * so that later setBitmap calls do nothing, and setStatus(Loaded) recycles and drops the bitmap.
 */
package com.torletro.cesar.media.particle;

import android.graphics.Bitmap;
import android.util.Log;

public class ParticleResource
{
    private static final String TAG = ParticleResource.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

    public enum Status
    {
        Waiting, Loading, Loaded
    };

    /**
     * Object.wait takes milliseconds, so getBitmap waits at most two seconds before returning
     * whatever mBitmap holds.
     */
    private static final long WAIT_TIMEOUT = 2000;

    /**
     * Lock and wait/notify monitor shared by getBitmap, setBitmap, release, getStatus and
     * setStatus.
     */
    private Object mResourceSyncObject = new Object();
    /**
     * Set by release and never cleared, so once it is set every later setBitmap call is ignored.
     */
    private boolean mDiscard = false;

    private String mFilename;
    private String mBasePath;
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;

    private int mIndex;         // texture source index of the particle resource
    private int mTargetSizeX;
    private int mTargetSizeY;
    private int mOffsetX;
    private int mOffsetY;       // the position for OpenGL texture, row of texture coordinate increases upward
    private Status mStatus;

    /**
     * Single-cell case: the cell spans the whole w by h area at offset 0,0.
     */
    public ParticleResource(String filename, int w, int h)
    {
        this(filename, w, h, 1, 1, 0);
    }

    /**
     * Splits a w by h texture into c columns and r rows, with index counted row by row. For
     * example, w=256, h=128, c=4, r=2, index=5 gives a 64x64 cell at offsetX=(5%4)*64=64 and
     * offsetY=(5/4)*64=64. Integer division truncates, and c or r of zero throws
     * ArithmeticException.
     */
    public ParticleResource(String filename, int w, int h, int c, int r, int index)
    {
        mFilename = filename;
        mIndex = index;
        mBitmap = null;
        mBasePath = null;
        mTargetSizeX = w / c;
        mTargetSizeY = h / r;
        mOffsetY = (index / c) * mTargetSizeY;
        mOffsetX = (index % c) * mTargetSizeX;

        mStatus = Status.Waiting;
    }

    private void debugError(String format, Object... args)
    {
        String sMessage = String.format(format, args);
        Log.e(TAG, sMessage);
    }

    /**
     * String.format runs only when DEBUG_LOG is true, so disabled calls cost only the varargs
     * array.
     */
    private void debugLog(String format, Object... args)
    {
        if (DEBUG_LOG)
        {
            String sMessage = String.format(format, args);
            Log.e(TAG, sMessage);
        }
    }

    /**
     * Waits at most once, and only while no bitmap is set, so it can return null after a timeout
     * or after release wakes it. An interrupt restores the thread's flag and is rethrown as a
     * RuntimeException.
     */
    public Bitmap getBitmap()
    {
        synchronized (mResourceSyncObject)
        {
            // Wait until the bitmap is loaded
            if (mBitmap == null)
            {
                try
                {
                    mResourceSyncObject.wait(WAIT_TIMEOUT);
                } catch (InterruptedException e)
                {
                    debugError("getBitmap(), Interrupted! (exception %s)", e.getMessage());
                    Thread.currentThread().interrupt(); // restore interrupted status
                    throw new RuntimeException(e);
                }
            }
        }

        return mBitmap;
    }

    public String getFilename()
    {
        return mFilename;
    }

    public String getFullPath()
    {
        // Adds the "/" separator only when a base path has been set; otherwise the bare filename
        // is returned.
        return (mBasePath != null ? mBasePath + "/" + mFilename : mFilename);
    }

    public int getHeight()
    {
        return mHeight;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public int getOffsetX()
    {
        return mOffsetX;
    }

    public int getOffsetY()
    {
        return mOffsetY;
    }

    public Status getStatus()
    {
        synchronized (mResourceSyncObject)
        {
            return mStatus;
        }
    }

    public int getTargetSizeX()
    {
        return mTargetSizeX;
    }

    public int getTargetSizeY()
    {
        return mTargetSizeY;
    }

    public int getWidth()
    {
        return mWidth;
    }

    /**
     * Sets the discard flag and wakes waiters under the lock, then recycles and clears any bitmap
     * still held.
     */
    public void release()
    {
        synchronized (mResourceSyncObject)
        {
            mDiscard = true;

            // Beware processes that are waiting on resource
            mResourceSyncObject.notifyAll();
        }
        if (mBitmap != null)
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setBasePath(String basePath)
    {
        mBasePath = basePath;
    }

    /**
     * bitmap must be non-null unless the resource is discarded, because its width and height are
     * read at once. mWidth and mHeight keep these values after the bitmap itself is recycled.
     */
    public void setBitmap(Bitmap bitmap)
    {
        synchronized (mResourceSyncObject)
        {
            if (mDiscard == false)
            {
                mBitmap = bitmap;
                mWidth = mBitmap.getWidth();
                mHeight = mBitmap.getHeight();

                // Waking up blocked request!!
                mResourceSyncObject.notifyAll();
            }
        }
    }

    /**
     * Reaching Loaded recycles and clears the bitmap, so getBitmap can return null after that
     * point.
     */
    public void setStatus(Status status)
    {
        synchronized (mResourceSyncObject)
        {
            mStatus = status;

            // Discard image data on bitmap if we're done with loading
            if (Status.Loaded == mStatus && mBitmap != null)
            {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }
}
