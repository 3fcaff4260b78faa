package app.textfont;

import app.ui.scroll.SmoothScroller;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;

/**
 * Category tab taps of the brand-kit font picker: moves the font pager to the chosen category and
 * smoothly scrolls the tab strip to it; the pager's page callback then passes the category on.
 */
public class FontCategoryListener implements TextDraggableCategoryAdapter.CategoryListener {
    public final FontSelectionFragment fragment;

    public FontCategoryListener(FontSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(String name, String category, int position) {
        fragment.binding.pager.setCurrentItem(position, true);
        SmoothScroller smoothScroller = new SmoothScroller(fragment.requireActivity());
        smoothScroller.setTargetPosition(position);
        // The same speed as the page-change scroll, so both paths move alike.
        smoothScroller.setSpeed(300f);
        fragment.binding.tabList.getLayoutManager().startSmoothScroll(smoothScroller);
    }
}
