/*
 * Closes the activity's progress dialog in two posted steps handled by this one class. Mode 0
 * calls waitingForCloseConfirmation and posts a mode 1 instance on the root layout 1000 ms later.
 */
package app.dorvarix

import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity

/** Mode 0 plays the progress dialog's closing animation and schedules mode 1, which dismisses the dialog. */
class BgRemovalDialogRunnable(
    private val activity: DorvaRixActivity,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.progressDialog.waitingForCloseConfirmation()
                activity.binding.rootLayout.postDelayed(
                    BgRemovalDialogRunnable(
                        activity,
                        1
                    ), 1000L
                )
            }
            else -> {
                // Dismisses only while the dialog fragment is attached and its state is not saved,
                // because dismissing after state is saved throws.
                if (activity.progressDialog.isAdded && !activity.progressDialog.isStateSaved) {
                    activity.progressDialog.dismiss()
                }
            }
        }
    }
}
