/*
 * Takes a finished multi-page template load, groups the templates by category GUID, drops
 * categories left empty, and hands both maps to TextGroupViewModel before asking resolveGroup for
 * the current request's data. Category order follows categoryInfo throughout, since every map
 * built here is a LinkedHashMap filled from it. On failure it posts empty data with a toast when
 * offline, and otherwise only sets networkErrorLiveData.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

import app.background.CategoryResult
import app.background.VideoTemplate
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontFilterPredicate
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import com.torletro.videoaddesigner.util.MultiPageRequestWrapper

class ContentsLoadCallback(private val viewModel: TextGroupViewModel, private val request: TextGroupViewModel.TextGroup) : MultiPageRequestWrapper.MultiPageRequestWrapperCallback<Any?> {
    override fun complete(contents: List<Any?>, categoryInfo: List<CategoryResult?>?, fromCache: Boolean) {
        // GUID to localized name in arrival order; null entries are skipped, and a repeated GUID
        // keeps its first position but takes the later name.
        val map = LinkedHashMap<String, String>()
        categoryInfo?.filterNotNull()?.forEach {
            map.put(it.categoryGUID, it.categoryLocalizedName)
        }
        when {
            // The cache flag only changes the log line; both paths handle the data the same way.
            fromCache -> {
                LogHelper.debug(viewModel.tag, "complete: from cache")

            }
            else -> {
                LogHelper.debug(viewModel.tag, "complete: from server")

            }
        }
        val categoryMapping = LinkedHashMap<String, ArrayList<VideoTemplate>>()
        for (entry in map) {
            categoryMapping[entry.key] = ArrayList()
        }
        // The cast is unchecked, so a non-VideoTemplate element fails here with
        // ClassCastException.
        for (item in contents as List<VideoTemplate>) {
            // Only the first tag decides the group, and items whose first tag is not a known
            // category, or that have no tags, are dropped.
            val tagGuid = item.tags?.firstOrNull()
            if (tagGuid != null && categoryMapping.contains(tagGuid))
                categoryMapping[tagGuid]?.add(item)
        }
        // Example: categories A, B, C with templates tagged only A and C leave A and C, in that
        // order.
        categoryMapping.entries.removeIf { it.value.isEmpty() }

        val finalCategoryMapping = LinkedHashMap<String, ArrayList<VideoTemplate>>()
        for (entry in categoryMapping)
            if (entry.value.isNotEmpty())
                finalCategoryMapping[entry.key] = entry.value

        val filteredCategories = finalCategoryMapping.keys.toList()
        // Names are kept only for categories that still hold templates, so the two maps published
        // below share keys and order.
        val newMap = LinkedHashMap<String, String>()
        for (entry in map) {
            if (filteredCategories.contains(entry.key))
                newMap.put(entry.key, entry.value)
        }

        viewModel.categoryNameMap = newMap
        viewModel.templatesByCategory = categoryMapping
        val resolvedData = viewModel.resolveGroup(request)
        // A null result leaves both LiveData values untouched.
        if (resolvedData != null) {
            val (retrievedTemplates, retrievedCategories) = resolvedData
            viewModel.templatesLiveData.value = retrievedTemplates
            viewModel.categoryNamesLiveData.value = retrievedCategories
        }
    }

    override fun error(exception: NetworkException) {
        if (!App.hasInternetConnection()) {
            viewModel.templatesLiveData.value = LinkedHashMap()
            viewModel.categoryNamesLiveData.value = mapOf()
            viewModel.toastLiveData.value = App.getResString(R.string.pref_network_error)
        } else
            viewModel.networkErrorLiveData.value = true
    }
}
