package com.torletro.videoaddesigner.quaverio.notification

import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.credit.CreditManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import app.data.QuaveRioPreferences
import app.data.ServerErrorCode
import app.data.SessionApplyResult
import quaverio.notification.tasks.SessionIdListCollector
import ai.effect.ImageSession
import ai.effect.QuaveRioSession
import ai.effect.QueryStatusResponse

object QuaveRioSessionQueryManager {
    /** The listeners told of each polled session's progress, completion or error. */
    @JvmField
    val sessionList = ArrayList<SessionListener>()
    val sessionsById = mutableMapOf<Int, QuaveRioSession>()
    @JvmField
    val trackedIds: MutableSet<Int> = mutableSetOf()

    private var job: Job? = null
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var deleteConfirmCallback: Job? = null

    //region polling loop
    /**
     * Restarts the polling job with the given session IDs to ignore.
     *
     * If the scope is no longer active, it is recreated and the tracked sessions are cleared.
     * Any running polling job is cancelled before a new one is launched.
     *
     * @param ignoreSessionIds List of session IDs to ignore.
     */
    fun restartPolling(ignoreSessionIds: List<Int>) {
        // Exceptions thrown by the polling job are swallowed, so a failing collector ends silently
        // without crashing the app.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }

        // Recreate the scope if it is no longer active
        if (!scope.isActive) {
            scope.cancel()
            scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            sessionsById.clear()
        }
        // The previous job is cancelled first so that only one collector polls at a time.
        job?.cancel()
        job = scope.launch(coroutineExceptionHandler) {
            SessionIdListCollector(ignoreSessionIds).invoke()
        }
    }

    internal suspend fun pollSession(session: SessionApplyResult, isFreeUser: Boolean) {
        val sessionOptions = QuaveRioSession(session.sessionInfo)
        // Registered by session id; a second poll of the same id replaces the earlier options.
        sessionsById[session.sessionInfo.sId] = sessionOptions

        val taskTag = "${session.sessionInfo.sId}-${Thread.currentThread().id}"

        // The stored session was applied when it was created: its task is polled, not applied again.
        sessionOptions.applyResult = session.applyResult

        // Get the polling frequency in seconds from the server response
        val freq = session.applyResult?.polling?.freq ?: 10.0f
        val delayMillis = (freq * 1000).toLong()

        while (true) {
            // Without a response, query again right away
            val queryStatusResponse = ImageSession.queryStatus(sessionOptions, false) ?: continue

            // Done ends the loop; error or init returns early; any other state reports progress
            // and polls again.
            if (queryStatusResponse.isDone()) {
                val resultUrl = sessionOptions.resultUrl()
                val firstResult = sessionOptions.results().firstOrNull()
                withContext(Dispatchers.Main, SessionDoneNotifier(
                        isFreeUser, session,
                        queryStatusResponse, resultUrl, null
                    ) as suspend CoroutineScope.() -> Any?)
                break
            } else if (queryStatusResponse.isError() || queryStatusResponse.isInit()) {
                val errorCode = queryStatusResponse.errorCode
                val serverErrorCode = when (errorCode) {
                    4001 -> ServerErrorCode.ServerError4001
                    4002 -> ServerErrorCode.ServerErrorInputNeedAdjust4002
                    4003 -> ServerErrorCode.ServerErrorMaterialExceedsLimit4003
                    5003 -> ServerErrorCode.ServerError3PartyUnavailable5003
                    5004 -> ServerErrorCode.ServerErrorBusy5004
                    else -> {
                        val isNSFW = queryStatusResponse.errorReason.contains("nsfw", ignoreCase = true)
                        if (isNSFW) ServerErrorCode.ServerErrorNSFW else ServerErrorCode.Error
                    }
                }

                // Save the error status of the session to shared preferences
                val resourceId = session.sessionInfo.sId
                val preferenceHelper = QuaveRioPreferences()
                // runBlocking holds the current thread until the stored sessions are read.
                val updatedSessions = runBlocking { preferenceHelper.sessionListFlow.first() }
                val updatedSessionList = updatedSessions.toMutableList()
                val index = updatedSessionList.indexOfFirst { it.sessionInfo.sId == resourceId }
                // If the session is no longer stored, the list is written back unchanged.
                if (index != -1) {
                    updatedSessionList[index].status = serverErrorCode
                }
                preferenceHelper.persistSessions(updatedSessionList)

                // Remaining credit is refreshed after a failure.
                GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false)

                withContext(Dispatchers.Main, SessionErrorNotifier(
                        isFreeUser, session,
                        queryStatusResponse, null
                    ) as suspend CoroutineScope.() -> Any?)
                return
            } else {
                withContext(Dispatchers.Main, SessionProgressNotifier(
                        isFreeUser, session,
                        queryStatusResponse, null
                    ) as suspend CoroutineScope.() -> Any?)
            }

            // Free users get only one query per call; the loop never waits and repeats for them.
            if (isFreeUser) {
                break
            }

            // Delay before the next poll
            delay(delayMillis)
        }
    }
    //endregion

    //region events callback
    interface SessionListener {
        // Notify that the session is done
        fun onSessionDone(
            session: SessionApplyResult,
            response: QueryStatusResponse,
            thumbURL: String
        )

        // Notify that the session is processing
        fun onSessionProcessing(session: SessionApplyResult, response: QueryStatusResponse)

        // Notify that the session is an error state
        fun onSessionError(session: SessionApplyResult, response: QueryStatusResponse)
    }
    //endregion
}
