package com.torletro.videoaddesigner.toolfragment.textool

import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Hides the keyboard, hands the edited text to the listener unless already confirmed, then releases the keyboard popup and listener. */
fun EditTextFragment.editTextApplyCoroutine() {

    // The cast fails when the fragment is detached, since a null activity cannot be cast to
    // InputMethodManager.
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(binding.included.searchInput.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
    if (!confirmed) {
        listener?.onTextApply(binding.included.searchInput.text.toString())
        listener?.onCancel()
    }
    // The keyboard listener is cleared before dismissing so no keyboard callback reaches a popup
    // being torn down.
    keyboardPopup?.apply {
        keyboardListener = null
        dismiss()
    }
    listener = null
}
