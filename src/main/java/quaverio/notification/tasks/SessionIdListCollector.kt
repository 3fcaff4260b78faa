package quaverio.notification.tasks

import app.billing.GoogleBillingWrapper
import app.data.QuaveRioPreferences
import app.data.ServerErrorCode
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The polling job of QuaveRioSessionQueryManager.restartPolling: reads the stored QuaveRio
 * sessions and polls every one still being applied on the server, except the ignored ids and
 * those already tracked. Each polled id is added to trackedIds; the notifiers drop it again.
 */
class SessionIdListCollector(private val ignoreSessionIds: List<Int>) {
    suspend operator fun invoke() {
        val sessions = QuaveRioPreferences().sessionListFlow.first()
        val isFreeUser = !GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
        coroutineScope {
            sessions
                .filter { it.status == ServerErrorCode.ApplyEffect && it.sessionInfo.sId !in ignoreSessionIds }
                .forEach { session ->
                    if (QuaveRioSessionQueryManager.trackedIds.add(session.sessionInfo.sId)) {
                        launch { QuaveRioSessionQueryManager.pollSession(session, isFreeUser) }
                    }
                }
        }
    }
}
