/*
 * Keeps the description fragment's pager in step with its tab bar. Selecting or reselecting a tab
 * shows the pager page at that tab's index, while unselecting only logs. A null tab is logged
 * where logging applies but changes no page.
 */
package aiimage;

import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment;
import com.google.android.material.tabs.TabLayout;

import app.log.LogHelper;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final AIImageDescriptionFragment fragment;

    public TabSelectionListener(AIImageDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // The boxed Integer lets a null tab turn into a null position, which skips the page change
        // below.
        Integer position;
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] onTabReselected - in");
        if (tab != null) {
            position = tab.getPosition();
        } else {
            position = null;
        }
        if (position != null) {
            int intValue = position;
            int i = AIImageDescriptionFragment.DEFAULT_TAB_INDEX;
            // Reselecting shows the same page again; for example, reselecting tab 2 calls
            // showPagerPage(2) once more.
            this.fragment.showPagerPage(intValue);
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Integer position;
        if (tab != null) {
            position = tab.getPosition();
        } else {
            position = null;
        }
        // The position is logged before the null check, so a null tab logs "position: null".
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] onTabSelected / position: " + position);
        if (position != null) {
            int intValue = position;
            int i = AIImageDescriptionFragment.DEFAULT_TAB_INDEX;
            this.fragment.showPagerPage(intValue);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] onTabUnselected - in");
    }
}
