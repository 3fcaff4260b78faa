/*
 * Wraps a cause together with a flag saying whether the failure may be retried.
 */
package app.dorvarix

class RetryableException(
    val retryable: Boolean,
    t: Throwable
) : Exception(t)
