/*
 * Handles clicks on the RenroZo screen with one listener class, choosing behavior by an action
 * code. Code 0 goes back. Code 1 copies the description from the visible RenroZoFragment into the
 * activity, hides the inspiration hint and opens an InspirationFragment over the full container.
 * Any other code looks for an EventDescriptionFragment and, if one exists, asks whether to discard
 * the unsaved invitation; UiActionRunnable gets code 11, the activity and that fragment.
 */
package app.download

import android.view.View
import androidx.fragment.app.commit
import app.launcher.UiActionRunnable
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import com.torletro.videoaddesigner.ui.widget.DialogManager
import renrozo.EventDescriptionFragment
import renrozo.RenroZoFragment
import renrozo.InspirationFragment

class RenroZoClickListener(private val activity: RenroZoActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            ACTION_BACK -> {
                activity.onBackPressed()
            }
            ACTION_EDIT_DESCRIPTION -> {
                activity.hideKeyboard()
                val fragments = activity.supportFragmentManager.fragments
                // With several visible RenroZoFragments, the last one in the fragment list
                // supplies the description.
                for (fragment in fragments) {
                    if (fragment.isVisible && fragment is RenroZoFragment) {
                        activity.descriptionInfo = fragment.descriptionInfo
                    }
                }
                activity.setInspirationHintVisible(false)
                activity.supportFragmentManager.commit {
                    // Added rather than replaced, so the fragments beneath stay attached, and the
                    // back-stack entry lets Back remove it.
                    add(R.id.fragment_container_full, InspirationFragment())
                    addToBackStack(null)
                }
            }
            else -> {
                val fragments = activity.supportFragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is EventDescriptionFragment) {
                        activity.hideKeyboard()
                        DialogManager.showConfirmDialog(activity,
                            activity.getString(R.string.discard_has_not_saved_invitation),
                            activity.getString(R.string.discard_has_not_saved_invitation_subtitle),
                            activity.getString(R.string.s111_button_continue_edit),
                            activity.getString(R.string.s112_button_discard),
                            UiActionRunnable(11, activity, fragment))
                        // Only the first matching fragment gets a dialog.
                        break
                    }
                }
            }
        }
    }

    companion object {
        private const val ACTION_BACK = 0
        private const val ACTION_EDIT_DESCRIPTION = 1
    }

}
