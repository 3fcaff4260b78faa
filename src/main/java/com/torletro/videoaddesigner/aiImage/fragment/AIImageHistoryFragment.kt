/*
 * Lists the AI image history stored by AIImageManager in a two-column grid, with the most recently
 * saved entry first. Edit mode turns on selection in the adapter and shows the bottom bar.
 * deleteSelected then rewrites the stored list and reloads the grid from storage. popWithResult
 * posts the chosen sample as a fragment result and pops this fragment. binding is only set in
 * onCreateView, so setEditMode and the update methods must not run before the view exists. The
 * back handler added in onViewCreated is removed again in onDestroyView.
 */
package com.torletro.videoaddesigner.aiImage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.telrenor.SingleTargetCallbackDispatcher
import app.binding.ScrollListBinding2
import app.log.LogHelper
import aiimage.HistoryBackHandler
import aiimage.HistoryItemClickListener
import aiimage.HistorySelectionListener
import aiimage.server.AIImageManager
import ai.style.AIImageSample
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.adapter.AIImageSampleAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

class AIImageHistoryFragment : ViewDestroyingFragment() {

    companion object {

    }

    interface SaveDataFromServer {
        fun onMemoryCacheReady()
        fun onForbiddenChanged(invalidItems: List<String>)
    }

    /**
     * The adapter belongs to the fragment rather than the view, so it outlives a destroyed view
     * and is reattached to the new RecyclerView in onViewCreated.
     */
    val sampleAdapter = AIImageSampleAdapter()
    var selectedItem: AIImageSample? = null
    var backPressedCallback: HistoryBackHandler? = null
    lateinit var binding: ScrollListBinding2
    @JvmField var editMode = false


    /**
     * Outside edit mode nothing is deleted, but the grid is still reloaded and edit mode is reset.
     * In edit mode with no selection, the stored history is replaced by an empty list.
     */
    fun deleteSelected() {
        if (editMode) {
            val selectedList = sampleAdapter.getSelectedItems()
            if (selectedList.isNotEmpty()) {
                val oldList = AIImageManager.loadHistory()
                val newList = ArrayList<AIImageSample>()
                // An entry is dropped when describe, example_id, icon_file and style_id all equal a
                // selected item; every such duplicate goes, and the rest keep stored order.
                for (oldItem in oldList) {
                    var isSelected = false
                    for (selectedItem in selectedList) {
                        LogHelper.debug(AIImageManager.TAG, "[TTI][AIImageManager] deleteHistoryList - in")
                        // An entry counts as selected only when all four fields match a selected
                        // item. For example, the same style_id with a different icon_file is kept.
                        val descChanged = selectedItem.describe != oldItem.describe
                        val idChanged = selectedItem.example_id != oldItem.example_id
                        val iconChanged = selectedItem.icon_file != oldItem.icon_file
                        val styleIdChanged = selectedItem.style_id != oldItem.style_id
                        val changed = descChanged || idChanged || iconChanged || styleIdChanged
                        if (!changed) {
                            isSelected = true
                        }
                    }
                    if (!isSelected) {
                        newList.add(oldItem)
                    }
                }
                AIImageManager.saveHistoryList(newList)
                sampleAdapter.updateItems(newList)

            }
            else {
                val newList = ArrayList<AIImageSample>()
                AIImageManager.saveHistoryList(newList)
                sampleAdapter.updateItems(mutableListOf())
            }
        }
        sampleAdapter.notifyDataSetChanged()
        // This reloads from storage and reverses the list, so the stored-order list passed to
        // updateItems just above only shows briefly. When the history is now empty, only emptyView
        // changes here.
        updateContentView()
        updateActivityState(true)
        setEditMode(false)
    }

