package com.torletro.videoaddesigner.elmeto.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.torletro.videoaddesigner.R

/**
 * Shown when the user takes a screenshot of the screen (ScreenCaptureListener): says that the
 * result is had by exporting it. Its dismiss listener lets the owner show it again on the next
 * capture.
 */
class ScreenshotConfirmDialogFragment : DialogFragment() {

    /** Told once the dialog is gone. */
    fun interface DismissListener {
        fun onDismiss()
    }

    private var dismissListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener): ScreenshotConfirmDialogFragment {
        dismissListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.screenshot_confirm_title)
            .setMessage(R.string.screenshot_confirm_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }
}
