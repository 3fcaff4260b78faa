/*
 * Dismisses the dialog on click; mode 0 then has the fragment's font view model load fonts again,
 * and any other mode sends a back press to the activity while the fragment is still added.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog

class DialogDismissClickListener(
    private val dialog: ClipMessageDialog,
    private val fragment: FontPanelFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                fragment.fontViewModel.loadFonts()
            }

            else -> {
                dialog.dismiss()
                if (fragment.isAdded) {
                    fragment.requireActivity().onBackPressed()
                }
            }
        }
    }
}
