package app.subscription

import android.content.Context
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.session.AuthTokenManager
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Checks whether the user has an active PC subscription, using the V2 `querySubscription`
 * API, with throttling, a short-circuit on the cached expiry date and a client-side date
 * watermark against a backdated system clock.
 */
object PcSubscriptionChecker {
    const val TAG = "PcSubscriptionChecker"

    @Volatile
    var subscribed: Boolean = false

    @Volatile
    var autoRenewal: Boolean = false

    // Last known server date; only moves forward. Used as a lower bound for "today" so a
    // backdated system clock cannot keep an expired term alive. null = never queried.
    @Volatile var lastQueryDate: LocalDate? = null
    /**
     * Dates are stored and compared as eight-digit yyyyMMdd strings, the same form the server
     * expiry uses.
     */
    val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")

    // Preferences used to persist the subscription state.
    val PREF_KEY = "pc_subscription_prefs"
    val KEY_EXPIRED_DATE = "expiredDate"
    val KEY_LAST_QUERY_DATE = "lastQueryDate"
    val KEY_AUTO_RENEWAL = "autoRenewal"
    const val MICP_ID = "322a6879"

    // More remaining days than this allow the short-circuit.
    private const val TERM_RENEWAL_DAYS = 2
    // The short-circuit is only taken when the last query is at most this many days old.
    private const val MONOTONIC_DEFENSE_WINDOW_DAYS = 5L
    /**
     * Minimum gap in milliseconds between network checks.
     */
    private const val CHECK_COOLDOWN_MS = 5000L

    val lastCheckTime = AtomicLong(0L)
    @Volatile var expiredDate: String = ""
    val checkInProgress = AtomicBoolean(false)
    /**
     * Guards every read-modify-write of lastQueryDate so two updaters cannot both pass the
     * forward-only test.
     */
    val lock = Any()

    fun saveSubscriptionState(expiredDate: String, lastQueryDate: LocalDate, autoRenewal: Boolean) {
        App.instance.applicationContext.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit().apply {
            putString(KEY_EXPIRED_DATE, expiredDate)
            putString(KEY_LAST_QUERY_DATE, lastQueryDate.format(dateFormat))
            putBoolean(KEY_AUTO_RENEWAL, autoRenewal)
            apply()
        }
    }

    /**
     * Advances the last known server date to [liveDate] if it is later than the stored one,
     * and persists it. Does nothing for a null date.
     */
    fun advanceLastQueryDate(liveDate: LocalDate?) {
        if (liveDate == null) return
        synchronized(lock) {
            val last = lastQueryDate
            // An equal or earlier date is ignored, so the watermark never goes back even when the
            // server clock does.
            if (last != null && !liveDate.isAfter(last)) return
            lastQueryDate = liveDate
            // Persist the new date right away.
            App.instance.applicationContext.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit().putString(KEY_LAST_QUERY_DATE, liveDate.format(dateFormat)).apply()
            LogHelper.debug(TAG, "advanceLastQueryDate: $last → $liveDate")
        }
    }

    /** Days until [expired], relative to [today]; null when [expired] is empty or unparsable. */
    fun daysRemaining(expired: String, today: LocalDate): Int? =
        if (expired.isEmpty()) null else runCatching {
            // Negative once the date has passed. Example: today 20250101, expiry 20250105 gives 4.
            ChronoUnit.DAYS.between(today, LocalDate.parse(expired, dateFormat)).toInt()
        }.getOrNull()

    /**
     * Effective "today": the later of the device clock and [lastQueryDate].
     */
    fun effectiveToday(): LocalDate = LocalDate.now(ZoneId.systemDefault()).let { now ->
        lastQueryDate?.let { if (now.isBefore(it)) it else now } ?: now
    }

    fun checkSubscription(context: Context, callback: (Boolean) -> Unit) {
        // Only one check runs at a time; overlapping callers get the cached value straight away
        // instead of waiting.
        if (!checkInProgress.compareAndSet(false, true)) {
            LogHelper.debug(TAG, "Check already in progress; cached=${subscribed}")
            callback(subscribed)
            return
        }

        // Short-circuit: skip the network call when more than TERM_RENEWAL_DAYS remain and the
        // last query is at most MONOTONIC_DEFENSE_WINDOW_DAYS old.
        if (expiredDate.isNotEmpty()) {
            val now = LocalDate.now(ZoneId.systemDefault())
            val lastQuery = lastQueryDate
            // Not taken while the device clock is behind the last known server date.
            if (lastQuery == null || !now.isBefore(lastQuery)) {
                // Because of the check above, this always evaluates to now here.
                val today = lastQuery?.let { if (now.isBefore(it)) it else now } ?: now
                // With no prior query the age counts as unlimited, so the short-circuit is never
                // taken before a first query.
                val daysSinceQuery = if (lastQuery != null) ChronoUnit.DAYS.between(lastQuery, today) else Long.MAX_VALUE
                val remaining = daysRemaining(expiredDate, today)
                // Example: 3 days left and a query 5 days old skips the network; 2 days left or 6
                // days old does not.
                if (remaining != null && remaining > TERM_RENEWAL_DAYS && daysSinceQuery <= MONOTONIC_DEFENSE_WINDOW_DAYS) {
                    LogHelper.debug(TAG, "Short-circuit: remain=$remaining days, daysSinceQuery=$daysSinceQuery")
                    subscribed = true
                    // Every early return clears checkInProgress, otherwise later checks would be
                    // refused for good.
                    checkInProgress.set(false)
                    callback(true)
                    return
                }
            }
        }

        // Throttle: at most once per CHECK_COOLDOWN_MS window, claimed atomically so concurrent
        // callers collapse into one network call.
        val lastCheck = lastCheckTime.get()
        val now = System.currentTimeMillis()
        val elapsed = now - lastCheck
        if (elapsed < CHECK_COOLDOWN_MS) {
            LogHelper.debug(TAG, "Throttled (${elapsed}ms < ${CHECK_COOLDOWN_MS}ms); cached=${subscribed}")
            checkInProgress.set(false)
            callback(subscribed)
            return
        }
        // If another caller claimed this window first, this one backs off with the cached value.
        if (!lastCheckTime.compareAndSet(lastCheck, now)) {
            checkInProgress.set(false)
            callback(subscribed)
            return
        }

        // checkInProgress stays set here; the token or query callbacks clear it when they finish.
        fetchSubscription(callback, forceRefresh = false)
    }

    /**
     * Clears all local subscription state, including the persisted preferences.
     */
    fun clearState() {
        subscribed = false
        expiredDate = ""
        // Resetting the watermark to null also disables the short-circuit until the next query.
        lastQueryDate = null
        checkInProgress.set(false)
        lastCheckTime.set(0L)
        autoRenewal = false
        App.instance.applicationContext.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
            .edit().clear().apply()
    }

    /**
     * Every path out of here ends in a callback that clears checkInProgress.
     */
    fun fetchSubscription(callback: ((Boolean) -> Unit)?, forceRefresh: Boolean) {
        val cseMobile = App.instance.cseMobile
        if (cseMobile == null) {
            LogHelper.warn(TAG, "cseMobile unavailable; skip PC sub check")
            subscribed = false
            checkInProgress.set(false)
            callback?.invoke(false)
            return
        }
        AuthTokenManager.instance.fetchMemberToken(PcSubscriptionTokenCallback(callback, cseMobile, forceRefresh))
    }
}
