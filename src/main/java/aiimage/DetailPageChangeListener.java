/*
 * Keeps the detail result fragment's adapter selection and list scroll in step with the page
 * chosen in a ViewPager2.
 */
package aiimage;

import androidx.viewpager2.widget.ViewPager2;

public final class DetailPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final AIImageDetailResultFragment fragment;

    public DetailPageChangeListener(AIImageDetailResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int i) {
        AIImageDetailResultFragment fragment = this.fragment;
        // Selection is set first, then the fragment scrolls to the same index; for example, page 3
        // selects item 3 and scrolls to it.
        fragment.resultAdapter.setSelectedPosition(i);
        fragment.scrollToPosition(i);
    }
}
