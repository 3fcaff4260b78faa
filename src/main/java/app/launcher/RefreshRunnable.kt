/*
 * Runs one of two UI updates chosen by mode. Mode 0 treats text as a project folder and redraws
 * the first grid item with that folder. Other modes show an indefinite custom snackbar reporting a
 * failed image or video import, and pass text on to its dismiss callback.
 */
package app.launcher

import app.binding.TextInfoBinding
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSnackbar
import com.torletro.videoaddesigner.quaverio.notification.SnackbarContentCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.snackbar.Snackbar

class RefreshRunnable(
    private val text: String?,
    private val mode: Int
) : Runnable {

    override fun run() {
        val c1 = text
        when (mode) {
            0 -> {
                // Nothing happens when no grid adapter exists or text is null. Only the first
                // matching item is redrawn, and no match changes nothing.
                val adapter = ProjectSelectionFragment.gridAdapter ?: return
                if (c1 == null) return
                for (j in 0 until adapter.items.size) {
                    if (c1 == adapter.items[j].getFolder()) {
                        adapter.notifyItemChanged(j)
                        return
                    }
                }
            }

            else -> {
                // Without a current activity or a content view, the snackbar is silently skipped.
                val activity = App.instance.currentActivity ?: return
                val rootView = activity.findViewById<View>(android.R.id.content)
                if (rootView != null) {
                    val msg = App.instance.applicationContext.getString(R.string.import_image_video_failed)
                    val context = App.instance.applicationContext
                    // The snackbar is built from the application context wrapped with
                    // AppBaseTheme, not from the activity's own context.
                    val styledContext = ContextThemeWrapper(context, R.style.AppBaseTheme)
                    val parent = rootView.rootView.findViewById<ViewGroup>(android.R.id.content)
                    val bidding = TextInfoBinding.inflate(LayoutInflater.from(rootView.context), parent)
                    bidding.valueText.text = msg
                    val customView = bidding.root
                    val callback = SnackbarContentCallback(bidding)
                    val snackbarView = QuaveRioSnackbar(styledContext, parent, customView, callback, true)
                    
                    // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed, so the
                    // click actions and callbacks below are all wired before show().
                    snackbarView.setDuration(Snackbar.LENGTH_INDEFINITE)
                    val dismissClick = QuaveRioNotificationAction(snackbarView, 0)
                    bidding.subtitleText.setOnClickListener(dismissClick)
                    val actionClick = QuaveRioNotificationAction(snackbarView, 1)
                    bidding.titleText.setOnClickListener(actionClick)
                    snackbarView.dismissCallback = QuaveRioNotificationCallback(snackbarView, activity, c1)
                    snackbarView.actionCallback = SnackbarCallbackAction(snackbarView, 1)
                    snackbarView.show()
                }
            }
        }
    }
}
