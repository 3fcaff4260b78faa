/*
 * Receives a list of filter items as a one-argument function and pushes it into the filter
 * fragment's adapters, with the behavior chosen by mode. Mode 0 shows only the portrait, landscape
 * and square formats in the given adapter and sorts every format into the graphic and video groups
 * shown by groupAdapter. Other modes show the whole list and then pass the expand-button state to
 * the fragment.
 */
package app.templatesearch

import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterAdapter
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment

class FormatFilterCallback(val adapter: TemplateFilterAdapter, val fragment: TemplateFilterFragment, val mode: Int) : (Any?) -> Unit {
    override fun invoke(o1: Any?) {
        // A null list skips the list updates, but mode 0 still notifies the adapter and other
        // modes still update the expand button.
        val items = o1 as List<TemplateFilterItem>?
        when (mode) {
            0 -> fragment.run {
                adapter.apply {
                    // Only portrait, landscape and square formats stay in the list; a null list
                    // keeps the current list.
                    filters = items?.filter {
                        (it as TemplateFilterFormat).logName == "format_portrait" || it.logName == "format_landscape" || it.logName == "format_square"
                    } ?: filters
                    notifyDataSetChanged()
                }
                if (items != null) {
                    for (group in groupTitles) {
                        // Groups are emptied before refilling so that repeated calls do not stack
                        // duplicate entries.
                        formatGroups.getOrDefault(group, arrayListOf()).clear()
                    }
                    // Graphic formats go into the first group, video formats into the second.
                    items.forEach {
                        (it as TemplateFilterFormat).run {
                            // The two checks are independent, so a format with both SMB_GRAPHIC
                            // and SMB_VIDEO lands in both groups, and one with neither is left
                            // out.
                            if (templateFormat.contains(SelectionMediaType.SMB_GRAPHIC)) {
                                formatGroups.getOrDefault(groupTitles[0], arrayListOf()).add(this)
                            }
                            if (templateFormat.contains(SelectionMediaType.SMB_VIDEO)) {
                                formatGroups.getOrDefault(groupTitles[1], arrayListOf()).add(this)
                            }
                        }
                    }
                    groupAdapter.apply { groups = formatGroups; notifyDataSetChanged() }
                }
            }
            else -> fragment.run {
                // For the expand button: with the description text not selected, a two-item list
                // passes true (2 > 1), while a one-item or null list (size taken as 0) passes
                // false.
                if (items != null) {
                    adapter.apply {
                        filters = items
                        notifyDataSetChanged()
                    }
                }
                (!binding.descriptionText.isSelected && (items?.size ?: 0) > 1).let(fragment::updateExpandButton)
            }
        }
    }
}
