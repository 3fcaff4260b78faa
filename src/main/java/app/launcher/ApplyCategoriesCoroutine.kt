/*
 * Rebuilds the shared template adapter from a category list: formats gets every entry, while
 * categories keeps only theme_search_ entries plus an optional promotion slot. It then shows the
 * list, clears the search query and starts loading at the requested guid.
 */
package app.launcher

import android.view.View
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import app.shareable.ShareableCategoryMetaData

internal fun applyCategories(categories: List<ShareableCategoryMetaData>, fragment: LauncherHomeSocialFragment, category: String) {
    LauncherHomeSocialFragment.templateAdapter.formats.clear()
    LauncherHomeSocialFragment.templateAdapter.formats.addAll(categories)
    // There is no break, so the last special_ForYou match wins; with no match, selectedCategory
    // keeps its previous value.
    for (category in LauncherHomeSocialFragment.templateAdapter.formats) {
        val data = category.metadata
        if (data!=null && data.guid=="special_ForYou") {
            LauncherHomeSocialFragment.templateAdapter.selectedCategory = category
        }
    }
    val newCategories = categories.filter { category ->
        category.metadata?.guid?.let { guid ->
            guid.startsWith("theme_search_") && guid != "theme_search_Product_Promotion"
        } ?: false
    }
    val promotionCategories = categories.filter { category ->
        category.metadata?.guid == "theme_search_Product_Promotion"
    }
    val adapterCategories = LauncherHomeSocialFragment.templateAdapter.categories
    adapterCategories.clear()
    if (promotionCategories.isEmpty()) {
        adapterCategories.addAll(
            newCategories
        )
    } else {
        // With a promotion present, at most two regular themes precede the first promotion, so
        // four themes and one promotion give three entries.
        adapterCategories.addAll(
            newCategories.take(2)
        )
        adapterCategories.add(
            promotionCategories[0]
        )
    }

    LauncherHomeSocialFragment.templateAdapter.notifyDataSetChanged()
    LauncherHomeSocialFragment.showListOnResume = true
    fragment.binding.recyclerView.visibility = View.VISIBLE
    (fragment.activity as ProjectSelectionActivity).setSearchQuery("")
    // Here category is the guid parameter. A missing guid gives -1+1=0, and a match at index 1
    // loads from 2. Loading starts at 0 if that guid is the selected category.
    fragment.loadMore(LauncherHomeSocialFragment.templateAdapter.categories.indexOfFirst { it.metadata?.guid == category }.let { idx -> if (LauncherHomeSocialFragment.templateAdapter.selectedCategory?.metadata?.guid != category) (idx + 1) else 0 }, 200L)
}
