package app.mylibrary

import W7.j_2

// Matches entries whose long value c is at or before the threshold.
class TimestampFilter(private val threshold: Long) : Function1<j_2, Boolean> {
    /**
     * Inclusive: an entry equal to the threshold passes.
     */
    override fun invoke(it: j_2): Boolean = it.c <= threshold
}
