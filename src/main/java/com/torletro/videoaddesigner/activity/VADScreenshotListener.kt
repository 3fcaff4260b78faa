package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.elmeto.fragment.ScreenshotConfirmDialogFragment

/** Clears the editor's capture flag once the screenshot dialog is gone, so the next capture shows it again. */
class VADScreenshotListener(val activity: VADEditActivity) : ScreenshotConfirmDialogFragment.DismissListener {
    override fun onDismiss() {
        activity.isCaptureHandled = false
    }
}
