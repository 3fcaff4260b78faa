package app.launcher

import android.view.View
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSnackbar

/** The notification snackbar's two buttons: mode 0 runs its dismiss callback, any other mode its action callback. */
class QuaveRioNotificationAction(private val snackbar: QuaveRioSnackbar, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> snackbar.dismissCallback?.invoke()
            else -> snackbar.actionCallback?.invoke()
        }
    }
}
