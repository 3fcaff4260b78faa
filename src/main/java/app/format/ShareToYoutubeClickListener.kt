package app.format

import android.view.View
import com.torletro.videoaddesigner.shareTo.ShareToYoutubeDialogFragment

/**
 * The YouTube share notice's buttons: 0 the OK button closes the notice and lets the share go on,
 * 1 a tap outside the card closes it unconfirmed, which sends the user back to the edit page.
 */
class ShareToYoutubeClickListener(private val dialog: ShareToYoutubeDialogFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                dialog.isConfirmed = true
                dialog.dismiss()
            }
            else -> dialog.dismiss()
        }
    }
}
