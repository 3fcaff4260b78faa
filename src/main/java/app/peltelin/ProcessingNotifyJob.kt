/*
 * Sends the session in sessionRef to sessionListener as processing with status "Init"; a null
 * listener skips the call.
 */
package app.peltelin

import ai.effect.QueryStatusResponse
import app.data.SessionApplyResult
import kotlin.jvm.internal.Ref

fun processingNotifyJob(viewModel: AnalyticsTracker, sessionRef: Ref.ObjectRef<SessionApplyResult>) =
    viewModel.sessionListener?.onSessionProcessing(
        session = sessionRef.element,
        response = QueryStatusResponse(status = "Init")
    )
