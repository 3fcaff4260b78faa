/*
 * Handles the back button on the AI image result screen once enabled, since it is created
 * disabled. It first sends the current subscription status as a fragment result. It then acts on
 * the fragment on top of aiimage_container: a detail view or saved result is popped, an unsaved
 * result asks for confirmation, and anything else is popped with different activity state.
 */
package aiimage

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.ui.widget.DialogManager
import app.billing.GoogleBillingWrapper
import app.log.LogHelper
import org.apache.commons.lang3.concurrent.DeferredUiActionRunnable

class ResultBackCallback(val fragment: AIImageFragment) : OnBackPressedCallback(false) {
    private val TAG = "AIImageResultFragment"

    override fun handleOnBackPressed() {
        val result = fragment.parentFragmentManager.findFragmentById(R.id.aiimage_container)
        LogHelper.debug(TAG, "[TTI][$TAG] popBackStack / found fragment = $result")
        // Sent on every back press before any pop, including when the confirm dialog keeps the
        // screen open.
        fragment.setFragmentResult("requestAIImageResultKey", bundleOf(
            "AIImageResultSubscribedStatus" to
                    GoogleBillingWrapper.isPcSubscriberActive2()
        ))
        when {
            result is AIImageDetailResultFragment -> {
                fragment.setActivityState(true)
                fragment.parentFragmentManager.popBackStack()
            }

            result is AIImageFragment -> {
                // resultAdapter must be set by this point. Only saved results leave without
                // asking.
                if (fragment.resultAdapter!!.isSaved()) {
                    fragment.setActivityState(true)
                    fragment.parentFragmentManager.popBackStack()
                } else {
                    // A detached fragment has no context, so the dialog is skipped and this back
                    // press does nothing more.
                    if (fragment.context != null) {
                        DialogManager.showConfirmDialog(
                            fragment.requireActivity(),
                            fragment.getString(R.string.aiimage_edit_save_changed),
                            fragment.getString(R.string.aiimage_edit_ignore_changed),
                            fragment.getString(R.string.aiimage_button_discard),
                            fragment.getString(R.string.aiimage_button_save),
                            DeferredUiActionRunnable(fragment, 3)
                        )
                    }
                }
            }

            else -> {
                // Unlike the other branches, this one sets the activity state false and raises the
                // activity flag before popping.
                fragment.setActivityState(false)
                fragment.setActivityFlag(true)
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }
}
