/*
 * Turns each ErrorType collected from a flow into a message dialog built from string resources.
 * NETWORK_ERROR gets its own title and message, while every other value shares a generic
 * server-failure text.
 */
package app.mylibrary

import android.app.Activity
import android.content.DialogInterface
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.DialogManager
import kotlinx.coroutines.flow.FlowCollector

class ErrorDialogCollector(private val activity: Activity) : FlowCollector<ErrorType> {
    override suspend fun emit(value: ErrorType) {
        when (value) {
            ErrorType.NETWORK_ERROR -> {
                val message = activity.getString(R.string.networkBroken)
                val title = activity.getString(R.string.error)
                // The empty listener means closing the dialog triggers no further action.
                DialogManager.showMessageDialog(
                    activity,
                    DialogManager.OnDialogListener { },
                    message,
                    title,
                    false,
                    false
                )
            }

            else -> {
                // This branch handles every ErrorType value other than NETWORK_ERROR.
                val message = activity.getString(R.string.callServerFail)
                val title = activity.getString(R.string.unknown_error)
                DialogManager.showMessageDialog(
                    activity,
                    DialogManager.OnDialogListener { },
                    message,
                    title,
                    false,
                    false
                )
            }
        }
    }
}
