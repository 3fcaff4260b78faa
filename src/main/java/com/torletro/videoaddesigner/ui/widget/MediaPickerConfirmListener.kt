/*
 * Handles the confirm and remove events of the multi-select bottom sheet on behalf of the media
 * picker fragment.
 */
package com.torletro.videoaddesigner.ui.widget

import android.view.View
import app.background.SourceInfo
import callback.FragmentCallback
import com.torletro.videoaddesigner.ui.ClipSelection.MultiSelectBottomFragment

class MediaPickerConfirmListener(
    val fragment: MediaPickerFragment,
) : MultiSelectBottomFragment.ConfirmListener {

    override fun onConfirm(selectedItems: List<SourceInfo>) {
        // A copy is made, so later changes to the caller's list do not reach the processor or the
        // result listener.
        val finalized = selectedItems.toList()
        val bgProcessor = fragment.processor
        // With a processor, the bottom frame is shown and the result comes back later through
        // FragmentCallback code 8. Without one, the picks are delivered at once and the picker
        // closes.
        if (bgProcessor != null) {
            fragment.binding.bottomFrame.visibility = View.VISIBLE
            bgProcessor.process(finalized, FragmentCallback(fragment, 8))
        } else {
            fragment.resultListener?.onPicked(finalized)
            fragment.pickedItems.clear()
            fragment.parentFragmentManager.popBackStack()
        }
    }

    override fun onRemoveItem(sourceInfo: SourceInfo) {
        fragment.onMultiSelectToggle(sourceInfo)
    }
}
