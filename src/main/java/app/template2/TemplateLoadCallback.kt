/*
 * Receives paged results and groups the filter items by category. It publishes the names of the
 * non-empty categories and a flat grid list to the TemplateViewModel LiveData. In that list, the
 * selected template comes first, then a "none" entry, then the items in server category order. On
 * error, both values are reset to empty and loading is marked finished.
 */
package app.template2

import app.filter.ui.LutFilterInfo
import app.log.LogHelper
import app.background.CategoryResult
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import com.torletro.videoaddesigner.util.MultiPageRequestWrapper

class TemplateLoadCallback(private val viewModel: TemplateViewModel) : MultiPageRequestWrapper.MultiPageRequestWrapperCallback<Any?> {
    override fun complete(contents: List<Any?>, types: List<CategoryResult?>?, fromCache: Boolean) {
        // Maps category GUID to localized name in server order; null entries are skipped.
        val categoryMap = LinkedHashMap<String?, String?>()
        if (types != null) {
            for (type in types) if (type != null) categoryMap[type.categoryGUID] = type.categoryLocalizedName
        }

        if (fromCache) LogHelper.error("FilterViewModel", "complete: from cache")
        else LogHelper.error("FilterViewModel", "complete: from server")

        val templatesByCategory = LinkedHashMap<String?, ArrayList<LutFilterInfo>>()
        // Seeding every category first keeps server order for the grid, whatever order the items
        // arrive in.
        for (category in categoryMap) templatesByCategory[category.key] = ArrayList()
        for (content in contents.filterIsInstance<LutFilterInfo>()) {
            // Each item goes only into its first category; items with no category or an unknown
            // GUID are dropped.
            val template = content.categories?.firstOrNull()?.guid?.let { templatesByCategory[it] }
            if (template == null)
                continue
            template.add(content)
        }
        // Empty keys are gathered first and removed afterwards, because removing them while
        // iterating the map would throw.
        val emptyCategories = LinkedHashMap<String?, ArrayList<LutFilterInfo>>()
        for (templates in templatesByCategory) {
            if (templates.value.isEmpty()) emptyCategories[templates.key] = templates.value
        }
        for (emptyCategory in emptyCategories.keys)
            templatesByCategory.remove(emptyCategory)
        // Categories whose display name is null stay in the grid but are left out of the published
        // name map.
        val firstPostContent = LinkedHashMap<String?, String?>()
        for (category in templatesByCategory.keys) {
            val displayName = categoryMap[category]
            if (displayName != null) firstPostContent[category] = displayName
        }
        viewModel.templatesByCategory.value = firstPostContent

        // Build grid contents to be displayed
        val postContent = LutFilterInfo().apply {
            name = App.getResString(R.string.none)
        }
        // With no selection and categories A (2 items) and B (1 item), this gives 4 entries: none,
        // A1, A2, B1.
        val contents = ArrayList<LutFilterInfo>().apply {
            addAll(listOfNotNull(viewModel.selectedTemplate, postContent))
            for (categoryGuid in templatesByCategory.keys)
                templatesByCategory[categoryGuid]?.let { addAll(it) }
        }
        viewModel.contents.value = contents
    }

    override fun error(exception: NetworkException) {
        viewModel.templatesByCategory.value = LinkedHashMap()
        viewModel.contents.value = ArrayList()
        viewModel.isLoading.value = false
    }
}
