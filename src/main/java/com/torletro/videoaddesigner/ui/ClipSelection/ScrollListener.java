package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of SourceCategoryFragment's media grid: once the grid is dragged, an open
 * album panel is closed so it does not cover the items being scrolled.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final SourceCategoryFragment fragment;

    public ScrollListener(SourceCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                && fragment.binding.episodeList.getVisibility() == View.VISIBLE) {
            fragment.animatePanel(true);
        }
    }
}
