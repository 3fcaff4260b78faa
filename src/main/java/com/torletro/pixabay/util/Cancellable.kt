/*
 * Contract for cancellable work whose cancelled state is held in an AtomicBoolean.
 */
package com.torletro.pixabay.util

import java.util.concurrent.atomic.AtomicBoolean

interface Cancellable {
    val cancelled: AtomicBoolean
    val isCancelled: Boolean

    fun onCancelled()
    fun cancel()

}
