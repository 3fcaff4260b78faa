package app.alderix.result

import android.view.View
import com.torletro.videoaddesigner.alderix.AldeRixActivity

/**
 * The AldeRix header's buttons: 0 the back icon goes back a page, 1 the credit icon opens or
 * closes the credit note under the header.
 */
class ActivityClickListener(private val activity: AldeRixActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            else -> {
                val callout = activity.binding.floatingCallout
                callout.visibility = if (callout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }
}
