/*
 * Shows one of three filter pickers in a dialog, chosen by mode before the view is created: media
 * type (0), format (1) or category (2). Each mode copies its starting choice from the
 * activity-scoped TemplateSearchViewModel into a fragment field, shows its own layout block and,
 * for modes 1 and 2, fills a list and observes a LiveData. Edits stay in those fields until
 * applyFilters writes them back for the current mode. onDestroyView removes the observer that
 * onViewCreated registered, so mode must not change between those two calls.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ProfileHeaderBinding
import app.templatesearch.FilterClickListener
import app.templatesearch.FilterObserver
import app.templatesearch.TemplateFilterCategory
import app.templatesearch.TemplateFilterFormat
import app.templatesearch.TemplateFilterItem
import app.templatesearch.TemplateSearchViewModel
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment

class TemplateFilterFragment2 : BaseDismissableDialogFragment() {

    /**
     * Lets the opener react to a changed format list, an apply or a cancel.
     */
    interface DismissListener {
        fun onFormatChanged(ratioList: List<String>)
        fun onApply()
        fun onCancel()
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding : ProfileHeaderBinding
    /**
     * Assigned only in mode 1 and read in onDestroyView only in that mode, so in other modes it
     * stays uninitialized.
     */
    lateinit var formatLiveData : MutableLiveData<ArrayList<TemplateFilterItem>?>
    /**
     * Assigned only in mode 2, with the same rule as formatLiveData.
     */
    lateinit var categoryLiveData : MutableLiveData<ArrayList<TemplateFilterItem>?>
    var dismissListener: DismissListener? = null
    /**
     * Must be set before onViewCreated; a value other than 0, 1 or 2 shows no block and makes
     * applyFilters do nothing.
     */
    var mode = defaultMode
    /**
     * Pending copy for mode 0, written to the view model only by applyFilters.
     */
    var mediaType : String? = null
    /**
     * Pending format for mode 1, committed through selectFormat by applyFilters.
     */
    var selectedFormat: TemplateFilterItem? = null
    /**
     * Pending category guids for mode 2; applyFilters marks each category selected only if its
     * guid is in this list.
     */
    var selectedIds: ArrayList<String>? = null
    /**
     * Read by applyFilters and by FormatListListener, which throws if it is still null when a
     * category is clicked.
     */
    var categoryList: List<TemplateFilterItem>? = null

    /**
     * Scoped to the activity, so the listeners and the screen that opened this dialog share the
     * same view model instance.
     */
    val viewModel: TemplateSearchViewModel by activityViewModels()

    companion object {
        const val defaultMode = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProfileHeaderBinding.inflate(inflater, container)
        return binding.rootLayout
    }

    /**
     * Observers were registered with the activity as owner, so without removal they would keep
     * firing into this fragment after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mode == 1) {
            formatLiveData.removeObserver(formatObserver)
        } else if (mode == 2) {
            categoryLiveData.removeObserver(categoryObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (mode) {
            0 -> {
                // choose still/video mode
                binding.run {
                    // A local copy lets the user switch types without touching the view model
                    // until applyFilters.
                    mediaType = viewModel.mediaType
                    val titleRes = 2131757471
                    countText.text = App.getResString(titleRes)
                    bottomLayout.visibility = View.VISIBLE
                    val stillRes = 2131757426
                    actionRow.labelText.text = App.getResString(stillRes)
                    val stillIconRes = 2131166417
                    actionRow.iconView.setImageResource(stillIconRes)
                    val videoRes = 2131757469
                    nextAction.labelText.text = App.getResString(videoRes)
                    val videoIconRes = 2131166418
                    nextAction.iconView.setImageResource(videoIconRes)
                    val anyRes = 2131757472
                    thirdItem.labelText.text = App.getResString(anyRes)
                    val anyIconRes = 2131166419
                    thirdItem.iconView.setImageResource(anyIconRes)
                    // Reads the view model's media type, which equals the copy taken just above.
                    updateBlockVisibility()
                }
            }
            1 -> {
                // choose format
                binding.run {
                    // A local copy, committed only by applyFilters.
                    selectedFormat = viewModel.selectedFilter

                    val titleRes = 2131757430
                    countText.text = App.getResString(titleRes)
                    thumbnailLayout.visibility = View.VISIBLE

                    // Height 0 means match-constraint, so the footer is sized by its constraints
                    // and its 0.8 percent height rather than by its content.
                    val layoutParams = footerLayout.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = 0
                    layoutParams.matchConstraintPercentHeight = 0.8f
                    footerLayout.layoutParams = layoutParams

                    val adapter = TemplateFormatFilterAdapter()
                    // Clicks here go through CategoryClickListener, which posts its work onto
                    // thumbnailList.
                    adapter.listener = CategoryClickListener(this@TemplateFilterFragment2)
                    thumbnailList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    thumbnailList.adapter = adapter
                }
                formatLiveData = viewModel.getFormatLiveData()
                // The activity owns this observation, which is why onDestroyView must remove it.
                formatLiveData.observe(requireActivity(), formatObserver)
            }
            2 -> {
                // choose category
                binding.run {
                    // Snapshot of the currently selected guids; applyFilters later rebuilds each
                    // category's flag from it.
                    selectedIds = viewModel.getSelectedCategoryKeys()

                    val titleRes = 2131757428
                    countText.text = App.getResString(titleRes)
                    listLayout.visibility = View.VISIBLE

                    val layoutParams = footerLayout.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = 0
                    layoutParams.matchConstraintPercentHeight = 0.8f
                    footerLayout.layoutParams = layoutParams

                    val adapter = TemplateFilterAdapter()
                    // Unlike the format list, each click here updates the view model immediately
                    // and reorders this adapter.
                    adapter.listener = FormatListListener(this@TemplateFilterFragment2, adapter)
                    listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    listView.adapter = adapter
                }

                // Loads only when no categories are held yet, so reopening the picker reuses
                // loaded data.
                if (viewModel.categories.isEmpty()) {
                    viewModel.loadAsync(null)
                }

                viewModel.refreshVisibleCategories()
                categoryLiveData = viewModel.categoryLiveData
                categoryLiveData.observe(requireActivity(), categoryObserver)
                // Posted, so it runs on the main thread after onViewCreated returns.
                binding.listView.post(CreditTaskRunnable(this, 26))
            }
        }
        // Wired in every mode, even for rows in blocks that stay hidden; the number is what tells
        // the handlers apart.
        binding.rootLayout.setOnClickListener(FilterClickListener(this, 0))
        binding.iconImage.setOnClickListener(FilterClickListener(this, 1))

        binding.actionRow.root.setOnClickListener(FilterClickListener(this, 2))
        binding.nextAction.root.setOnClickListener(FilterClickListener(this, 3))
        binding.thirdItem.root.setOnClickListener(FilterClickListener(this, 4))

        binding.subtitleText.setOnClickListener(FilterClickListener(this, 5))
        binding.titleText.setOnClickListener(FilterClickListener(this, 6))
    }

    /**
     * Writes the pending choice of the current mode back to the view model; the fields of the
     * other modes are ignored.
     */
    fun applyFilters() {
        when (mode) {
            0 -> {
                val mediaType = mediaType
                viewModel.mediaType = mediaType
            }
            1 -> {
                val selectedNun = selectedFormat
                viewModel.selectFormat(selectedNun)
            }
            2 -> {
                // With selectedIds ["a"] and categories a and b, a becomes selected and b
                // deselected, each then pushed to updateVisibleFilter; a null selectedIds
                // deselects all, a null categoryList skips the loop, and a
                // non-TemplateFilterCategory item throws ClassCastException.
                categoryList?.forEach {
                    val name = it as TemplateFilterCategory
                    name.selected = selectedIds?.contains(it.guid) ?: false
                    viewModel.updateVisibleFilter(it)
                }
            }
        }
    }

    /**
     * Leaves exactly one format selected, matched by guid. A null filter deselects every item
     * with a non-null guid. Works only in mode 1, where thumbnailList holds a
     * TemplateFormatFilterAdapter.
     */
    fun updateCategorySelection(filter: TemplateFilterItem?) {
        val format = filter as TemplateFilterFormat?
        val toRatio = format
        val adapter = binding.thumbnailList.adapter as TemplateFormatFilterAdapter
        for (filter in adapter.filters) {
            val ratio = filter as TemplateFilterFormat
            // With guids x, y and z and a filter whose guid is y, only y ends up selected.
            ratio.selected = ratio.guid == toRatio?.guid
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Reads viewModel.mediaType rather than the pending field and leaves exactly one divider
     * visible: "still" shows nextAction's, "video, image" shows thirdItem's, and any other value,
     * null included, shows actionRow's.
     */
    fun updateBlockVisibility() {
        val mediaType = viewModel.mediaType
        if (mediaType == "still") {
            binding.actionRow.dividerView.visibility = View.GONE
            binding.nextAction.dividerView.visibility = View.VISIBLE
            binding.thirdItem.dividerView.visibility = View.GONE
        } else if (mediaType == "video, image") {
            binding.actionRow.dividerView.visibility = View.GONE
            binding.nextAction.dividerView.visibility = View.GONE
            binding.thirdItem.dividerView.visibility = View.VISIBLE
        } else {
            binding.actionRow.dividerView.visibility = View.VISIBLE
            binding.nextAction.dividerView.visibility = View.GONE
            binding.thirdItem.dividerView.visibility = View.GONE
        }
    }

    /**
     * Property initializers run at construction, so both observers exist before onViewCreated
     * registers one; 0 goes with format data and 1 with category data.
     */
    val formatObserver = FilterObserver(this, 0)
    val categoryObserver = FilterObserver(this, 1)
}
