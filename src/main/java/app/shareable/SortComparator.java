/*
 * Comparator that delegates to a wrapped function chosen by type. Types 0 and 1 cast the function
 * to OrderingFunction, type 2 to Function2 and type 3 to QuaveRioActionFunction. Each of these is
 * called with both items, and its Number result is returned as an int. Any other type treats the
 * function as an array of key selectors and compares the keys in order.
 */
package app.shareable;

import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.quaverio.QuaveRioActionFunction;
import ordering.ClipOrder;

public final class SortComparator implements Comparator {

    // selects which kind of wrapped function does the comparing
    public final int type;

    public final Object function;

    public SortComparator(Object function, int type) {
        this.type = type;
        this.function = function;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.type) {
            case 0:
                boolean debugMode = ShareableTemplateAdapter.Companion.isDebugFlag();
                // The type is fixed at construction, so a function that does not match its type
                // fails with ClassCastException on the first compare.
                return ((Number) ((OrderingFunction) this.function).invoke(first, second)).intValue();
            case 1:
                boolean debugModeValue = ShareableTemplateAdapter.Companion.isDebugFlag();
                return ((Number) ((OrderingFunction) this.function).invoke(first, second)).intValue();
            case 2:
                return ((Number) ((Function2) this.function).invoke(first, second)).intValue();
            case 3:
                return ((Number) ((QuaveRioActionFunction) this.function).invoke(first, second)).intValue();
            default:
                // Each selector maps both items to a Comparable, and the first non-zero comparison
                // decides; 0 means every key tied. With selectors for name then age, ("b", 1)
                // against ("a", 9) returns the name comparison without looking at age.
                for (Function1 function1 : (Function1[]) this.function) {
                    int compareValues = ClipOrder.compareValues((Comparable) function1.invoke(first), (Comparable) function1.invoke(second));
                    if (compareValues != 0) {
                        return compareValues;
                    }
                }
                return 0;
        }
    }
}
