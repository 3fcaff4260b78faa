/*
 * Applies an observed value to the home template fragment, and kind decides what the untyped value
 * is cast to: 0 writes a string into the search box, 1 rebuilds the category list from
 * ShareableCategoryMetaData, and any other kind refreshes pager pages for a list of template id
 * strings. Kind 1 fills templateList, categoryIdMap and industryCategoryKeys before the fragment
 * builds its index and list, then may select a pending category. The value must have the type its
 * kind casts to.
 */
package app.launcher

import app.shareable.ShareableCategoryMetaData

class ProjectDataObserver(
    private val fragment: LauncherHomeTemplateFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                fragment.binding.searchInput.setText(value as String)
            }

            1 -> {
                // Only templateList is cleared here; categoryIdMap and industryCategoryKeys keep
                // entries from earlier emissions and are only overwritten or added to.
                fragment.templateList.clear()
                // Keeps the "IndustryPreferences" flag of the last category in the list
                var isIndustryCategory = false
                for (category in value as List<ShareableCategoryMetaData>) {
                    isIndustryCategory = false
                    val key = category.metadata?.guid
                    if (key != null) {
                        // The general set's id is remembered even though the filter below leaves
                        // it out of the visible list.
                        if (key == "special_set_general") {
                            fragment.generalSetCategoryId = category.id
                        }
                        // Keeps plain keys and special_Favorite, and drops the excluded theme key,
                        // every special_set_ key and any other special_ key. For example,
                        // special_Favorite is kept, while special_set_general is dropped.
                        if (key != "theme_cyberlinkofficial" &&
                            !key.startsWith("special_set_") &&
                            (!key.startsWith("special_") || key == "special_Favorite")
                        ) {
                            fragment.templateList.add(category)
                            fragment.categoryIdMap[key] = category.id
                        }
                    }
                    val tags = category.metadata?.usefor
                    if (tags != null) {
                        // A category whose usefor contains IndustryPreferences adds its guid to
                        // industryCategoryKeys whether or not the filter above kept it.
                        isIndustryCategory = tags.contains("IndustryPreferences")
                    }
                    if (isIndustryCategory) {
                        category.metadata?.guid?.let { fragment.industryCategoryKeys.add(it) }
                    }
                }
                fragment.buildCategoryIndex()
                fragment.rebuildTemplateList()
                // This also runs with an empty pendingKeyword when the last category is an
                // industry one, passing an empty keyword on. Clearing pendingKeyword afterwards
                // makes a keyword apply to one emission only.
                if (fragment.pendingKeyword.isNotEmpty() || isIndustryCategory) {
                    fragment.selectCategory(fragment.pendingKeyword, true)
                    fragment.scrollToCategoryTab(fragment.pendingKeyword)
                    fragment.selectAdjacentCategory()
                    fragment.pendingKeyword = ""
                }
            }

            else -> {
                val guidList = value as List<String>
                guidList.forEach { guid ->
                    val categoryId = fragment.templateCache[guid.toLong()] ?: fragment.categoryIdMap["special_Favorite"]
                    val templateViewPager = fragment.templateViewPagerAdapter
                    val templateId = guid.toLong()

                    // Categories other than the template's own one that still show the template
                    val keysToRemove = ArrayList<Long>()
                    templateViewPager.adapterCache.entries.forEach { entry ->
                        val adapter = entry.value
                        if (adapter != null) {
                            val position = entry.key
                            // Adapter cache keys are compared with category ids. Example: template
                            // 42 belonging to category 7 and shown by adapters 7 and 9 refreshes
                            // only 9. If categoryId is null, every adapter showing 42 is
                            // refreshed.
                            if (categoryId == null || categoryId != position) {
                                if (adapter.templates.any { it.id == templateId }) {
                                    keysToRemove.add(entry.key)
                                }
                            }
                        }
                    }

                    keysToRemove.forEach {
                        templateViewPager.refreshItem(it)
                    }
                }
            }
        }
    }
}
