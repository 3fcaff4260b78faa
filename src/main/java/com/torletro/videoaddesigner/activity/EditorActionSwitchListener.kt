/*
 * Routes soft-keyboard editor actions from several text fields to the screen that owns them. The
 * caseId decides how target is cast and which action codes count. Case 0 confirms text on Done,
 * and case 1 either submits or closes a search. Cases 2 and 3 copy the typed keyword into a view
 * model, apply it and dismiss the keyboard. Any other caseId treats target as a prompt editor
 * page. The Boolean result tells the framework whether the action was consumed, and case 1 returns
 * false on every path.
 */
package com.torletro.videoaddesigner.activity

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionDialog
import com.torletro.videoaddesigner.ui.ClipSelection.StockClipSearchFragment

/** [TextView.OnEditorActionListener] dispatching by caseId. */
class EditorActionSwitchListener(
    val target: Any,
    val caseId: Int
) : TextView.OnEditorActionListener {

    /**
     * Each branch casts target itself. Case 0 casts before it checks the action code, so any
     * action on a mismatched target throws. The other cases cast only after the action code
     * matches.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) = when (caseId) {
        0 -> {
            val activity = target as AddTextActivity
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.confirmText()
                true
            } else false
        }
        1 -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val f = target as ShareableSearchFragment
                if (f.isEmbedded) {
                    f.submitSearch(f.query)
                } else {
                    f.hideKeyboard()
                    f.closeSearch()
                }
            }
            // Returning false here, even after handling the search, leaves the action unconsumed,
            // so the framework still applies its own handling.
            false
        }
        2 -> {
            // IME_NULL covers the Enter key. Requiring ACTION_DOWN, or a null event, keeps one key
            // press from running the search for both its down and up events.
            if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) &&
                (event == null || event.action == KeyEvent.ACTION_DOWN)
            ) {
                val f = target as StockClipSearchFragment
                // The keyword is written to the view model before applyKeyword reads f.keyword.
                // When searchViewModel is null, the write is skipped.
                f.searchViewModel?.keyword = f.binding!!.searchInput.text.toString()
                f.applyKeyword(f.keyword)
                val imm = f.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(f.binding!!.root.windowToken, 0)
                f.binding!!.searchInput.clearFocus()
                true
            } else false
        }
        3 -> {
            if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) &&
                (event == null || event.action == KeyEvent.ACTION_DOWN)
            ) {
                val f = target as ClipSelectionDialog
                // Same steps as case 2, but on the clip selection dialog's own binding and view
                // model.
                f.searchViewModel?.keyword = f.binding!!.searchInput.text.toString()
                f.applyKeyword(f.keyword)
                val imm = f.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(f.binding!!.root.windowToken, 0)
                f.binding!!.searchInput.clearFocus()
                true
            } else false
        }
        else -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val page = target as AIImagePromptEditorPage
                page.promptEditText?.clearFocus()
                // The edited prompt is reported with an empty string as the second argument, after
                // focus has been cleared.
                page.listener?.onEditDown(page.promptEditText?.text.toString(), "")
                val imm =
                    page.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    page.negativePromptEditText?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                true
            } else false
        }
    }
}
