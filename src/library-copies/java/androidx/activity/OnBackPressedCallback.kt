/*
 * Tracks an enabled flag a, cancellable registrations b and an optional hook c; c(enabled) stores
 * the flag, then fires the hook.
 */
package androidx.activity

import java.util.concurrent.CopyOnWriteArrayList

abstract class OnBackPressedCallback(
    enabled: Boolean
) {
    @JvmField var a: Boolean = enabled

    /**
     * Copy-on-write lets b() iterate a snapshot, so changes to this list during cancellation don't
     * disturb the loop.
     */
    @JvmField val b: CopyOnWriteArrayList<Cancellable> = CopyOnWriteArrayList()

    @JvmField var c: (() -> Unit)? = null

    fun b() {
        b.forEach { it.cancel() }
    }

    fun c(enabled: Boolean) {
        a = enabled
        c?.invoke()
    }

    abstract fun a()
}
