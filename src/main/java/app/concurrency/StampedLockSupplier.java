/*
 * Returns the read-lock view of the wrapped StampedLock when mode is 0, and its write-lock view
 * for any other mode.
 */
package app.concurrency;

import java.util.concurrent.locks.StampedLock;
import java.util.function.Supplier;

public final class StampedLockSupplier implements Supplier {
    public final StampedLock lock;
    public final int mode;

    public StampedLockSupplier(final StampedLock lock, final int mode) {
        this.mode = mode;
        this.lock = lock;
    }

    @Override
    public final Object get() {
        return switch (this.mode) {
            case 0 -> this.lock.asReadLock();
            default -> this.lock.asWriteLock();
        };
    }
}
