/*
 * When a text category is selected, it moves the view pager to that page with animation and
 * smoothly scrolls the primary category list to the same position.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;

import app.ui.scroll.SmoothScroller;

public class TextCategorySelectListener implements TextDraggableCategoryAdapter.CategoryListener {
    public final TextDraggableFragment fragment;

    public TextCategorySelectListener(TextDraggableFragment textDraggableFragment) {
        this.fragment = textDraggableFragment;
    }

    @Override
    public final void onSelect(String name, String category, int position) {
        TextDraggableFragment textDraggableFragment = this.fragment;
        // The pager page and the category list share indexes, so the same position drives both.
        textDraggableFragment.binding.viewPager.setCurrentItem(position, true);
        SmoothScroller smoothScroller = new SmoothScroller(textDraggableFragment.requireActivity());
        smoothScroller.setTargetPosition(position);
        smoothScroller.setSpeed(300.0f);
        // A new scroller is built for each selection, because a smooth scroller targets a single
        // position.
        textDraggableFragment.binding.primaryList.getLayoutManager().startSmoothScroll(smoothScroller);
    }
}
