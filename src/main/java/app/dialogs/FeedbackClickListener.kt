/*
 * Handles the clicks of the feedback screen, with actionType fixed per instance: 0 goes back, 1
 * checks the form and submits it, and any other value clears the comment field. Submission reads
 * both input fields of the owning FeedbackFragment and stores a FeedbackRequest in its
 * feedbackSource. It then shows frameLayout and calls submitFeedback on the IO dispatcher in the
 * fragment's lifecycle scope.
 */
package app.dialogs

import android.content.Context
import android.graphics.Point
import android.util.Patterns
import android.view.View
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.feedback.Feedback
import com.google.android.material.snackbar.Snackbar
import coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import app.background.MemoryInfoProvider
import android.view.ContextThemeWrapper
import util.LibraryFunctions

class FeedbackClickListener(private val subObject: FeedbackFragment, private val actionType: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> subObject.requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> {
                // An empty comment fails at once, whatever the contact field holds.
                val check1 = subObject.binding.itemTwo.inputEditText.text.toString().length == 0
                var check2 = false
                // A contact only passes when it is non-empty and matches the platform e-mail
                // pattern; an empty contact leaves check2 false without running the matcher.
                if (subObject.binding.itemOne.inputEditText.text.toString().length > 0) {
                    check2 =
                        Patterns.EMAIL_ADDRESS.matcher(subObject.binding.itemOne.inputEditText.text.toString()).matches()
                }
                // The Snackbar takes its styling from this dark-themed wrapper around the
                // application context, not from the fragment's own theme.
                val themedContext: Context = ContextThemeWrapper(
                    App.instance.applicationContext,
                    R.style.AppTheme_Dark
                )
                // The comment check runs first, so with an empty comment and a bad contact only
                // the comment message appears.
                if (check1) {
                    Snackbar.make(
                        themedContext, subObject.binding.root,
                        subObject.getString(R.string.feedback_must_comment), Snackbar.LENGTH_SHORT
                    ).show()
                } else if (!check2) {
                    Snackbar.make(
                        themedContext, subObject.binding.root,
                        subObject.getString(R.string.feedback_must_contact), Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    // send feedback request
                    val contact = subObject.binding.itemOne.inputEditText.text.toString()
                    val comment = subObject.binding.itemTwo.inputEditText.text.toString()
                    val config = Feedback.FeedbackConfig()
                    val screenSize: Point = MemoryInfoProvider.getScreenSize()
                    // The request is stored on the fragment before the coroutine starts, so it is
                    // in place when submitFeedback runs.
                    subObject.feedbackSource = Feedback.FeedbackRequest(
                        config, comment, contact,
                        screenSize.x, screenSize.y
                    )
                    subObject.binding.frameLayout.visibility = View.VISIBLE
                    CoroutineLauncher.launch(
                        LibraryFunctions.lifecycleScope(subObject),
                        Dispatchers.IO, null,
                        { subObject.submitFeedback() }, 2
                    )
                }
            }

            else -> subObject.binding.itemTwo.inputEditText.setText("")
        }
    }
}
