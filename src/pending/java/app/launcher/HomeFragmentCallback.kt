package app.launcher

import androidx.lifecycle.Observer
import com.torletro.videoaddesigner.R

/**
 * Observes the home page's state flags. Kinds 0 and 1 (the billing subscribed and pending
 * states) re-check the credit entry; kind 2 (the unread notice flag) swaps the message icon.
 */
class HomeFragmentCallback(
    private val fragment: LauncherHomeFragment,
    private val kind: Int,
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        when (kind) {
            0, 1 -> fragment.updateCreditVisibility()
            else -> {
                // The same two icons the notice screen's result sets on return.
                fragment.binding.imageM.setImageResource(
                    if (value) R.drawable.project_selection_result_callback_2
                    else R.drawable.project_selection_result_callback
                )
            }
        }
    }
}
