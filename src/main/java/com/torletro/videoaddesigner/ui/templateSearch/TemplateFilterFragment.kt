/*
 * Runs a dismissable filter dialog for template search: an expandable list of two groups (style
 * and ratio) whose picks are kept in selectedFilters under each group title, and two vertical
 * lists fed from the view model's LiveData through FormatFilterCallback. Header and tab views pass
 * their taps, each tagged with a number, to TemplateFilterButtonClickListener. The chosen
 * group/child pair is copied into the fragment, the group adapter and viewModel.pendingIds, so a
 * new instance can restore it in onViewCreated. onCreateView must run before any method that
 * touches the lateinit binding.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.TemplateSearchBinding
import app.templatesearch.FilterRunnable
import app.templatesearch.FormatFilterCallback
import app.templatesearch.TemplateFilterButtonClickListener
import app.templatesearch.TemplateFilterItem
import templatesearch.TemplateFilterGroupAdapter
import app.templatesearch.TemplateSearchViewModel
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment

class TemplateFilterFragment : BaseDismissableDialogFragment() {

    val viewModel by activityViewModels<TemplateSearchViewModel>()
    lateinit var binding: TemplateSearchBinding

    val filterTitles = listOf(
        App.getResString(R.string.filterStyle),
        App.getResString(R.string.filterRatio)
    )
    /**
     * (-1, -1) means nothing is selected; setSelectedPosition and reset restore this value.
     */
    private var selectedPosition = Pair(-1, -1)
    /**
     * The adapter gets only the starting Pair. Reassigning selectedPosition later does not reach
     * it, so setSelectedPosition also sets the adapter's own field.
     */
    val groupAdapter = TemplateFilterGroupAdapter(filterTitles, selectedPosition)
    /**
     * Keys are built from the same string resources as filterTitles. The child-click handler looks
     * them up by filterTitles[groupPosition] with !!, so a key that does not match would throw
     * there.
     */
    private val selectedFilters: MutableMap<String, MutableList<Filter<*>>> = mutableMapOf(
        App.getResString(R.string.filterStyle) to ArrayList(),
        App.getResString(R.string.filterRatio) to ArrayList()
    )

    interface DismissListener {
        fun onCancel()
        fun onApply()
        fun onFormatChanged(ratioList : List<String>)
    }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filterAdapter = TemplateFilterAdapter()
        filterAdapter.listener = CategoryFilterListener(this)
        binding.tagList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.tagList.adapter = filterAdapter
        // The group adapter shares this same map, so clearing the lists in place (clearSelection)
        // shows up in it without reassigning.
        groupAdapter.selectedFilters = selectedFilters

        groupAdapter.notifyDataSetChanged()
        binding.expandableList.visibility = View.VISIBLE
        binding.expandableList.setAdapter(groupAdapter)
        // Example: in group 1 with no picks, tapping a child adds it, which gives
        // setSelectedPosition(1, 1). Tapping it again removes it, which gives (1, 0). The second
        // value is the number of picks, not the child index. Returning false leaves the click
        // unconsumed.
        binding.expandableList.setOnChildClickListener { parent, _, groupPosition, childPosition, _ ->
            val expandableListAdapter = parent.expandableListAdapter ?: return@setOnChildClickListener false
            val filterItem = expandableListAdapter.getChild(groupPosition, childPosition) as Filter<*>
            val filters = (selectedFilters[filterTitles[groupPosition]]!!)
            // The "clear" row resets the view model's filters and collapses the groups, but it
            // leaves the lists in selectedFilters as they are.
            if (filterItem.name == "clear") {
                resetFilters()
                parent.collapseGroup(0)
                setSelectedPosition(-1, -1)
                collapseAllGroups()
            } else {
                // find compares with ==, so any filter equal to one already picked toggles it off.
                val temp = filters.find { it == filterItem }
                if (temp == null) {
                    filters.add(filterItem)
                } else {
                    filters.remove(filterItem)
                }
                setSelectedPosition(groupPosition, selectedFilters[filterTitles[groupPosition]]!!.size)
            }
            return@setOnChildClickListener false
        }

        val detailAdapter = TemplateFilterAdapter()
        detailAdapter.listener = FilterItemListener(this)
        binding.itemList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.itemList.adapter = detailAdapter

        // Format data drives the tag list and category data drives the item list. The trailing
        // number tells each callback which one it serves.
        viewModel.getFormatLiveData().observe(viewLifecycleOwner, FormatFilterCallback(filterAdapter, this, 0))
        // Data loads only on first use. Later openings reuse the categories but still refresh
        // which of them are visible.
        if (viewModel.categories.isEmpty()) {
            viewModel.loadAsync(null)
        }
        viewModel.refreshVisibleCategories()
        viewModel.categoryLiveData.observe(viewLifecycleOwner, FormatFilterCallback(detailAdapter, this, 1))
        binding.rootLayout.setOnClickListener(TemplateFilterButtonClickListener(this, 3))
        binding.coverImage.setOnClickListener(TemplateFilterButtonClickListener(this, 4))
        binding.descriptionText.setOnClickListener(TemplateFilterButtonClickListener(this, 5))
        binding.sourceText.setOnClickListener(TemplateFilterButtonClickListener(this, 6))
        binding.countText.setOnClickListener(TemplateFilterButtonClickListener(this, 7))
        binding.headerLayout.setOnClickListener(TemplateFilterButtonClickListener(this, 0))
        binding.priceText.setOnClickListener(TemplateFilterButtonClickListener(this, 1))
        binding.titleText.setOnClickListener(TemplateFilterButtonClickListener(this, 2))

        // Restores a selection kept by an earlier instance and hides the detail footer. It applies
        // only when both parts are set.
        if (viewModel.pendingIds.first != -1 && viewModel.pendingIds.second != -1) {
            setSelectedPosition(viewModel.pendingIds.first, viewModel.pendingIds.second)
            setFooterVisible(false)
        }
        // Posting defers this step until the root view has been laid out.
        binding.rootLayout.post(FilterRunnable(this, 1))
    }

    /** The group titles, also the keys of formatGroups (the listeners' names for filterTitles). */
    val groupTitles get() = filterTitles
    /**
     * Same list as groupTitles, under the name the listeners use.
     */
    val groupKeys get() = filterTitles
    /** Formats filed per group title (graphic under the first, video under the second). */
    val formatGroups: MutableMap<String, ArrayList<TemplateFilterItem>> =
        filterTitles.associateWithTo(mutableMapOf()) { ArrayList<TemplateFilterItem>() }
    /**
     * Alias of formatGroups; both return the same map instance.
     */
    val groupedFormats get() = formatGroups

    /**
     * These three public wrappers let the listener classes reach the private or internal
     * visibility and selection setters.
     */
    fun updateSelection(groupPosition: Int, childPosition: Int) = setSelectedPosition(groupPosition, childPosition)

    fun setCategoriesVisible(visible: Boolean) = setPanelVisible(visible)

    fun setFormatsVisible(visible: Boolean) = setFooterVisible(visible)

    /** The select-all row shows only while a category list with more than one entry is up. */
    fun updateExpandButton(visible: Boolean) {
        binding.headerLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Selects or clears every enabled category shown, and flips the row's label. */
    fun setAllSelected(selected: Boolean) {
        (binding.itemList.adapter as? TemplateFilterAdapter)?.let { adapter ->
            adapter.filters.forEach {
                // Disabled entries keep their current state. Each changed entry is also pushed to
                // the view model one at a time.
                if (it.enabled) {
                    it.selected = selected
                    viewModel.updateVisibleFilter(it)
                }
            }
            adapter.notifyDataSetChanged()
        }
        // The label names the opposite action: after selecting all it offers to unselect.
        binding.nameText.text = App.getResString(if (selected) R.string.unChooseAll else R.string.tm_label_select_all)
    }

    /** Drops the picked formats and the filters picked in the groups. */
    fun clearSelection() {
        viewModel.deselectFormats()
        selectedFilters.values.forEach { it.clear() }
        groupAdapter.notifyDataSetChanged()
    }

    /**
     * Syncs the media-type tabs, then redraws the groups so that selection changes show.
     */
    fun refreshFilterState() {
        updateSelectedTab()
        groupAdapter.notifyDataSetChanged()
    }

    /** Called after the media type changes: starts over with the lists for that type. */
    fun reset() {
        // Order matters: the view model is reset first, so updateSelectedTab reads the new
        // mediaType before the reload starts.
        viewModel.reset()
        updateSelection(-1, -1)
        refreshFilterState()
        viewModel.getFormatLiveData()
        viewModel.loadAsync(null)
    }

    /**
     * Clears the view-model side only; the group picks are cleared in clearSelection.
     */
    fun resetFilters() {
        viewModel.deselectCategories()
        viewModel.selectedFormat = null
        viewModel.defaultSetKey = "special_set_general"
    }

    fun collapseAllGroups() {
        for (i in filterTitles.indices) {
            binding.expandableList.collapseGroup(i)
        }
    }

    fun setPanelVisible(visible: Boolean) {
        binding.container.visibility = if (visible) View.VISIBLE else View.GONE
    }


    fun setFooterVisible(visible: Boolean) {
        binding.detailLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * true shows the "filter" label and normal icon, then republishes visibleCategories, which the
     * item-list observer set up in onViewCreated receives.
     */
    fun setToggleVisibility(isToggleVisible: Boolean) {
        binding.nameText.text = if (isToggleVisible) App.getResString(R.string.filter) else App.getResString(R.string.unChooseAll)
        binding.iconImage.setImageResource(if (isToggleVisible) R.drawable.icon_normal else R.drawable.icon_pick_selected)
        if (isToggleVisible) {
            // 選全部
            viewModel.categoryLiveData.value = viewModel.visibleCategories
        } else {
            // 取消
            viewModel.refreshVisibleCategories()
        }
    }

    /**
     * Keeps the fragment, view model and adapter on one Pair, then redraws so the group rows show
     * it.
     */
    private fun setSelectedPosition(groupPosition: Int, childPosition: Int) {
        selectedPosition = Pair(groupPosition, childPosition)
        viewModel.pendingIds = selectedPosition
        groupAdapter.selectedPosition = selectedPosition
        groupAdapter.notifyDataSetChanged()
    }

    /**
     * Exactly one of the three tabs is selected: "still" selects sourceText, "video, image"
     * selects countText, and any other value, null included, selects descriptionText.
     */
    fun updateSelectedTab() {
        when (viewModel.mediaType) {
            "still" -> {
                binding.descriptionText.isSelected = false
                binding.sourceText.isSelected = true
                binding.countText.isSelected = false
            }
            "video, image" -> {
                binding.descriptionText.isSelected = false
                binding.sourceText.isSelected = false
                binding.countText.isSelected = true
            }
            else -> {
                binding.descriptionText.isSelected = true
                binding.sourceText.isSelected = false
                binding.countText.isSelected = false
            }
        }
    }

    /**
     * Creates the binding that every other method relies on, and returns its root layout as the
     * dialog's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TemplateSearchBinding.inflate(inflater, container)
        return binding.rootLayout
    }
}