    /**
     * A result is posted only when an item has been chosen, but the fragment is popped in every
     * case.
     */
    fun popWithResult() {
        LogHelper.debug("AIImageHistoryFragment", "[TTI][AIImageHistoryFragment] popBackStack - in")
        selectedItem?.let { item ->
            val requestKey = "requestAIImageHistoryKey"
            val resultBundle = bundleOf("AIImageSelectedHistoryItem" to item)
            parentFragmentManager.setFragmentResult(requestKey, resultBundle)
            LogHelper.debug("AIImageHistoryFragment", "[TTI][AIImageHistoryFragment] popBackStack - out / resultSampleId = " + item.style_id)
        }
        parentFragmentManager.popBackStack()
        (activity as? AIImageActivity)?.setTitleText("", false)
        updateActivityState(false)
        (activity as? AIImageActivity)?.setProgressVisible(true)
    }

    /** Back leaves edit mode first; outside it, back closes the history. */
    fun handleBack() {
        if (editMode) setEditMode(false) else popWithResult()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        sampleAdapter.selectionMode = editMode
        if (editMode) {
            binding.bottomBar.visibility = View.VISIBLE
            binding.actionText.visibility = View.VISIBLE
        }
        else {
            binding.bottomBar.visibility = View.GONE
            binding.actionText.visibility = View.GONE
            // positions is cleared first, then every row is notified with a false payload, so each
            // visible cell redraws without its selection mark.
            var index = 0
            sampleAdapter.positions = mutableListOf()
            for (item in sampleAdapter.samples) {
                sampleAdapter.notifyItemChanged(index++, false)
            }
        }
        updateSelectionText()
    }

    fun updateContentView() {
        val localHistoryList = AIImageManager.loadHistory()
        LogHelper.debug("AIImageHistoryFragment", "[TTI][AIImageHistoryFragment] updateContentView / localHistoryList count = " + localHistoryList.size)

        if (localHistoryList.isNotEmpty()) {
            // Stored history is oldest first, so reversing puts the last saved entry at the top.
            // When the list is empty the adapter is left untouched.
            val newList = localHistoryList.reversed().toMutableList()
            sampleAdapter.updateItems(newList)

            binding.emptyView.visibility = View.GONE
        }
        else {
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    fun updateSelectionText() {
        val selectedList = sampleAdapter.getSelectedItems()
        LogHelper.debug("AIImageHistoryFragment", "[TTI][AIImageHistoryFragment] onItemsSelectionChanged / selectedList count = " + selectedList.size)
        // The action text reads "delete" only while editing with at least one item selected;
        // otherwise it reads "select".
        binding.actionText.text = if (editMode && selectedList.isNotEmpty()) getString(R.string.delete) else getString(R.string.select)
    }

    fun updateActivityState(backToHistory: Boolean) {
        (activity as? AIImageActivity)?.hideSubtitle()
    }

    override fun releaseResources() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The listeners and selection callback are set here, after binding is assigned, so they
        // can reach the views through the fragment.
        binding = ScrollListBinding2.inflate(inflater, container)
        binding.clickableView.setOnClickListener(HistoryItemClickListener(this, 0))
        binding.actionText.setOnClickListener(HistoryItemClickListener(this, 1))
        sampleAdapter.selectionListener = HistorySelectionListener(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback was added to the dispatcher without a lifecycle owner, so it has to be
        // removed by hand here or it would keep receiving back presses after the view is gone.
        backPressedCallback?.remove()
    }

    override fun onResume() {
        super.onResume()
        // The connection message is set again on every resume while offline.
        if (!App.hasInternetConnection()) {
            App.setViewText(R.string.connection_required, binding.root)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.recyclerView) {
            adapter = sampleAdapter
            layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
            sampleAdapter.onItemClick = SingleTargetCallbackDispatcher(this@AIImageHistoryFragment, 27)
        }
        updateContentView()
        val titleText = App.getResString(R.string.history)
        (activity as? AIImageActivity)?.setTitleText(titleText, true)
        updateActivityState(true)
        (activity as? AIImageActivity)?.setProgressVisible(false)

        // The handler is kept in a field so that onDestroyView can remove the same instance it
        // added here.
        backPressedCallback = HistoryBackHandler(this).also {
            it.isEnabled = true
            activity?.onBackPressedDispatcher?.addCallback(it)
        }
    }
}
