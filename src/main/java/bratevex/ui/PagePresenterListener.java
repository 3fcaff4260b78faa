/*
 * Keeps a tabs fragment in step with a pager: each selected page index goes first to
 * selectModelTab, then to the selection view model's tabs.
 */
package bratevex.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class PagePresenterListener extends ViewPager2.OnPageChangeCallback {
  public final TryOnTabsFragment tabsFragment;

  public PagePresenterListener(TryOnTabsFragment brateVexFragment) {
    this.tabsFragment = brateVexFragment;
  }

  @Override
  public final void onPageSelected(int i) {
    TryOnTabsFragment brateVexFragment = this.tabsFragment;
      // Index i is used as is for both calls, so selecting page 1 marks tab 1 in the fragment and
      // in the view model alike.
      brateVexFragment.selectModelTab(i);
      brateVexFragment.getSelectionViewModel().tabs.selectTab(i);
  }
}
