/*
 * Handles the buttons of the custom aspect-ratio dialog. Action 0 checks the typed sizes against
 * the fragment's limits and passes them to its listener, and any other action just closes the
 * dialog.
 */
package com.torletro.videoaddesigner.ui.widget

import android.view.View
import app.log.LogHelper

class AspectRatioClickListener(
        private val fragment: CustomInputAspectRatioDialogFragment,
        private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // The hint is hidden first so that an earlier error does not stay on screen after
                // a valid entry.
                fragment.binding.hintText.visibility = View.GONE
                try {
                    val width = fragment.binding.secondInput.text.toString().toInt()
                    val height = fragment.binding.firstInput.text.toString().toInt()
                    // Both bounds are inclusive, so a size equal to minSize or maxSize is
                    // accepted.
                    if (width >= fragment.minSize && width <= fragment.maxSize && height >= fragment.minSize && height <= fragment.maxSize) {
                        fragment.listener?.onCreate(width, height)
                        fragment.dismiss()
                    } else {
                        fragment.binding.hintText.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    // toInt throws on empty, non-numeric or out-of-Int-range text such as "" or
                    // "12a", and that case shows the same hint as an out-of-range size.
                    LogHelper.error(fragment.TAG, "onCreate: $e")
                    fragment.binding.hintText.visibility = View.VISIBLE
                }
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
