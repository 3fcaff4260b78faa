/*
 * Confirming the premium notice opens the activity's premium page with an empty argument;
 * dismissing it does nothing.
 */
package app.launcher

import com.torletro.videoaddesigner.ui.widget.ProjectPremiumNoticeDialog

class PremiumNoticeListener(private val fragment: ProjectSelectionFragment) :
    ProjectPremiumNoticeDialog.Listener {
    override fun onOpen() {
        fragment.projectSelectionActivity.openPremiumPage("")
    }

    override fun onDismiss() {
        // Intentionally empty
    }
}
