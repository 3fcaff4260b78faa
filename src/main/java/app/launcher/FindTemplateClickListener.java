/*
 * Handles the find-template button. It selects the empty category with the flag true, scrolls the
 * category tabs to that same empty key, and then selects the adjacent category, in that order.
 */
package app.launcher;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ShareableTemplatePagerAdapter;

public final class FindTemplateClickListener implements ShareableTemplatePagerAdapter.TemplateViewPagerAdapterListener {
    public final LauncherHomeTemplateFragment host;

    public FindTemplateClickListener(LauncherHomeTemplateFragment self) {
        this.host = self;
    }

    public final void onFindTemplateButtonClicked() {
        host.selectCategory("", true);
        host.scrollToCategoryTab("");
        host.selectAdjacentCategory();
    }
}
