package app.mylibrary

import okhttp3.Cookie

// Matches entries whose long value c is at or before the threshold.
class TimestampFilter(private val threshold: Long) : Function1<Cookie, Boolean> {
    /**
     * Inclusive: an entry equal to the threshold passes.
     */
    override fun invoke(it: Cookie): Boolean = it.expiresAt <= threshold
}
