package app.launcher

import android.content.Context
import android.widget.Toast
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

/**
 * The messages of saving a cloud library item to the device (the cloud item sheet and the cloud
 * preview): already there, saved, or failed.
 */
object Utils {

    fun showAlreadySavedMessage(context: Context) {
        Toast.makeText(context, R.string.content_has_been_saved, Toast.LENGTH_SHORT).show()
    }

    fun showSavedMessage(context: Context) {
        Toast.makeText(context, R.string.library_save_success_msg, Toast.LENGTH_SHORT).show()
    }

    fun showSaveFailedMessage() {
        Toast.makeText(App.instance.applicationContext, R.string.show_toast_coroutine2, Toast.LENGTH_SHORT).show()
    }
}
