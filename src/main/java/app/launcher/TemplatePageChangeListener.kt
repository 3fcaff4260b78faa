package app.launcher

import androidx.viewpager2.widget.ViewPager2

/**
 * Keeps the category tabs in step with the template pager: the page swiped to selects its
 * category tab. The first page is the "All" entry, which has no metadata and stands for
 * "special_All".
 */
class TemplatePageChangeListener(
    private val fragment: LauncherHomeTemplateFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val category = fragment.templateViewPagerAdapter.items.getOrNull(position) ?: return
        fragment.selectCategory(category.metadata?.guid ?: "special_All", true)
    }
}
