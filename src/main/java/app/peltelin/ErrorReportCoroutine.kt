package app.peltelin

import app.data.SessionApplyResult
import kotlin.jvm.internal.Ref

/**
 * Reports a failed retry on the main thread: the session's artwork item is no longer retrying,
 * and the error goes to the page's error LiveData.
 */
internal class ErrorReportCoroutine(
    private val viewModel: AnalyticsTracker,
    private val sessionRef: Ref.ObjectRef<SessionApplyResult>,
    private val exception: Throwable,
) {
    operator fun invoke() {
        val sId = sessionRef.element?.sessionInfo?.sId
        viewModel.mutableArtworkList.value = viewModel.mutableArtworkList.value.orEmpty().map {
            if (it.session.sessionInfo.sId == sId) it.copy(isRetry = false) else it
        }
        viewModel.mutableErrors.value = exception
    }
}
