package com.torletro.videoaddesigner.ui.ClipSelection

import android.view.View

/**
 * Clicks of the clip dialog's header, the counterpart of ClipActionClickListener: action 0 is the
 * second tab, 1 the first tab, and any other value the search clear icon.
 */
class ClipDialogHeaderClickListener(
    val dialog: ClipSelectionDialog,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = dialog.binding ?: return
        when (action) {
            0 -> {
                // Tapping the tab that is already selected does nothing.
                if (!binding.headerBinding.secondTab.isSelected) {
                    binding.recyclerView.layoutManager?.scrollToPosition(0)
                    dialog.updateTabSelection(false)
                }
            }
            1 -> {
                if (!binding.headerBinding.firstTab.isSelected) {
                    binding.recyclerView.layoutManager?.scrollToPosition(0)
                    dialog.updateTabSelection(true)
                }
            }
            else -> {
                // Clearing the text empties the keyword, hides the clear icon and reloads the
                // current tab.
                binding.searchInput.setText("")
                binding.icon.visibility = View.GONE
                binding.icon.isClickable = false
                dialog.searchViewModel?.keyword = ""
                dialog.loadClips(dialog.isFirstTabSelected)
            }
        }
    }
}
