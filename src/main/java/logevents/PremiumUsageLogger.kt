package logevents

import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import java.util.function.BiConsumer

/**
 * Logs the premium contents a purchase was made for, one event per category: the event is named
 * by the premium-used key the purchase came from, with the category and how many of its items the
 * project uses. Categories used no more than [minCount] times are not logged.
 */
class PremiumUsageLogger(private val key: LogKey, private val minCount: Int) : BiConsumer<String, Int> {
    override fun accept(category: String, count: Int) {
        if (count <= minCount) return
        val params = HashMap<LogKey, String>()
        params[LogKey.Category] = category
        params[LogKey.count] = count.toString()
        LogAgentUtils.logEvent(LogAgentUtils.Event { key.key }, params)
    }
}
