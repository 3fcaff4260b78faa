/*
 * Runs one step, chosen by action, of closing the download progress dialog. Action 0 fills the bar
 * and posts action 1 to the root view 200 ms later, which closes the dialog and opens the preview.
 * Action 2 backs out only while the activity is alive; any other action just dismisses the dialog.
 */
package com.torletro.videoaddesigner.activity

class WebShareableActionRunnable(val activity: WebShareableActivity,
                                 val action: Int) : Runnable {

    override fun run() {
        if (action == 0x0) {
            activity.progressDialog.setProgress(100)
            activity.progressDialog.finishProgress()
            activity.binding.root.postDelayed(WebShareableActionRunnable(activity, 0x1), 200L)
        } else if (action == 0x1) {
            activity.progressDialog.dismissAllowingStateLoss()
            activity.openTemplatePreview()
        } else if (action == 0x2) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.onBackPressed()
                activity.finish()
            }
        } else {
            activity.progressDialog.dismissAllowingStateLoss()
        }
    }
}
