/*
 * Adds a suppressed exception to a cause, calling Throwable.addSuppressed when the reflectively
 * read SDK level allows it and the inherited ThrowableStrategy path otherwise.
 */
package compat.throwable

import platform.ThrowableStrategy

@Suppress("NewApi")
internal open class SuppressionCompat : ThrowableStrategy() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkVersion = SdkVersion.sdkInt
        // Elvis binds tighter than <, so an unknown SDK counts as 19 and uses the native call;
        // only known levels below 19 fall back.
        if (sdkVersion ?: 19 < 19) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
    private object SdkVersion {
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null]
                .let { it as? Int }
        } catch (e: Throwable) {
            null
        }.let { if (it ?: 0 > 0) it else null }
    }
}
