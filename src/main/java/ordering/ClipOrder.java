package ordering;

/**
 * Orders two values the way the lists sort their items: null first, then by natural order.
 */
public final class ClipOrder {
    private ClipOrder() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
