package renrozo

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * A title and message with a positive and a neutral button; only the positive one answers, as the
 * fragment result [TAG] on the fragment manager the dialog is shown on (its caller listens for it
 * there), the neutral one just closes the dialog.
 */
class CustomDialog(
    title: String = "",
    content: String = "",
    positiveButton: String = "",
    neutralButton: String = ""
) : DialogFragment() {

    init {
        // The framework rebuilds the dialog after a turn of the device with no arguments to the
        // constructor, and hands it back these, so the texts are kept here.
        arguments = bundleOf("title" to title, "content" to content, "positiveButton" to positiveButton, "neutralButton" to neutralButton)
    }

    val TAG = "CustomDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("title"))
            .setMessage(requireArguments().getString("content"))
            .setPositiveButton(requireArguments().getString("positiveButton")) { _, _ -> parentFragmentManager.setFragmentResult(TAG, Bundle.EMPTY) }
            .setNeutralButton(requireArguments().getString("neutralButton"), null)
            .create()
}
