/*
 * Fills accessibility collection data for semantics nodes: setCollectionInfo describes a container
 * and setCollectionItemInfo describes one child's place within its parent. Both prefer explicit
 * values stored under g_3 (range info) or h_3 (span info). Otherwise they derive a single row or a
 * single column from the children that carry the x property. isEvenlySpaced picks that axis by
 * comparing the summed horizontal and vertical gaps between consecutive children, so a container
 * and its items choose the same axis when they see the same child list.
 */
package app.accessibility;

import androidx.compose.ui.text.android.p_2;

import geometry.PackedPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import semantics.ItemSpanInfo;
import semantics.RangeInfo;
import semantics.SemanticsNode;
import semantics.SemanticsProperties;
import semantics.SemanticsPropertyKey;

import util.ListUtils;

public abstract class SemanticsCollectionHelper {
    // True when the summed x distances between neighbouring nodes exceed the summed y distances.
    public static final boolean isEvenlySpaced(ArrayList arrayList) {
        // With fewer than two nodes there are no gaps to compare, and the result is true, which
        // callers turn into a single row.
        if (arrayList.size() < 2) {
            return true;
        }
        List distances;
        if (arrayList.size() != 0 && arrayList.size() != 1) {
            ArrayList arrayList2 = new ArrayList();
            Object obj = arrayList.get(0);
            int lastIndex = CollectionsKt.getLastIndex(arrayList);
            int i = 0;
            while (i < lastIndex) {
                i++;
                Object obj2 = arrayList.get(i);
                SemanticsNode semanticsNode = (SemanticsNode) obj;
                SemanticsNode semanticsNode2 = (SemanticsNode) obj2;
                // Each entry holds the absolute x and y gaps between a node and the next one, read
                // from the positions given by e().b(); nodes at (0,0), (10,2) and (25,3) yield
                // (10,2) and (15,1).
                arrayList2.add(PackedPoint.of(ListUtils.pack(Math.abs(PackedPoint.unpackX(semanticsNode.e().b()) - PackedPoint.unpackX(semanticsNode2.e().b())), Math.abs(PackedPoint.unpackY(semanticsNode.e().b()) - PackedPoint.unpackY(semanticsNode2.e().b())))));
                obj = obj2;
            }
            distances = arrayList2;
        } else {
            distances = CollectionsKt.emptyList();
        }
        long total;
        if (distances.size() == 1) {
            total = ((PackedPoint) CollectionsKt.first(distances)).packed;
        } else {
            if (distances.isEmpty()) {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
            Object accumulator = CollectionsKt.first(distances);
            int lastIndex = CollectionsKt.getLastIndex(distances);
            // The gaps are summed component by component; the example above totals (25,3).
            for (int i = 1; i <= lastIndex; i++) {
                long next = ((PackedPoint) distances.get(i)).packed;
                accumulator = PackedPoint.of(PackedPoint.plus(((PackedPoint) accumulator).packed, next));
            }
            total = ((PackedPoint) accumulator).packed;
        }
        float x = PackedPoint.unpackX(total);
        // For (25,3), 3 < 25 gives true; equal sums give false, so an exact diagonal run counts as
        // vertical.
        return PackedPoint.unpackY(total) < x;
    }

    public static final boolean hasRangeInfo(SemanticsNode semanticsNode) {
        SemanticsProperties.a_5.getClass();
        // A container qualifies when either g_3 or f_4 gives a value.
        if (p_2.p(semanticsNode.i(), SemanticsProperties.g_3) == null && p_2.p(semanticsNode.i(), SemanticsProperties.f_4) == null) {
            return false;
        }
        return true;
    }

    public static final void setCollectionInfo(androidx.core.view.accessibility.a_2 nodeInfo, SemanticsNode semanticsNode) {
        SemanticsProperties.a_5.getClass();
        RangeInfo rangeInfo = (RangeInfo) p_2.p(semanticsNode.i(), SemanticsProperties.g_3);
        // Explicit range info takes precedence: its row and column counts are passed through, and
        // no children are scanned.
        if (rangeInfo != null) {
            nodeInfo.n(androidx.core.view.accessibility.a_2.e_2.a(rangeInfo.rowCount, rangeInfo.columnCount, 0, false));
            return;
        }
        ArrayList arrayList = new ArrayList();
        // Without range info, children are scanned only for an f_4 container, and only those
        // holding the x key are counted; if none are found, no collection info is set.
        if (p_2.p(semanticsNode.i(), SemanticsProperties.f_4) != null) {
            Iterator it = SemanticsNode.h(semanticsNode, true, 4).iterator();
            while (it.hasNext()) {
                SemanticsNode semanticsNode2 = (SemanticsNode) it.next();
                SemanticsProperties.a_5.getClass();
                if (semanticsNode2.i().b.containsKey(SemanticsProperties.x)) {
                    arrayList.add(semanticsNode2);
                }
            }
        }
        if (!arrayList.isEmpty()) {
            // Three horizontally spread children become one row of three columns; otherwise the
            // same three become three rows of one column.
            boolean evenlySpaced = isEvenlySpaced(arrayList);
            nodeInfo.n(androidx.core.view.accessibility.a_2.e_2.a(evenlySpaced ? 1 : arrayList.size(), evenlySpaced ? arrayList.size() : 1, 0, false));
        }
    }

    public static final void setCollectionItemInfo(androidx.core.view.accessibility.a_2 nodeInfo, SemanticsNode semanticsNode) {
        SemanticsProperties.a_5.getClass();
        ItemSpanInfo itemSpanInfo = (ItemSpanInfo) p_2.p(semanticsNode.i(), SemanticsProperties.h_3);
        // The node's own span info is applied first; the parent-derived item info below may set
        // item info again afterwards.
        if (itemSpanInfo != null) {
            // A missing x value reads as false through the provider's default.
            boolean booleanValue = ((Boolean) semanticsNode.i().c(SemanticsProperties.x, FalseFlagProvider.instance)).booleanValue();
            nodeInfo.o(androidx.core.view.accessibility.a_2.f_2.a(itemSpanInfo.rowIndex, itemSpanInfo.rowSpan, itemSpanInfo.columnIndex, itemSpanInfo.columnSpan, false, booleanValue));
        }
        SemanticsNode parent = semanticsNode.j();
        if (parent != null) {
            // Item info derived from the parent requires the parent to be an f_4 container whose
            // range info, if present, has no negative count.
            if (p_2.p(parent.i(), SemanticsProperties.f_4) == null) {
                return;
            }
            RangeInfo rangeInfo = (RangeInfo) p_2.p(parent.i(), SemanticsProperties.g_3);
            if (rangeInfo != null && (rangeInfo.rowCount < 0 || rangeInfo.columnCount < 0)) {
                return;
            }
            SemanticsPropertyKey semanticsPropertyKey = SemanticsProperties.x;
            // The node itself must carry x to be placed among its siblings.
            if (semanticsNode.i().b.containsKey(semanticsPropertyKey)) {
                ArrayList arrayList = new ArrayList();
                Iterator it = SemanticsNode.h(parent, true, 4).iterator();
                int i = 0;
                while (it.hasNext()) {
                    SemanticsNode semanticsNode2 = (SemanticsNode) it.next();
                    SemanticsProperties.a_5.getClass();
                    if (semanticsNode2.i().b.containsKey(SemanticsProperties.x)) {
                        arrayList.add(semanticsNode2);
                        // The item's index is the number of x-carrying siblings with a lower c.p()
                        // value, so among values 5, 9 and 12 the node at 9 gets index 1.
                        if (semanticsNode2.c.p() < semanticsNode.c.p()) {
                            i++;
                        }
                    }
                }
                if (!arrayList.isEmpty()) {
                    boolean evenlySpaced = isEvenlySpaced(arrayList);
                    SemanticsProperties.a_5.getClass();
                    // A horizontal layout puts the item in row 0 at the column given by the index;
                    // a vertical layout puts it at the row given by the index in column 0, each
                    // spanning one cell.
                    nodeInfo.o(androidx.core.view.accessibility.a_2.f_2.a(evenlySpaced ? 0 : i, 1, evenlySpaced ? i : 0, 1, false, ((Boolean) semanticsNode.i().c(SemanticsProperties.x, FalseProvider.instance)).booleanValue()));
                }
            }
        }
    }
}
