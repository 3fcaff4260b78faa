package com.torletro.videoaddesigner.dorvarix

import androidx.fragment.app.DialogFragment

/**
 * Closes the screen when the background-removal progress dialog goes away before the cutout
 * finished: without a cutout there is no product to put a background behind.
 */
class ProgressListener(private val activity: DorvaRixActivity) : BgRemovalProgressDialogFragment.OnDismissListener {
    override fun onDialogDismiss(dialog: DialogFragment?, success: Boolean) {
        if (!success) {
            activity.finish()
        }
    }
}
