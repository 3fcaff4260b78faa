/*
 * Copies the clicked item's selected flag onto the view model's format item with the same name; if
 * formatItems is null or no name matches, nothing changes.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import app.templatesearch.TemplateFilterItem

class CategoryFilterListener(private val fragment: TemplateFilterFragment) :
    TemplateFilterAdapter.ItemClickListener {
    override fun onItemSelected(filterItem: TemplateFilterItem) {
        val items = fragment.viewModel.formatItems
        val selectedFilter = items?.firstOrNull { it.name == filterItem.name }
        if (selectedFilter != null) {
            selectedFilter.selected = filterItem.selected
        }
    }
}
