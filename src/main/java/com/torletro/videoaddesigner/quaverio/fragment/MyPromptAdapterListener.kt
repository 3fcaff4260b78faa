/*
 * Routes the prompt adapter's callbacks into the owning fragment. Showing a detail fills the
 * fragment's labels and image, stores the item as draftItem, then opens the overlay. Reuse clicks
 * go to reusePromptListener, and the delete flag toggles subtitleText.
 */
package com.torletro.videoaddesigner.quaverio.fragment

import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioMyPromptAdapter
import app.data.MyPromptItem

class MyPromptAdapterListener(private val fragment: QuaveRioMyPromptFragment) : QuaveRioMyPromptAdapter.QuaveRioMyPromptAdapterListener {
    override fun showPromptDetail(promptItem: MyPromptItem) {
        val binding = fragment.binding

        with(binding) {
            secondLabel.text = promptItem.createDate
            firstLabel.text = promptItem.displayName
            fourthLabel.text = promptItem.prompt
            Glide.with(fragment.requireActivity())
                .load(promptItem.thumbnail)
                .into(badgeImage)

            fragment.draftItem = promptItem
            fragment.animateOverlay(true)
        }
    }

    override fun onReuseClicked(promptItem: MyPromptItem) {
        // If reusePromptListener is null, the click is dropped without effect.
        fragment.reusePromptListener?.onReusePromptClicked(promptItem)
    }

    override fun enableDeleteButton(enable: Boolean) {
        val binding = fragment.binding
        with(binding) {
            // The adapter's delete-button flag is applied to subtitleText's enabled state.
            subtitleText.isEnabled = enable
        }
    }

}
