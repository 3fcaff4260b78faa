/*
 * Shows the search box's clear icon and makes it clickable only while the text is non-empty,
 * reading the dialog's binding on every edit.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.text.Editable
import android.text.TextWatcher
import android.view.View

public class ClearIconTextWatcher(owner: ClipSelectionDialog) : TextWatcher {
    val owner: ClipSelectionDialog

    override fun afterTextChanged(s: Editable) {
        // The binding must already exist, which holds because the dialog inflates it before it
        // adds this watcher.
        owner.binding!!.icon.setVisibility(
                if (s.length > 0) View.VISIBLE else View.GONE
        )
        owner.binding!!.icon.setClickable(s.length > 0)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    init {
        this.owner = owner
    }
}
