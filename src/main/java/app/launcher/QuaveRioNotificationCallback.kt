package app.launcher

import android.app.Activity
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSnackbar

/**
 * The notification snackbar's dismiss callback: closes the snackbar. It keeps the activity it was
 * shown on and the text of the item the message is about.
 */
class QuaveRioNotificationCallback(
    private val snackbar: QuaveRioSnackbar,
    val activity: Activity,
    val text: String?
) : () -> Unit {
    override fun invoke() {
        snackbar.dismiss()
    }
}
