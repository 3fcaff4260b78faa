/*
 * Handles a failed generation by first hiding the progress view and turning the generate control
 * back on, then taking one of two paths by error type. A server status of BAD_WORDS opens a
 * message dialog that cannot be cancelled. Any other error shows a failure text, then either
 * leaves the screen while converting or resets the generator view model.
 */
package app.alderix.result

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import magicdesigner.ServerStatusCode
import ai.effect.ServerStatusException

class ErrorHandlerCoroutine(private val fragment: AldeRixResultFragment, private val error: Throwable) {
    suspend operator fun invoke() {
        fragment.postDelayedVisibility(show = false)
        fragment.setGenerateEnabled(true)

        // The status is read only after the type check, so the smart cast to ServerStatusException
        // holds when it is compared.
        if (error is ServerStatusException
            && error.status == ServerStatusCode.BAD_WORDS
        ) {
            val dialog = ClipMessageDialog.newInstance(R.string.image_selected_bad_words, R.string.error_message_ok)

            dialog.isCancelable = false
            dialog.dimBias = 0.8f
            dialog.cancelListener = DismissClickListener(dialog, fragment)
            // Returns without showing if such a dialog is already added, so it is not shown twice.
            if (fragment.requireActivity().supportFragmentManager
                    .findFragmentByTag(ClipMessageDialog::class.java.simpleName) != null
            ) return
            dialog.show(
                fragment.requireActivity().supportFragmentManager, ClipMessageDialog::class.java.simpleName
            )
        } else {
            App.setViewText(R.string.studio_template_failure, fragment.binding.rootLayout)
            if (fragment.isConverting) {
                fragment.returnToPreviousScreen()
            } else {
                fragment.generatorViewModel.reset()
            }
        }
    }
}
