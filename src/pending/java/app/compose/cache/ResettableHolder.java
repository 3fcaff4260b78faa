package app.compose.cache;

import kotlin.Unit;

import sync.Guard;

public final class ResettableHolder {

    public final Guard guard = new Guard(0, 1, null);

    /**
     * Clears the guard while holding this object's monitor.
     */
    public final void reset() {
        synchronized (this) {
            this.guard.clear();
            Unit unit = Unit.INSTANCE;
        }
    }
}
