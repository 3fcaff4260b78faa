/*
 * Hands each clicked filter item straight to the shared view model's updateVisibleFilter and does
 * nothing else.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import app.templatesearch.TemplateFilterItem

class FilterItemListener(private val fragment: TemplateFilterFragment) :
    TemplateFilterAdapter.ItemClickListener {

    override fun onItemSelected(filterItem: TemplateFilterItem) {
        fragment.viewModel.updateVisibleFilter(filterItem)
    }
}
