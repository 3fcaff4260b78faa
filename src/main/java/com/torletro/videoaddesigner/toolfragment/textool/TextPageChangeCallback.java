/*
 * Keeps the category list in step with the view pager. When a page is selected and the matching
 * list row has a view holder, the row's click is simulated. Otherwise the adapter's selection is
 * set directly, every row is rebound, and the list smooth-scrolls to that position.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.scroll.SmoothScroller;

public class TextPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final TextDraggableFragment fragment;

    public TextPageChangeCallback(TextDraggableFragment textDraggableFragment) {
        super();
        this.fragment = textDraggableFragment;
    }

    @Override
    public final void onPageSelected(int i) {
        TextDraggableFragment textDraggableFragment = this.fragment;
        RecyclerView.ViewHolder findViewHolderForAdapterPosition = textDraggableFragment.binding.primaryList.findViewHolderForAdapterPosition(i);
        // The holder is null when the row is not currently laid out, so there is no view to click
        // and the selection must be set on the adapter.
        if (findViewHolderForAdapterPosition == null) {
            textDraggableFragment.categoryAdapter.setSelectedPosition(i);
            // A full rebind is needed because the previously selected row must also be restyled.
            textDraggableFragment.categoryAdapter.notifyDataSetChanged();
            SmoothScroller smoothScroller = new SmoothScroller(textDraggableFragment.requireActivity());
            smoothScroller.setTargetPosition(i);
            smoothScroller.setSpeed(300.0f);
            textDraggableFragment.binding.primaryList.getLayoutManager().startSmoothScroll(smoothScroller);
            return;
        }
        // Relies on the row's own click listener to update the selection, instead of setting it
        // here.
        findViewHolderForAdapterPosition.itemView.callOnClick();
    }
}
