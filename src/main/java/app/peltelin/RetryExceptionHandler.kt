/*
 * Coroutine exception handler that logs a failure and then, on the main thread within the view
 * model scope, runs ErrorReportCoroutine with the session held in sessionRef and the exception.
 */
package app.peltelin

import androidx.lifecycle.viewModelScope
import app.data.SessionApplyResult
import app.log.LogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The key is handed to AbstractCoroutineContextElement, so the handler is looked up under
 * CoroutineExceptionHandler's key, the only value this parameter type allows.
 */
class RetryExceptionHandler(
    default: CoroutineExceptionHandler.Key,
    private val viewModel: AnalyticsTracker,
    private val sessionRef: Ref.ObjectRef<SessionApplyResult>
) : AbstractCoroutineContextElement(default), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogHelper.info(
            TAG,
            "retryItem exceptionHandler: $exception"
        )
        // handleException can run on the failing coroutine's thread, so reporting moves to Main in
        // a new coroutine instead of running inline.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            ErrorReportCoroutine(
                viewModel = viewModel,
                sessionRef = sessionRef,
                exception = exception
            ).invoke()
        }
    }

    private companion object {
        const val TAG = "QuaveRioArtworkViewModel"
    }
}
