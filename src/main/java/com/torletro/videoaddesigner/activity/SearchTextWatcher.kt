/*
 * Keeps the fragment's query in sync with the search box, trimmed, and shows the clear button only
 * while the trimmed text is not empty. Text made only of spaces therefore keeps the button hidden.
 */
package com.torletro.videoaddesigner.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(val owner: ShareableSearchFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        with(owner) {
            query = s.toString().trim()
            binding.clearButton.visibility = if (query == "") View.GONE else View.VISIBLE
        }
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
}
