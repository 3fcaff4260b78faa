package app.launcher

import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSnackbar

/** A notification snackbar's callback: mode 0 shows the snackbar, any other mode closes it. */
class SnackbarCallbackAction(private val snackbar: QuaveRioSnackbar, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> snackbar.show()
            else -> snackbar.dismiss()
        }
    }
}
