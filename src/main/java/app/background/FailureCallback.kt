/*
 * Bridges a stored function and argument to callbacks. onFailure calls the function, cast to
 * (String, Exception) -> Unit, with the argument as the path; run() passes both to
 * Functions.accept.
 */
package app.background

import com.google.android.gms.tasks.OnFailureListener
import org.apache.commons.lang3.Functions

class FailureCallback(val function: Any?, val argument: Any?) : OnFailureListener, Functions.FailableRunnable<Throwable> {
    override fun onFailure(exception: Exception) {
        @Suppress("UNCHECKED_CAST")
        (function as ((String, Exception) -> Unit)?)?.invoke(argument as String, exception)
    }

    override fun run() {
        @Suppress("UNCHECKED_CAST")
        Functions.accept(function as Functions.FailableConsumer<Any?, Throwable>, argument)
    }
}
