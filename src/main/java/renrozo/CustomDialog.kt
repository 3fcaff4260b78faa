package renrozo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A title and message with a positive and a neutral button; only the positive one calls
 * [onPositive], the neutral one just closes the dialog.
 */
class CustomDialog(
    private val dialogContext: Context,
    private val title: String,
    private val content: String,
    private val positiveButton: String,
    private val neutralButton: String,
    private val onPositive: () -> Unit
) : DialogFragment() {

    val TAG = "CustomDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(dialogContext)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(positiveButton) { _, _ -> onPositive() }
            .setNeutralButton(neutralButton, null)
            .create()
}
