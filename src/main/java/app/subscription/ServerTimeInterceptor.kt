package app.subscription

import com.torletro.cesar.glfxwrapper.GlfxUtils
import okhttp3.Response
import okhttp3.Interceptor
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Reads the `Date` header of every response and passes its date to
 * [PcSubscriptionChecker.advanceLastQueryDate]. Does nothing when the header is absent.
 */
object ServerTimeInterceptor : Interceptor {
    // RFC 1123 HTTP-date, pinned to the English locale.
    val httpDateFormat: DateTimeFormatter =
        DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.ENGLISH)

    /**
     * Runs for every response through this client, not only subscription calls, so any server Date
     * can move the watermark forward.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A missing header returns early; parse failures are logged and ignored.
        runCatching {
            // This return leaves intercept itself with the response unchanged.
            val dateHeader = response.header("Date") ?: return response
            // Only the calendar date in the header's own offset is kept; the time of day is
            // dropped.
            val liveDate = ZonedDateTime.parse(dateHeader, httpDateFormat).toLocalDate()
            PcSubscriptionChecker.advanceLastQueryDate(liveDate)
        }.onFailure { e ->
            GlfxUtils.logError("Date header parse failed (ignored): ", e.message.toString(), TAG)
        }
        // The response is returned whether or not parsing worked, so a bad header never fails the
        // request.
        return response
    }

    private const val TAG = "ServerTimeInterceptor"
}
