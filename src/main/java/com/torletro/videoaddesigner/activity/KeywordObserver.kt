package com.torletro.videoaddesigner.activity

import android.view.View
import androidx.lifecycle.Observer
import app.shareable.SuggestedItem

/**
 * Shows the suggested keywords the server sent in the search screen's suggestion list; the list is
 * hidden when there are none. Kind 0 is the embedded search, kind 1 the full screen search.
 */
class KeywordObserver(
    private val fragment: ShareableSearchFragment,
    private val kind: Int
) : Observer<List<SuggestedItem>> {

    override fun onChanged(value: List<SuggestedItem>) {
        val keywords = value.flatMap { it.keywords.orEmpty() }
        fragment.suggestedSearchAdapter.setSearchList(keywords)
        fragment.binding.gridList.visibility = if (keywords.isEmpty()) View.GONE else View.VISIBLE
    }
}
