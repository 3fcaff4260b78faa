/*
 * Decides which seasonal campaign is running and where the current time falls in its date windows,
 * for users in a region enabled by remote config. updateRemoteConfig reads the region flag, parses
 * each event's four dates from a JSON entry in remote config and caches them per event. The window
 * checks compare the current time against those cached dates, and they all return false outside
 * the region. currentEvent picks one event from those checks, so it should first be read after
 * updateRemoteConfig has run.
 */
package app.background

import android.os.CountDownTimer
import app.feature.RemoteConfigHolder
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CampaignEventUtil {
    /**
     * Stays false until updateRemoteConfig runs, and while it is false every window check returns
     * false.
     */
    private var inRegion = false

    // Resolved once on first access, then cached until reset to Unknown.
    var currentEvent = CampaignEvent.Unknown
        get() {
            // Golden Week wins over Christmas, which wins over New Year. Christmas also counts
            // during its hint period before the campaign starts. None is a resolved value too, so
            // a result computed outside the region sticks.
            if (field == CampaignEvent.Unknown) field =
                when {
                    isCampaignActive(CampaignEvent.GoldenWeek) -> CampaignEvent.GoldenWeek
                    isPromoteHint(CampaignEvent.Christmas) || isCampaignActive(CampaignEvent.Christmas) -> CampaignEvent.Christmas
                    isCampaignActive(CampaignEvent.NewYear) -> CampaignEvent.NewYear
                    else -> CampaignEvent.None
                }
            return field
        }

    fun updateRemoteConfig() {
        RemoteConfigHolder.getInstance()
        inRegion = RemoteConfigHolder.getBoolean2("iap_subscription_intro_offer_region")
        println("[GoldenWeek][CampaignEventUtil] updateRemoteConfig / isCampaignEventRegion = $inRegion")

        // Dates are cached per event; the cache is cleared first so each call picks up the
        // current remote config values.
        goldenWeekDates = null
        christmasDates = null
        newYearDates = null
        // getDates only reads these caches and never fills them, so these assignments are what
        // make later lookups hit the cache.
        goldenWeekDates = CampaignEvent.GoldenWeek.getDates()
        christmasDates = CampaignEvent.Christmas.getDates()
        newYearDates = CampaignEvent.NewYear.getDates()
    }

    private var goldenWeekDates: CampaignEventDates? = null
    private var christmasDates: CampaignEventDates? = null
    private var newYearDates: CampaignEventDates? = null

    private var pendingCount = 0

    /** Free credits left to the user, from the remote config (0 when it holds none). */
    val remainingFreeCredits: Int
        get() = RemoteConfigHolder.getLong2("remaining_free_credits").toInt()
    /**
     * Exposed to Java as a plain field, and this object only stores it.
     */
    @JvmField
    var countDownTimer: CountDownTimer? = null

    /**
     * Reads the JSON object stored in remote config under cache and turns the day string at key
     * into a Date. Start keys take the start of that day and the end key takes its last second, so
     * a window covers whole days. Unknown keys, a null parse or any failure, such as a missing
     * entry or a bad format, yield the current time. A window whose end falls back this way closes
     * almost at once.
     */
    private fun parseDate(
        key: String,
        cache: String,
    ): Date =
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            RemoteConfigHolder.getInstance()
            val dates = Gson().fromJson(RemoteConfigHolder.getString2(cache), HashMap::class.java) as HashMap<String?, Any?>?
            when (key) {
                "promote_hint_start_date",
                "campaign_start_date",
                "count_down_start_date",
                -> formatter.parse(dates!![key].toString() + " 00:00:00")
                "count_down_end_date" -> formatter.parse(dates!![key].toString() + " 23:59:59")
                else -> Date()
            } ?: Date()
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }

    fun CampaignEvent.getDates(): CampaignEventDates {
        if (this == CampaignEvent.GoldenWeek && goldenWeekDates != null) return goldenWeekDates!!
        if (this == CampaignEvent.Christmas && christmasDates != null) return christmasDates!!
        if (this == CampaignEvent.NewYear && newYearDates != null) return newYearDates!!

        val remotePath =
            when (this) {
                CampaignEvent.GoldenWeek -> "golden_week_event_dates"
                CampaignEvent.Christmas -> "xmas_event_dates"
                CampaignEvent.NewYear -> "new_year_event_dates"
                else -> ""
            }
        return CampaignEventDates(
            decorationStartDate = parseDate("promote_hint_start_date", remotePath),
            campaignStartDate = parseDate("campaign_start_date", remotePath),
            countDownStartDate = parseDate("count_down_start_date", remotePath),
            countDownEndDate = parseDate("count_down_end_date", remotePath),
        )
    }

    fun isCampaignActive(type: CampaignEvent): Boolean {
        if (!inRegion) return false
        val now = System.currentTimeMillis()
        val dates = type.getDates()
        // Both bounds are exclusive.
        return now > dates.campaignStartDate.time && now < dates.countDownEndDate.time
    }

    fun isCountDownActive(type: CampaignEvent): Boolean {
        if (!inRegion) return false
        val now = System.currentTimeMillis()
        val dates = type.getDates()
        return now > dates.countDownStartDate.time && now < dates.countDownEndDate.time
    }

    fun isPromoteHintActive(type: CampaignEvent): Boolean {
        if (!inRegion) return false
        val now = System.currentTimeMillis()
        val dates = type.getDates()
        return now > dates.decorationStartDate.time && now < dates.countDownEndDate.time
    }

    /**
     * Unlike isPromoteHintActive, this ends when the campaign starts, so it covers only the
     * lead-up period.
     */
    fun isPromoteHint(type: CampaignEvent): Boolean {
        if (!inRegion) return false
        val now = System.currentTimeMillis()
        val dates = type.getDates()
        return now > dates.decorationStartDate.time && now < dates.campaignStartDate.time
    }
}
