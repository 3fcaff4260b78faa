package app.alderix.result

import com.torletro.videoaddesigner.alderix.DescriptionFragment
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment

/**
 * The reach-limit dialog of the AldeRix description page: after the user went to subscribe, the
 * page checks again whether the quota still applies; cancel does nothing.
 */
class GeneralConfirmListener(private val fragment: DescriptionFragment) : GeneralConfirmDialogFragment.GeneralConfirmDialogListener {

    override fun onSuccess() {
        if (fragment.isAdded) fragment.observeViewModel()
    }

    override fun onCancel() {}
}
