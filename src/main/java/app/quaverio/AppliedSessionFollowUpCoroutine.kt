package app.quaverio

import android.view.View
import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Follow-up of a session the server has started applying (QuaveRioSessionLambda, case 1, on IO):
 * polling restarts so the stored session (now ApplyEffect) is tracked, and the loading view shown
 * at submit is hidden. continuation is the launch slot the callers pass (null).
 */
class AppliedSessionFollowUpCoroutine(
    private val activity: QuaveRioActivity,
    private val session: SessionApplyResult,
    private val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            QuaveRioSessionQueryManager.restartPolling(emptyList())
            activity.binding.frameContainer.visibility = View.GONE
        }
    }
}
