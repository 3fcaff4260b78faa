/*
 * Joins several parse jobs that share one AtomicInteger: each success or error decrements it, and
 * the wrapped listener hears once the count reaches zero or below.
 */
package com.torletro.videoaddesigner.util

import java.util.concurrent.atomic.AtomicInteger

class CountingParseListener(
    private val remaining: AtomicInteger,
    private val listener: APNGUtils.OnParseListener?
) : APNGUtils.OnParseListener {

    override fun onParsing(progress: Int) {}

    override fun onParsed() {
        if (remaining.decrementAndGet() <= 0) {
            listener?.onParsed()
        }
    }

    override fun onError(e: Exception) {
        e.printStackTrace()
        // An error reaches the wrapped listener only if it finishes last; earlier errors are just
        // printed.
        if (remaining.decrementAndGet() <= 0) {
            listener?.onError(e)
        }
    }
}
