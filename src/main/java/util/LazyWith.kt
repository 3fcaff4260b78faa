package util

/** A value made on first use, on the main thread only (no locking). */
fun <T> lazyWith(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
