/*
 * Orders BaseCategoryList items by their order value using ClipOrder.compareValues. Any other
 * element type fails the cast with ClassCastException.
 */
package app.background;

import com.torletro.videoaddesigner.templatexml.network.BaseCategoryList;

import java.util.Comparator;

import ordering.ClipOrder;

public final class CategoryOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ClipOrder.compareValues(((BaseCategoryList) a).getOrder(), ((BaseCategoryList) b).getOrder());
    }
}
