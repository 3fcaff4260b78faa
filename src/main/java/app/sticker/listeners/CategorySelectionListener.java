/*
 * Responds to a tapped sticker category by moving the pager to that page with animation, smoothly
 * scrolling the category strip to the same position, and storing a category name on the fragment.
 */
package app.sticker.listeners;

import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.adapter.StickerCategoryAdapter;

import app.ui.scroll.SmoothScroller;

import java.util.Objects;

public class CategorySelectionListener implements StickerCategoryAdapter.ItemListener {

    public final StickerFragment fragment;

    public CategorySelectionListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onCategorySelected(String categoryId, String categoryName, int position) {
        this.fragment.binding.pager.setCurrentItem(position, true);
        SmoothScroller smoothScroller = new SmoothScroller(fragment.requireActivity());
        smoothScroller.setTargetPosition(position);
        // requireNonNull fails at once with a NullPointerException if the category recycler has no
        // layout manager attached yet.
        Objects.requireNonNull(this.fragment.binding.stickerCategoryRecyclerview.getLayoutManager()).startSmoothScroll(smoothScroller);
        // The stored selection comes from getCategoryName(-1), not from the clicked position.
        fragment.selectedCategory = this.fragment.categoryAdapter.getCategoryName(-1);
    }
}
