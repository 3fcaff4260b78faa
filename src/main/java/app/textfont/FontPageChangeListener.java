package app.textfont;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.scroll.SmoothScroller;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;

/**
 * Listener class to handle page changes in the ViewPager2.
 * This class is responsible for selecting the matching entry in the category RecyclerView,
 * scrolling to the changed position and passing the selected category on.
 */
public class FontPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final FontSelectionFragment fragment;

    /**
     * Constructor for FontPageChangeListener.
     *
     * @param fragment The FontSelectionFragment instance used to interact with the UI components.
     */
    public FontPageChangeListener(FontSelectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method is called whenever a page in the ViewPager is selected.
     * The RecyclerView adapter is updated accordingly, and the RecyclerView is scrolled
     * to the selected position.
     *
     * @param position The int index of the newly selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Get the adapter for the RecyclerView
        TextDraggableCategoryAdapter adapter = (TextDraggableCategoryAdapter)
                fragment.binding.tabList.getAdapter();

        // Does nothing when the category list has no adapter yet, so neither the list nor the view
        // model follows the page.
        if (adapter != null) {
            // Find the ViewHolder for the given position
            RecyclerView.ViewHolder view =
                    fragment.binding.tabList.findViewHolderForAdapterPosition(position);
            // A null holder means the row for this page is not bound, usually because it is off
            // screen, so there is no view to click.
            if (view == null) {
                // If no ViewHolder is found, set the position in the adapter
                adapter.setSelectedPosition(position);
                // A full refresh is used because the previously selected row is not known here and
                // must be redrawn unselected.
                adapter.notifyDataSetChanged();

                // Configure the smooth scroller and scroll to the desired position
                SmoothScroller scroller = new SmoothScroller(
                        fragment.requireActivity());
                scroller.setTargetPosition(position);
                // Set before the scroll starts so the scroller uses this speed.
                scroller.setSpeed(300f);  // Set scroll speed
                fragment.binding.tabList.getLayoutManager()
                        .startSmoothScroll(scroller);
            } else {
                // If ViewHolder is found, perform a click on the view
                view.itemView.callOnClick();
            }

            // Pass the selected category to the view model
            if (adapter.getSelectedCategory() == null || adapter.getSelectedCategory().isEmpty()) {
                // An empty or null category from the adapter falls back to "special_All", so the
                // view model always gets a non-empty key.
                fragment.viewModel.selectCategory(
                        "special_All");  // Set the default category
            } else {
                fragment.viewModel.selectCategory(
                        adapter.getSelectedCategory());  // Set the current category
            }
        }
    }
}
