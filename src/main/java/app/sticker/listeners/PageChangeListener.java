/*
 * Keeps the category strip in step with the sticker pager: when a page is selected, the matching
 * category entry is either clicked or marked and scrolled into view.
 */
package app.sticker.listeners;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;

import app.ui.scroll.SmoothScroller;

import java.util.Objects;

public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final StickerFragment fragment;

    public PageChangeListener(StickerFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Scroll progress and state changes are ignored; only page selection matters.
     */
    @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override public final void onPageSelected(int position) {
        RecyclerView.ViewHolder currentView = fragment.binding.stickerCategoryRecyclerview.findViewHolderForAdapterPosition(position);

        // A null holder means that entry is not laid out, so the selection is set directly, the
        // list rebound and scrolled there; otherwise clicking the visible item reuses its click
        // handling.
        if (currentView == null) {
            fragment.categoryAdapter.selectedPosition = position;
            fragment.categoryAdapter.notifyDataSetChanged();
            SmoothScroller smoothScroller = new SmoothScroller(fragment.requireActivity());
            smoothScroller.setTargetPosition(position);
            Objects.requireNonNull(fragment.binding.stickerCategoryRecyclerview.getLayoutManager()).startSmoothScroll(smoothScroller);
        } else {
            currentView.itemView.callOnClick();
        }

    }
}
