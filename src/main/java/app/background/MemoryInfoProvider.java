/*
 * Reads device facts through the application context: the default display's size and the total
 * RAM. Total memory is fetched once and cached in lastTotalMem, so later calls skip the system
 * service. A missing service or a zero reading leaves the cache at 0, and the next call tries
 * again.
 */
package app.background;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.torletro.videoaddesigner.App;

/**
 * Singleton wrapper for {@code ActivityManager.MemoryInfo}.
 */
public class MemoryInfoProvider {

    public static final MemoryInfoProvider INSTANCE = new MemoryInfoProvider();

    public static Point getScreenSize() {
        final WindowManager windowManager =
                (WindowManager) App.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final Point screenSize = new Point();
        // Without a window manager the returned point stays at 0 by 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize;
    }

    public long lastTotalMem = 0;

    public final long getTotalMemory() {
        if (lastTotalMem > 0) {
            return lastTotalMem;
        }
        final ActivityManager activityManager = (ActivityManager) App.instance.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            lastTotalMem = memoryInfo.totalMem;
        }
        return lastTotalMem;
    }

}
