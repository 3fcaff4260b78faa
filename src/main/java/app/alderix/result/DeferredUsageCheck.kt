/*
 * Delays subscribers who have reached a remotely configured daily usage threshold. It reads stored
 * usage timestamps from the default shared preferences under a premium or a free key and counts
 * those that fall on the current day. If that count reaches image_to_template_defer_threshold, it
 * suspends for a randomized share of image_to_template_defer_time seconds. Non-subscribers never
 * wait, and neither does anyone when the threshold is 0 or less.
 */
package app.alderix.result

import androidx.preference.PreferenceManager
import app.billing.GoogleBillingWrapper
import app.feature.RemoteConfigHolder
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.random.Random
import kotlinx.coroutines.delay

internal class DeferredUsageCheck(private val fragment: AldeRixResultFragment) {

    suspend fun check() {
        val isPremium = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
        val threshold = RemoteConfigHolder.getLong2("image_to_template_defer_threshold")
        val prefKey = if (GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) {
            "preference_key_alderix_premium_used_times"
        } else {
            "preference_key_alderix_free_used_times"
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
        // Each stored string is parsed as a Long timestamp in milliseconds, and a missing set
        // yields an empty list.
        val usedSet = prefs.getStringSet(prefKey, HashSet())?.map { it.toLong() } ?: listOf()
        // only usages stored with a timestamp from the current day count
        val today = System.currentTimeMillis() / (24 * 60 * 60 * 1000)
        // Dividing by 86,400,000 gives whole days since the epoch, so day boundaries fall at UTC
        // midnight; timestamps 86,400,000 and 172,799,999 both map to day 1.
        val usedCount = usedSet.filter { today == (it / (24 * 60 * 60 * 1000)) }.toMutableList().size
        if (isPremium && threshold > 0 && usedCount >= threshold) {
            val seconds = RemoteConfigHolder.getLong2("image_to_template_defer_time").toFloat()
            // wait between 75% and 100% of the configured time
            val delayMs = ((Random.nextFloat() * 0.25f + 0.75f) * seconds * 1000).toLong()
            // A configured time of 8 seconds gives a random delay between 6000 and 8000 ms.
            delay(delayMs)
        }
    }
}
