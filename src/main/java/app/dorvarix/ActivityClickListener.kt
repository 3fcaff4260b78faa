package app.dorvarix

import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment

/** The "subscribe to save" purchase dialog's listener: once a purchase completes, the result is saved. */
internal class ActivityClickListener(
    private val fragment: DorvaRixPreviewFragment
) : InAppPurchaseDialogFragment.IAPDialogListener {
    override fun onSuccess() {
        PreviewActionListener(fragment, 1).onClick(fragment.binding.firstButton)
    }

    override fun onDismiss() {
    }
}
