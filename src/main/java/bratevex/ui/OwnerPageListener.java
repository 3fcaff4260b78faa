/*
 * Page-change callback that copies the selected pager index into the fragment's model tab row and
 * then into the selection view model's tabs state.
 */
package bratevex.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class OwnerPageListener extends ViewPager2.OnPageChangeCallback {
  public final TryOnTabsFragment tabsFragment;

  public OwnerPageListener(TryOnTabsFragment tabsFragment) {
    this.tabsFragment = tabsFragment;
  }

  @Override
  public final void onPageSelected(int position) {
      TryOnTabsFragment tabsFragment = this.tabsFragment;
      // The position is passed unchanged, so page 2 selects tab 2 in both places and pages and
      // tabs must share one order.
      tabsFragment.selectModelTab(position);
      tabsFragment.getSelectionViewModel().tabs.selectTab(position);
  }
}
