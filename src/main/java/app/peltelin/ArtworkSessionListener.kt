/*
 * Receives status callbacks for a polled session and turns them into stored and displayed state.
 * On completion it resolves the result paths, saves the session and downloads its files. It then
 * prefers a local png when one exists, marks the session Done, updates the view on the main
 * thread, saves again and consumes any attached purchase. Error and processing callbacks post the
 * session and its response to the view model's mutableSessions, and error responses also store an
 * Error status.
 */
package app.peltelin

import androidx.lifecycle.viewModelScope
import app.data.ServerErrorCode
import app.data.SessionApplyResult
import app.data.QuaveRioPreferences
import app.log.LogHelper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import ai.effect.QueryStatusResponse
import app.background.QuaveRioHelper
import app.billing.GoogleBillingWrapper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArtworkSessionListener(private val viewModel: AnalyticsTracker) :
    QuaveRioSessionQueryManager.SessionListener {

    override fun onSessionDone(
        session: SessionApplyResult,
        response: QueryStatusResponse,
        thumbURL: String
    ) {
        LogHelper.info(
            TAG,
            "artworkViewModel onSessionDone session: ${session.sessionInfo.sId}"
        )
        LogHelper.info(
            TAG,
            "artworkViewModel onSessionDone response: $response"
        )
        LogHelper.info(
            TAG,
            "artworkViewModel onSessionDone thumbURL: $thumbURL"
        )

        // The work runs on IO under the view model's exception handler, so it is tied to the view
        // model scope and its failures go to that handler.
        viewModel.viewModelScope.launch(viewModel.exceptionHandler + Dispatchers.IO) {
            // A blank thumbURL or first result URL falls back to the session's stored download
            // URL (or, with none stored, keeps the current path), so the paths are never set to an
            // empty string.
            var updatedSession = session.copy(
                sourcePath = thumbURL.ifBlank { null }
                    ?: session.downloadThumbnailUrl ?: session.sourcePath,
                resizedPath = response.files.firstOrNull()?.url?.ifBlank { null }
                    ?: session.downloadSessionFileUrl ?: session.resizedPath
            )

            // The resolved URLs are stored before downloading starts, so they stay saved even if
            // the download step throws and the rest of this block is skipped.
            QuaveRioPreferences().updateSession(updatedSession)

            // download session files
            QuaveRioHelper.downloadSessionFiles(updatedSession)

            // Builds baseDir/image_to_video/<sId>/<sId>.png; for sId "42" the path ends in
            // image_to_video/42/42.png.
            val localVideoFileCheckpoint =
                "${App.getBaseStorageDir()}${File.separator}image_to_video${File.separator}${updatedSession.sessionInfo.sId}${File.separator}${updatedSession.sessionInfo.sId}.png"

            // only use the local file when it is already on disk
            val finalVideoPath = localVideoFileCheckpoint.takeIf { File(it).exists() }
            // When that file exists it replaces the remote resizedPath by changing the copy in
            // place; otherwise the URL chosen above stays.
            finalVideoPath?.let { updatedSession.resizedPath = it }

            // Done is set only after the download and path choice, just before the view update and
            // the second save.
            updatedSession = updatedSession.copy(status = ServerErrorCode.Done)

            // The view update switches to Main and finishes before the session is saved again on
            // IO.
            withContext(Dispatchers.Main) {
                SessionStateUpdater(viewModel = viewModel, session = updatedSession, response = response).invoke()
            }

            QuaveRioPreferences().updateSession(updatedSession)

            // Sessions without a purchase stop here, which is what the !! below relies on.
            if (updatedSession.purchase == null) return@launch

            //start consume purchase
            val consumeResult = GoogleBillingWrapper.getInstance(App.getInstance()).consumePurchase(
                updatedSession.purchase!!
            ).billingResult

            // Both outcomes are only logged; a failed consume is not retried here.
            if (consumeResult.responseCode == BillingResponseCode.OK) {
                LogHelper.info(
                    TAG,
                    "consume purchase success"
                )
            } else {
                LogHelper.info(
                    TAG,
                    "consume purchase failed: ${consumeResult.debugMessage}"
                )
            }
        }
    }

    override fun onSessionError(session: SessionApplyResult, response: QueryStatusResponse) {
        // The order id, or an empty string when there is no purchase, is used only in the log
        // line.
        val transactionInfo = session.purchase?.orderId ?: ""

        LogHelper.info(
            TAG,
            "artworkViewModel onSessionError transactionInfo: $transactionInfo:${session.sessionInfo.sId} response: $response"
        )

        // Only responses flagged as errors store the Error status. Because the session object
        // itself is changed, the pair posted below also carries Error.
        if (response.isError()) {
            session.status = ServerErrorCode.Error
            QuaveRioPreferences().updateSession(session.copy())
        }

        // The pair is posted whether or not the response was an error.
        viewModel.mutableSessions.setValue(session to response)
    }

    override fun onSessionProcessing(session: SessionApplyResult, response: QueryStatusResponse) {
        LogHelper.info(
            TAG,
            "artworkViewModel onSessionProcessing session: ${session.sessionInfo.sId} response: $response"
        )

        // Processing updates only reach the view; nothing is stored.
        viewModel.mutableSessions.setValue(session to response)
    }

    private companion object {
        const val TAG = "QuaveRioArtworkViewModel"
    }
}
