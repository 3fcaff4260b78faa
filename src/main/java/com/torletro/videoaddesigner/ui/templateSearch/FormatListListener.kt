/*
 * Pushes a clicked category to the view model at once, then reorders the adapter so selected
 * categories come first and redraws every row.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import app.templatesearch.TemplateFilterItem

class FormatListListener(private val fragment: TemplateFilterFragment2, private val adapter: TemplateFilterAdapter)
    : TemplateFilterAdapter.ItemClickListener {

    override fun onItemSelected(filterItem: TemplateFilterItem) {
        fragment.viewModel.updateVisibleFilter(filterItem)

        // selected categories first, then the rest
        val list = ArrayList(fragment.categoryList!!.filter { it.selected })

        // Both parts keep categoryList order, so [A, B*, C*] becomes [B, C, A]; a null
        // categoryList throws here.
        adapter.filters = list + fragment.categoryList!!.filter { !it.selected }
        adapter.notifyDataSetChanged()
    }
}
