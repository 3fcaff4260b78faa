/*
 * Keeps the clear icon in step with the search box: it is visible and clickable only while the
 * text is non-empty, and set to GONE once the text is empty.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(val fragment: StockClipSearchFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        fragment.binding.apply {
            icon.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            icon.isClickable = s.isNotEmpty()
        }

    }
}
