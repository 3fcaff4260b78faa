package app.quaverio

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.data.QuaveRioException
import app.data.QuaveRioPreferences
import app.data.fetchSessions
import app.data.ServerErrorCode
import app.data.SessionApplyResult
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Function1 covering the session observers of QuaveRioActivity, selected by caseId:
 *
 *   case 0 -> session list changed: refreshes the credit button.
 *   case 1 -> apply result: stores the session and starts the follow-up work.
 *   case 2 -> session exception: hides the loading view and shows the error.
 *   other  -> my-prompt list changed: updates the my-prompt adapter.
 */
internal class QuaveRioSessionLambda(
    private val activity: QuaveRioActivity,
    private val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        when (caseId) { 
            0 -> {
                val sessions = p as List<SessionApplyResult>

                // The list content is not read; any change only triggers a refresh of the credit
                // button.
                activity.updateCreditButton()
            }

            1 -> {
                val progress = p as SessionApplyResult?

                if (progress == null) return Unit

                LogHelper.debug(
                    "QuaveRioActivity",
                    "quaveRioSessionViewModel applyResult: ${progress.status} ${progress.sessionInfo.sId} ${progress.purchase}"
                )
                
                if (progress.status == ServerErrorCode.CreateSession) {
                    val quaveRioPreferences = QuaveRioPreferences()
                    // Runs on the calling thread and blocks it until the stored sessions are read;
                    // a null result counts as no saved sessions.
                    val saved = (runBlocking { fetchSessions(quaveRioPreferences) } ?: emptyList()).toMutableList()
                    // The new session is appended and the whole list written back, so earlier
                    // sessions are kept.
                    saved += progress
                    quaveRioPreferences.persistSessions(saved)
                    // Follow-up work for a newly created session starts only after it has been
                    // persisted.
                    activity.lifecycleScope.launch(block = NewSessionFollowUpCoroutine(progress, null))
                } else if (progress.status == ServerErrorCode.UploadImage) {
                    val quaveRioPreferences = QuaveRioPreferences()
                    // An upload step only updates the stored session and starts no further work.
                    quaveRioPreferences.updateSession(progress)
                } else if (progress.status == ServerErrorCode.ApplyEffect) {
                    val quaveRioPreferences = QuaveRioPreferences()
                    quaveRioPreferences.updateSession(progress)
                    // Starts on the IO dispatcher after the stored session has been updated.
                    activity.lifecycleScope.launch(Dispatchers.IO, block = AppliedSessionFollowUpCoroutine(activity, progress, null))
                }
            }

            2 -> {
                val throwable = p as Throwable?

                LogHelper.debug("QuaveRioActivity", "quaveRioSessionViewModel exception: $throwable")
                // The loading view is hidden before the null check, so even a null exception
                // clears it.
                activity.binding.frameContainer.visibility = View.GONE

                if (throwable == null) return Unit

                // server errors carry a code; anything else shows its message
                val errorCode = (throwable as? QuaveRioException)?.type?.code
                // Only QuaveRioException carries a server code, and every other throwable
                // shows its message instead.
                if (errorCode != null) {
                    App.showError(errorCode, activity.binding.root)
                } else {
                    App.setViewTextWithResult(activity.binding.root, null, throwable.message)
                }
            }

            else -> {
                val prompts = p as List<app.data.MyPromptItem>

                // A copy of the list is handed to the adapter, so later changes to the observed
                // list do not reach it.
                activity.myPromptAdapter.updateItems(prompts.toMutableList())
            }
        }

        return Unit
    }
}
