/*
 * Holds an int-keyed map that reset empties while holding the holder's own lock.
 */
package app.compose.cache;

import kotlin.Unit;

import androidx.collection.MutableIntObjectMap;

public final class ResettableHolder {

    public final MutableIntObjectMap guard = new MutableIntObjectMap();

    public final void reset() {
        // Locks on the holder itself, so other code touching the map must lock on the same holder
        // for clear to be seen consistently.
        synchronized (this) {
            this.guard.clear();
            Unit unit = Unit.INSTANCE;
        }
    }
}
