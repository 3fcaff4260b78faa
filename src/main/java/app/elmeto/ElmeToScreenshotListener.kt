package app.elmeto

import com.torletro.videoaddesigner.elmeto.ElmeToActivity
import com.torletro.videoaddesigner.elmeto.fragment.ScreenshotConfirmDialogFragment

/** Clears the AI Enhance screen's capture flag once the screenshot dialog is gone. */
class ElmeToScreenshotListener(val activity: ElmeToActivity) : ScreenshotConfirmDialogFragment.DismissListener {
    override fun onDismiss() {
        activity.hasResult = false
    }
}
