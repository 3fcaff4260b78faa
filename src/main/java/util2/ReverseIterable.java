/*
 * Lets a for-each loop walk a list from last to first without copying it, e.g. [a, b, c] yields c,
 * b, a.
 */
package util2;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ReverseIterable<T> implements Iterable<T> {

    public final List<T> items;

    private ReverseIterable(List<T> items) {
        this.items = items;
    }

    public static <T> ReverseIterable<T> of(List<T> list) {
        return new ReverseIterable<>(list);
    }

    @Override
    public final Iterator<T> iterator() {
        // Each call starts a new pass at the list's end, so one instance can be iterated many
        // times.
        return new ReverseIterator<>(items);
    }

    public static final class ReverseIterator<T> implements Iterator<T> {

        public final ListIterator<T> iterator;

        private ReverseIterator(List<T> list) {
            // Placed after the last element, so an empty list makes hasNext false at once.
            this.iterator = list.listIterator(list.size());
        }

        @Override
        public final boolean hasNext() {
            return iterator.hasPrevious();
        }

        @Override
        public final T next() {
            return iterator.previous();
        }

        @Override
        public final void remove() {
            // Removes the element last returned, through the list's own iterator.
            iterator.remove();
        }
    }
}
