/*
 * Exception handler for a session job. It forwards any failure to recoverFromFailure on the
 * fragment's lifecycle scope, on the main thread. It passes along the shared result and flag
 * references and the continuation that waits for a Boolean.
 */
package app.alderix.result

import androidx.lifecycle.lifecycleScope
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SessionErrorHandler(
    private val fragment: AldeRixResultFragment,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val flagRef: Ref.IntRef,
    private val continuation: Continuation<Boolean>
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Launching moves recovery onto the main thread, and the launch does not run once the
        // fragment's lifecycle scope has been cancelled.
        fragment.lifecycleScope.launch(context = Dispatchers.Main) { recoverFromFailure(resultRef, exception, flagRef, fragment, continuation) }
    }
}
