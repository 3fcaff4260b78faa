/*
 * Handles taps on the search screen's tab headers and its clear icon, picked by the action code
 * given at construction. Any code other than the two tab codes clears the search: it empties the
 * input and the view model keyword, hides and disables the icon, then reloads results for the
 * current mode.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.view.View

class ClipActionClickListener(
    val fragment: StockClipSearchFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.binding.apply {
            when (action) {
                ACTION_END_TAB -> {
                    // A tap on the tab that is already selected does nothing, so the list keeps
                    // its scroll position.
                    if (!headerBinding.secondTab.isSelected) {
                        recyclerView.layoutManager?.scrollToPosition(0)
                        fragment.selectTab(false)
                    }
                }
                ACTION_START_TAB -> {
                    if (!headerBinding.firstTab.isSelected) {
                        recyclerView.layoutManager?.scrollToPosition(0)
                        fragment.selectTab(true)
                    }
                }
                else -> {
                    searchInput.setText("")
                    icon.visibility = View.GONE
                    icon.isClickable = false
                    fragment.searchViewModel?.keyword = ""
                    fragment.loadSearchResults(fragment.photoMode)
                }
            }

        }
    }

    companion object {
        private const val ACTION_END_TAB = 0
        private const val ACTION_START_TAB = 1
    }

}
