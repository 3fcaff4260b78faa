package app.mylibrary

import android.view.View
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

/**
 * The My Library notice shown once an upload is queued or the library's transfers are done: a
 * snackbar over [root], above [anchor] when one is given.
 */
object CustomSnackbar {
    @JvmStatic
    fun showSnackbar(root: View, anchor: View?) {
        App.setViewTextAnchored(root, anchor, R.string.library_save_success_msg)
    }
}
