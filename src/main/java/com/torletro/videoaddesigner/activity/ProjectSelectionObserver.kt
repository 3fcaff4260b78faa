/*
 * Observer for ShareableSearchFragment: action 0 fills the suggested-search adapter from the
 * emitted list or hides the bottom layout when there is none, and any other action always hides
 * it.
 */
package com.torletro.videoaddesigner.activity

import android.view.View
import androidx.lifecycle.Observer

class ProjectSelectionObserver(private val host: ShareableSearchFragment, private val action: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Unchecked cast: a non-list value throws, and nulls are dropped before a fresh mutable
        // copy goes to the adapter.
        val list = t as List<String?>?
        when (action) {
            0 -> {
                if (list == null || list.isEmpty()) {
                    host.binding.bottomLayout.setVisibility(View.GONE)
                } else {
                    host.suggestedSearchAdapter.setSearchList(list.filterNotNull().toMutableList())
                }
            }
            else -> {
                host.binding.bottomLayout.setVisibility(View.GONE)
            }
        }
    }
}
