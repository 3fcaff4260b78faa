/*
 * Span lookup for the three-column source grid: title items fill a whole row and every other item
 * takes one cell.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import app.background.SourceInfo;

public class GridItemSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final ArrayList items;

    public GridItemSpanLookup(SourceCategoryFragment fragment, ArrayList items) {
        this.items = items;
    }

    // Title rows span the whole grid width
    @Override
    public int getSpanSize(int position) {
        // The 3 must match the span count that SourceCategoryFragment gives
        // CustomGridLayoutManager.
        return ((SourceInfo) items.get(position)).isTitle ? 3 : 1;
    }
}
