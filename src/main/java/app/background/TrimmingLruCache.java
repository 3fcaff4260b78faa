/*
 * An LruCache that shrinks itself in response to memory-trim callbacks, with a log tag that
 * defaults to the class name.
 */
package app.background;

import android.content.ComponentCallbacks2;
import android.util.LruCache;

import app.log.LogHelper;

import util.PathUtils;

public class TrimmingLruCache<T, U> extends LruCache<T, U> {

    public final String tag;

    public TrimmingLruCache(final int maxSize) {
        this(maxSize, TrimmingLruCache.class.getName());

    }

    public TrimmingLruCache(final int maxSize, final String tag) {
        super(maxSize);
        new ComponentCallbackBase() {
            @Override
            public final void onTrimMemory(final int level) {
                final int maxSize = maxSize();
                final int size;
                // Levels are tested from highest down, so COMPLETE empties the cache (size -1).
                // Every level from RUNNING_CRITICAL upward, including UI_HIDDEN and BACKGROUND,
                // keeps one sixteenth. With maxSize 64 the targets are 0, 4, 16 and 48 size units.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    size = -1;
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    size = maxSize / 16;
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    size = maxSize / 4;
                } else {
                    size = maxSize * 3 / 4;
                }

                final String msg = PathUtils.concatWithInts(level, "onTrimMemory@", " trimToSize:", size);
                LogHelper.verbose(tag, msg);

                trimToSize(size);
            }
        };
        this.tag = tag;
    }
}
