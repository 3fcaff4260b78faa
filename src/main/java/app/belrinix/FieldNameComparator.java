/*
 * Raw comparator for Field objects: compare casts both arguments, so anything other than a Field
 * throws ClassCastException and a null throws NullPointerException.
 */
package app.belrinix;

import ordering.ClipOrder;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders reflected fields by name through ClipOrder.compareValues.
 */
public final class FieldNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ClipOrder.compareValues(((Field) first).getName(), ((Field) second).getName());
    }
}
