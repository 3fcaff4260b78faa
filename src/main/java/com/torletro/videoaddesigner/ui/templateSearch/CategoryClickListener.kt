/*
 * Passes a chosen format item to TemplateFilterFragment2 by posting a UiActionRunnable onto
 * thumbnailList, so the work runs later rather than inside the click callback.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import app.launcher.UiActionRunnable
import app.templatesearch.TemplateFilterItem

class CategoryClickListener(private val fragment: TemplateFilterFragment2) : TemplateFormatFilterAdapter.ItemClickListener {

    override fun onItemSelected(filterItem: TemplateFilterItem) {
        val runnable = UiActionRunnable(6, fragment, filterItem)
        fragment.binding.thumbnailList.post(runnable)
    }
}
