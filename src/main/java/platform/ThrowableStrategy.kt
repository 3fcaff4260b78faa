package platform

import java.lang.reflect.Method

/**
 * Base of the throwable helpers: adds a suppressed exception through Throwable.addSuppressed,
 * looked up by reflection, and does nothing on a runtime that lacks it.
 */
open class ThrowableStrategy {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        AddSuppressed.method?.invoke(cause, exception)
    }

    private object AddSuppressed {
        val method: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }
}
