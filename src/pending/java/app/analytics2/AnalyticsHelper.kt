package app.analytics2

/**
 * The analytics session of the template page: open while the page is visible (the page starts it
 * in onStart and ends it in onStop). sessionStartTime is when the open session began, 0 while
 * none is open.
 */
object AnalyticsHelper {

    @JvmStatic
    var sessionStartTime = 0L
        private set

    @JvmStatic
    fun startSession() {
        sessionStartTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun endSession() {
        sessionStartTime = 0L
    }
}
