/*
 * Page callback that ignores every page selection.
 */
package aiimage;

import androidx.viewpager2.widget.ViewPager2;

public final class NoOpPageChangeListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void onPageSelected(int i) {
    }
}
