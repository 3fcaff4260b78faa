/*
 * Runs one of several deferred tasks against a ShareableSearchFragment, picked by an action
 * number, so one Runnable class can be posted for each task. The tasks record the root view
 * height, resume the dropdown, slide in the filter panel, close the search, or refresh the result
 * state. Any unlisted number scrolls the template list back to the top.
 */
package com.torletro.videoaddesigner.activity

import android.graphics.drawable.TransitionDrawable

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2

class ProjectSelectionRunnable(val owner: ShareableSearchFragment, val actionId: Int) : Runnable {
    /**
     * The callback argument is not stored; this constructor always selects action 6, the
     * result-state refresh.
     */
    constructor(owner: ShareableSearchFragment, callback: ShareableManager.ShareableCallBack): this(owner, 6)

    override fun run() {
        when (actionId) {
            0 -> owner.layoutHeight = owner.binding.root.height
            1 -> owner.resumeDropDown()
            2 -> {
                val filterFragment = TemplateFilterFragment2().apply { mode = owner.searchMode; dismissListener = FilterDismissListener(owner) }
                // The dim background's TransitionDrawable starts a 200 ms transition together with
                // the slide-in. The cast requires that background to be a TransitionDrawable.
                with(owner.activity) { (binding.dimView.background as TransitionDrawable).startTransition(200) }
                with(owner.parentFragmentManager.beginTransaction()) {
                    setCustomAnimations(R.anim.ui_slide_in_left, R.anim.ui_slide_out_left, R.anim.ui_slide_in_left, R.anim.ui_slide_out_left)
                    add(R.id.filterContainer, filterFragment)
                    // Adding to the back stack lets Back pop the filter panel, using the same pop
                    // animations. commitAllowingStateLoss lets the commit go through even after
                    // the fragment's state has been saved.
                    addToBackStack(null)
                    commitAllowingStateLoss()
                }
            }
            3 -> owner.closeSearch()
            4 -> owner.layoutHeight = owner.binding.root.height
            5 -> owner.resumeDropDown()
            6 -> with(owner) {
                setProgressVisible(false)
                showErrorView(false)
                // With an entry format, the suggestions are shown and the template adapter
                // reloads. Without one, the result title is set and the empty view is shown.
                if (entryFormat != null) {
                    setSuggestionsVisible(true)
                    templateAdapter.reload()
                } else {
                    setSuggestionsVisible(false)
                    binding.resultTitle.text = App.getResString(2131756971)
                    showEmptyView(true)
                }
            }
            else -> owner.binding.templateList.scrollToPosition(0)
        }
    }
}
