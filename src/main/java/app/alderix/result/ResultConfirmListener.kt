package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment

/**
 * The no-quota dialog of the AldeRix result page: after the user went to subscribe, the page checks
 * the subscription again (a subscriber loses the upgrade badge); cancel does nothing.
 */
class ResultConfirmListener(private val fragment: AldeRixResultFragment) : GeneralConfirmDialogFragment.GeneralConfirmDialogListener {

    override fun onSuccess() {
        if (fragment.isAdded) fragment.hideIfUnsupported()
    }

    override fun onCancel() {}
}
