package app.launcher

import com.torletro.videoaddesigner.R

/**
 * Observes the home page's state flags (wrapped in an Observer by its callers). Kinds 0 and 1 (the billing subscribed and pending
 * states) re-check the credit entry; kind 2 (the unread notice flag) swaps the message icon.
 */
class HomeFragmentCallback(
    private val fragment: LauncherHomeFragment,
    private val kind: Int,
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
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
