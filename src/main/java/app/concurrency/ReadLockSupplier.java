/*
 * Returns the read lock of the wrapped ReadWriteLock when mode is 0, and its write lock for any
 * other mode.
 */
package app.concurrency;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Supplier;

public final class ReadLockSupplier implements Supplier {
    public final ReadWriteLock lock;
    public final int mode;

    public ReadLockSupplier(final ReadWriteLock lock, final int mode) {
        this.mode = mode;
        this.lock = lock;
    }

    @Override
    public final Object get() {
        return switch (mode) {
            case 0 -> this.lock.readLock();
            default -> this.lock.writeLock();
        };
    }
}
