/*
 * Reacts to taps and selection changes in the result list. A tap opens a detail fragment that gets
 * every result except the first and any flagged as sensitive, with the scroll position remapped to
 * that filtered list. The transaction is handed to MultiTaskRunnable, which is posted on the main
 * thread. A selection change either turns the credit button into an edit action that is enabled
 * only when something is selected, or lets the fragment restore its usual credit state.
 */
package aiimage

import ai.style.AIImageResultData
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentTransaction
import app.log.LogHelper
import app.pip.trim.MultiTaskRunnable
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.adapter.AIImageResultAdapter
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment

class ResultSelectionListener(private val fragment: AIImageFragment) : AIImageResultAdapter.Listener {
    override fun onItemsSelectedAt(itemPosition: Int) {
        // With no results yet, a tap only scrolls the list to its newest position.
        if (!fragment.resultAdapter!!.hasItems()) {
            LogHelper.debug("AIImageResultFragment", "[TTI][AIImageResultFragment] onItemsSelectedAt / move to bottom")
            fragment.scrollToLatest()
        } else if (fragment.isProgressVisible) {
            // While isProgressVisible is set, taps open no detail page.
            return
        } else {
            val dataList = fragment.resultAdapter!!.dataList
            // With one item or none the list is copied unchanged, so index 0 is kept only in that
            // case.
            val selectedImages: List<AIImageResultData> = if (dataList.size > 1) {
                val mediaList: MutableList<AIImageResultData> = ArrayList<AIImageResultData>()
                for (i in 0 until dataList.size) {
                    if (i > 0)
                        if (!dataList[i].isSensitiveContent) // skip sensitive content
                            mediaList.add(dataList[i])
                }
                mediaList
            } else {
                dataList.toMutableList()
            }

            // pass the images to the detail page
            val detailFragment: AIImageDetailResultFragment = AIImageDetailResultFragment.newInstance()

            detailFragment.detailAdapter.setItems(selectedImages)
            detailFragment.resultAdapter.setItems(selectedImages)
            // The scroll target is shifted by one for the dropped first item, and skipped
            // sensitive items before it are subtracted so the index matches the detail list.
            detailFragment.pendingScrollPosition = itemPosition - 1 - (1 until minOf(itemPosition, dataList.size)).count { dataList[it].isSensitiveContent } // the first item is not part of the detail list
            val animator: FragmentTransaction = fragment.parentFragmentManager.beginTransaction()
            animator.setCustomAnimations(R.anim.centraly_scale_in, R.anim.centraly_scale_out, R.anim.centraly_scale_in, R.anim.centraly_scale_out)
            // Posting with zero delay runs the transaction on a later main-thread pass rather than
            // inside the adapter callback.
            Handler(Looper.getMainLooper()).postDelayed(MultiTaskRunnable(fragment, 29, animator, detailFragment), 0)
        }
    }

    override fun onItemsSelectionChanged(count: Int) {
        if (fragment.isProgressVisible) {
            val selectionCount = fragment.resultAdapter!!.selectedItems().size
            val hasSelection = selectionCount > 0
            fragment.binding.creditButton.isEnabled = hasSelection
            // The label reads continue editing when more than one image is selected and edit image
            // otherwise, and the credit chip is hidden in this mode.
            val descriptionText = if (selectionCount > 1) fragment.getString(R.string.ai_image_continue_editing) else fragment.getString(R.string.ai_image_edit_image)
            fragment.binding.creditButton.setCreditChipVisible(false)
            fragment.binding.creditButton.setDescriptionText(descriptionText)
        } else {
            fragment.updateCreditButton()
        }
    }
}
