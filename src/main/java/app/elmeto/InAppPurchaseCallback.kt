package app.elmeto

import android.view.Window
import android.view.WindowManager
import com.torletro.videoaddesigner.elmeto.ElmeToActivity
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment

/**
 * The purchase dialog opened from the AI Enhance export. A purchase makes the screen a
 * subscriber's: isPro is set and the window may be captured again (non-subscribers get
 * FLAG_SECURE in ElmeToActivity.onResume).
 */
class InAppPurchaseCallback(
    private val activity: ElmeToActivity,
    private val currentWindow: Window?
) : InAppPurchaseDialogFragment.IAPDialogListener {
    override fun onSuccess() {
        activity.isPro = true
        currentWindow?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onDismiss() {
    }
}
