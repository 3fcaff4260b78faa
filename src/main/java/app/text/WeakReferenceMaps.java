/*
 * Holds three raw WeakHashMaps, whose entries drop once their keys are no longer strongly
 * reachable.
 */
package app.text;

import java.util.WeakHashMap;

public final class WeakReferenceMaps {
    public final WeakHashMap firstWeakMap = new WeakHashMap<>();
    public final WeakHashMap secondWeakMap = new WeakHashMap<>();
    public final WeakHashMap thirdWeakMap = new WeakHashMap<>();
}
