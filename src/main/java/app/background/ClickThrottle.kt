package app.background

import android.os.SystemClock

/**
 * Drops a click that comes too soon after the last accepted one, so a double tap acts once.
 */
class ClickThrottle {
    companion object Gate {
        private const val INTERVAL_MS = 500L
        private var lastClickTime = 0L

        /** True when the previous accepted click was less than INTERVAL_MS ago; else records this one. */
        @JvmStatic
        fun isDebounced(): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime < INTERVAL_MS) return true
            lastClickTime = now
            return false
        }
    }
}
