/*
 * Holds one image cell of a sprite sheet and passes its decoded bitmap from a loader thread to a
 * rendering thread. setBitmap, release and getBitmap coordinate through lock, and getBitmap waits
 * until setBitmap or release calls notifyAll. state moves from Waiting to Loading to Loaded, and
 * setState(Loaded) frees the bitmap once its pixels have been uploaded.
 */
package app.particle;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageResource {
    public final Object lock = new Object();
    /**
     * Hold the decoded bitmap's size, set by setBitmap, which can be smaller than the cell when
     * the loader downsamples.
     */
    public int width, height;
    public Bitmap bitmap;
    public boolean recycled = false;
    public boolean premultiplied = false;

    public enum LoadState {
        Waiting,
        Loading,
        Loaded
    }

    public final int priority;

    public LoadState state;

    public String directory;

    public final int offsetX;
    public final int offsetY;
    public final String path;
    public final int cellWidth;
    public final int cellHeight;

    public ImageResource(String path, int width, int height, int cols, int rows, int priority) {
        this.path = path;
        this.priority = priority;
        bitmap = null;
        directory = null;
        cellWidth = width / cols;
        cellHeight = height / rows;
        // The priority also selects the cell of the sheet this resource covers
        offsetY = priority / cols * cellHeight;
        // For a 512 by 256 sheet with cols 4 and rows 2, each cell is 128 by 128, and priority 5
        // gives offsetX 128 and offsetY 128.
        offsetX = priority % cols * cellWidth;
        state = LoadState.Waiting;
    }

    public ImageResource(String path, int width, int height) {
        this(path, width, height, 1, 1 ,0);
    }

    public final void setState(LoadState state) {
        synchronized (lock) {
            this.state = state;
            if (LoadState.Loaded == state && bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public final void setBitmap(Bitmap bitmap) {
        synchronized (lock) {
            // After release, a late decode result is dropped, so a released resource never gets a
            // bitmap again.
            if (recycled) {
                return;
            }
            this.bitmap = bitmap;
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
            premultiplied = this.bitmap.hasAlpha() && this.bitmap.isPremultiplied();
            lock.notifyAll();
        }
    }

    public final void release() {
        synchronized (lock) {
            recycled = true;
            lock.notifyAll();
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public final Bitmap getBitmap() {
        synchronized (lock) {
            if (bitmap == null) {
                try {
                    // This is one timed wait in milliseconds; it returns null if release woke it
                    // or if the wait ended before a bitmap was set.
                    lock.wait(2000000);
                } catch (InterruptedException e) {
                    Log.e("o", "getBitmap(), Interrupted! (exception " + e.getMessage() + ")");
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
        return bitmap;
    }
}
