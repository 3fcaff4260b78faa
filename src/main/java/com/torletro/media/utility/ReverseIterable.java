/*
 * Gives a reverse-order view of a list for for-each loops by wrapping a ListIterator that steps
 * backwards over the list itself.
 */
package com.torletro.media.utility;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first.
 */
public final class ReverseIterable<T> implements Iterable<T> {
    private final List<T> list;

    private ReverseIterable(List<T> list) {
        this.list = list;
    }

    public static <T> ReverseIterable<T> of(List<T> list) {
        return new ReverseIterable<>(list);
    }

    @Override
    public Iterator<T> iterator() {
        // Starting at index size puts the cursor after the last element, so the first previous()
        // returns it; an empty list yields nothing.
        final ListIterator<T> it = list.listIterator(list.size());
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return it.hasPrevious();
            }

            @Override
            public T next() {
                return it.previous();
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }
}
