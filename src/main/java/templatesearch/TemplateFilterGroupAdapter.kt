/*
 * Builds an ExpandableListView from two maps keyed by title. groups gives each title its items,
 * and titles decides the order of the groups. selectedFilters, where it has an entry for a title,
 * decides which of that title's items show as selected. Both maps are read again each time a row
 * view is built, so the rows follow whatever the maps hold at that moment.
 */
package templatesearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.templatesearch.TemplateFilterItem

/**
 * The filter dialog's expandable list: one group per title (style, ratio), its children the filter
 * items that TemplateFilterFragment files under that title. selectedPosition is (group, child or
 * picked count); (-1, -1) marks nothing.
 */
class TemplateFilterGroupAdapter(val titles: List<String>, var selectedPosition: Pair<Int, Int>) : BaseExpandableListAdapter() {

    var groups: MutableMap<String, ArrayList<TemplateFilterItem>> = mutableMapOf()
    var selectedFilters: MutableMap<String, MutableList<TemplateFilterItem>> = mutableMapOf()

    override fun getGroupCount(): Int = titles.size

    /**
     * A title with no entry in groups counts as a group with 0 children, so getChild and its !!
     * are never asked for that title's items.
     */
    override fun getChildrenCount(groupPosition: Int): Int = groups[titles[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = titles[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = groups[titles[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // The view is reused as is, and the cast relies on the framework's
        // simple_expandable_list_item_1 and simple_list_item_1 layouts having a TextView as their
        // root.
        val view = (convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_expandable_list_item_1, parent, false)) as TextView
        view.text = titles[groupPosition]
        // Only the group part of selectedPosition is compared, so the pair (-1, -1) leaves every
        // group unselected.
        view.isSelected = selectedPosition.first == groupPosition
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        val item = getChild(groupPosition, childPosition) as TemplateFilterItem
        view.text = item.name
        // A title with a list in selectedFilters decides by contains, which uses the item's
        // equals, and an empty list marks no item. The item's own selected flag is used only for
        // titles that have no entry.
        view.isSelected = selectedFilters[titles[groupPosition]]?.contains(item) ?: item.selected
        return view
    }
}
