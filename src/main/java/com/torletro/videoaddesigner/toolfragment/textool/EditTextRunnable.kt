/*
 * Posted task: type 0 shows the soft keyboard for the search input, and any other type shows the
 * keyboard popup at its anchor.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.content.Context
import android.view.inputmethod.InputMethodManager

internal class EditTextRunnable(private val fragment: EditTextFragment, private val type: Int) : Runnable {
    override fun run() {
        when(type) {
            0 -> {
                // Does nothing if the fragment has no activity.
                val activity = fragment.activity ?: return
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.showSoftInput(fragment.binding.included.searchInput, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> fragment.keyboardPopup?.showAtAnchor()
        }
    }
}
