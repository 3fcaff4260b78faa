/*
 * Runnable that forwards a region (left, top, width, height), a flags value and a bounds rectangle
 * to OESHandler.updateRegion when run, using the values captured at construction.
 */
package app.render;

import android.graphics.RectF;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.renderengine.ResourceCacheManager;

public class RegionUploader implements Runnable {

    public final OESHandler handler;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final int flags;
    /**
     * Stored by reference, so changes to the caller's RectF before run() reach the handler.
     */
    public final RectF bounds;

    /**
     * The sample listener that queued it is accepted but not stored.
     */
    public RegionUploader(ResourceCacheManager.SampleListener current, OESHandler oesHandler, int left, int top,
            int width, int height, int flags, RectF bounds) {
        handler = oesHandler;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        handler.updateRegion(left, top, width, height, flags, bounds);
    }
}
