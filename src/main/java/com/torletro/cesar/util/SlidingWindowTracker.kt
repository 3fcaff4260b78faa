package com.torletro.cesar.util

/**
 * Sliding window tracker of a set type that produces a result from the
 * accumulated elements.
 */
internal interface SlidingWindowTracker<Input, Result> {
    /**
     * Clear all stored records in this tracker.
     */
    fun reset()

    /**
     * Record newly received data into the window.
     */
    fun record(data: Input)

    /**
     * Settable after construction, so the window size can change while records are already held.
     */
    var maxWindowSize: Int

    /**
     * Get the result computed from the data recorded so far.
     */
    fun getResult() : Result
}
