/*
 * Selects a fixed category index in MusicCategoryAdapter, reports the choice to its callback with
 * true, and redraws every row so the highlight moves.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;

public final class CategoryClickListener implements android.view.View.OnClickListener {
    public final MusicCategoryAdapter adapter;
    public final int categoryIndex;

    public CategoryClickListener(MusicCategoryAdapter adapter, int categoryIndex) {
        this.adapter = adapter;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public void onClick(View v) {
        this.adapter.selectedPosition = categoryIndex;
        this.adapter.callback.selectedCategory(true);
        this.adapter.notifyDataSetChanged();
    }
}
