package app.launcher

import android.util.Log

/** Debug log lines of the launcher pages. */
object AppLog {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
