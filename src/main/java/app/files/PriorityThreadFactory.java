/*
 * Creates PriorityThread instances that share this factory's priority and are named with the
 * prefix, a dash and a running count.
 */
package app.files;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final int priority;

    public final AtomicLong threadCounter = new AtomicLong();

    public PriorityThreadFactory(final String namePrefix, final int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        // getAndIncrement gives concurrent calls distinct numbers: the prefix io yields io-0, io-1
        // and so on.
        final String name = namePrefix + "-" + threadCounter.getAndIncrement();
        return new PriorityThread(this, r, name);
    }
}
