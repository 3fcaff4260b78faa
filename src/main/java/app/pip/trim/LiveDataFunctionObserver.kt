package app.pip.trim

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Bridges a `((T) -> Unit)` lambda to the [Observer] interface so callers can
 * pass a bare callable into [androidx.lifecycle.LiveData.observe] without
 * declaring an anonymous `Observer` subclass.
 */
class LiveDataFunctionObserver<T>(
    val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {

    /**
     * Equality and hash go by the wrapped function, so two wrappers of one lambda count as the
     * same observer, which lets LiveData remove or detect a duplicate registration.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function(value)
    }
}
