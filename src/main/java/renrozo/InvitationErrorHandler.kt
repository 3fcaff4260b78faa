/*
 * Deals with a failed invitation generation on the fragment by first closing the style tool if it
 * is shown. A server status of BAD_WORDS gets a warning dialog that cannot be cancelled; any other
 * error shows a generic message on the root layout and calls dismissIfAdded.
 */
package renrozo

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import ai.effect.ServerStatusException
import magicdesigner.ServerStatusCode

suspend fun AiZenvinoFragment.handleInvitationError(e: Throwable) {
    if (styleTool.isAdded()) {
        styleTool.dismissAllowingStateLoss()
    }
    // Any other exception type, or a ServerStatusException with a different status, falls through
    // to the generic message below.
    if (e is ServerStatusException && e.status == ServerStatusCode.BAD_WORDS) {
        val dialog = ClipMessageDialog.newInstance(
            R.string.bad_words_title,
            R.string.message_bad_words_warning
        )
        dialog.setCancelable(false)
        val cancelListener = DismissDialogClickListener(dialog, this@handleInvitationError)
        dialog.cancelListener = cancelListener
        dialog.dimBias = 0.8f
        if (!dialog.isAdded()) {
            dialog.show(requireActivity().getSupportFragmentManager(), ClipMessageDialog::class.java.getSimpleName())
            return
        }
        return
    }
    // Reached only for errors that are not BAD_WORDS, because both paths through the dialog branch
    // return.
    App.setViewText(
        R.string.something_went_wrong, binding.rootLayout
    )
    dismissIfAdded()
}
