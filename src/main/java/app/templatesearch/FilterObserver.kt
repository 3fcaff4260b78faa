/*
 * Reacts to a changed list of filter items by refilling one of the filter fragment's adapters,
 * using the mode chosen at construction. Mode 0 narrows format items to the view model's current
 * media type and hands them to the thumbnail list adapter. Any other mode stores the list as
 * categoryList and feeds the category adapter with selected items first. A null list changes
 * nothing in either mode.
 */
package app.templatesearch

import androidx.lifecycle.Observer
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterAdapter
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFormatFilterAdapter
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2

class FilterObserver(val fragment: TemplateFilterFragment2, val mode: Int) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        // The cast is unchecked, so the emitting source must send TemplateFilterItem lists.
        val items = o as List<TemplateFilterItem>?
        when (mode) {
            0 -> fragment.run {
                if (items != null) {
                    // If the thumbnail list has no adapter yet, the safe calls skip the update.
                    val adapter = binding.thumbnailList.adapter as TemplateFormatFilterAdapter?
                    adapter?.run {
                        val desiredMedia = viewModel.mediaType
                        val filtered = ArrayList<TemplateFilterItem>().apply {
                            items.forEach {
                                // In this mode every item must be a TemplateFilterFormat, or the
                                // cast throws.
                                with(it as TemplateFilterFormat) {
                                    // Example: with mediaType "still", a format whose
                                    // templateFormat holds SMB_GRAPHIC is kept and a video-only
                                    // format is dropped; a mediaType matching none of the three
                                    // strings keeps nothing.
                                    if (desiredMedia == "video, image, still") {
                                        add(it)
                                    } else if (desiredMedia == "still" && templateFormat.contains(SelectionMediaType.SMB_GRAPHIC)) {
                                        add(it)
                                    } else if (desiredMedia == "video, image" && (templateFormat.contains(SelectionMediaType.SMB_VIDEO) || templateFormat.contains(SelectionMediaType.SMB_IMAGE))) {
                                        add(it)
                                    }
                                }
                            }
                        }
                        filters = filtered
                        notifyDataSetChanged()
                    }
                    adapter?.notifyDataSetChanged()
                }
                Unit
            }
            else -> fragment.run {
                if (items != null) {
                    // categoryList keeps the list in its incoming order, while the adapter gets
                    // the reordered copy.
                    categoryList = items
                    // Selected filters are listed before the rest.
                    val showWidgets = ArrayList<TemplateFilterItem>()
                    for (filter in items) {
                        if (filter.selected) {
                            showWidgets.add(filter)
                        }
                    }
                    val others = arrayListOf<TemplateFilterItem>().apply {
                        for (filter in items) {
                            if (!filter.selected) {
                                add(filter)
                            }
                        }
                    }
                    (binding.listView.adapter as TemplateFilterAdapter?)?.apply {
                        // Example: items A (selected), B, C (selected) become A, C, B; order
                        // within each group follows the input.
                        filters = showWidgets + others
                        notifyDataSetChanged()
                    }
                }
                Unit
            }
        }
    }
}
