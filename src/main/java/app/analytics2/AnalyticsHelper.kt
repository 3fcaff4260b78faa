package app.analytics2

/**
 * The analytics session of the template pages: open while a page is visible (the home template
 * page and the search page start it in their onStart and end it in their onStop).
 * sessionStartTime is when the open session began, 0 while none is open.
 */
object AnalyticsHelper {

    @JvmStatic
    var sessionStartTime = 0L
        private set

    @JvmStatic
    fun onStart() {
        sessionStartTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun onStop() {
        sessionStartTime = 0L
    }
}
