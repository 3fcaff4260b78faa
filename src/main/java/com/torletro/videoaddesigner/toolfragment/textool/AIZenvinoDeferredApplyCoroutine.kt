package com.torletro.videoaddesigner.toolfragment.textool

import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.App
import app.feature.RemoteConfigHolder
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Adds a randomized wait before a zenvino result is applied, but only for users past a
 * remote-configured usage count.
 */
class AIZenvinoDeferredApplyCoroutine(private val fragment: AIZenvinoFragment) {

    suspend fun execute() {
        // Deferred the apply operation if the user has used the feature many times.
        val billingWrapper = GoogleBillingWrapper.getInstance(App.instance)
        val iapDownloaded = billingWrapper.isIAPDownloaded(App.instance)

        // Deferred apply config
        val remoteConfigHolder = RemoteConfigHolder.getInstance()
        val threshold = RemoteConfigHolder.getLong2("ai_zenvino_apply_defer_threshold")
        val counter = fragment.getUsedTimesToday()

        // A threshold of zero or less turns the delay off. Otherwise it applies once the
        // fragment's count reaches the threshold.
        if (iapDownloaded &&
            threshold > 0 &&
            counter >= threshold
        ) {
            val deferTime = RemoteConfigHolder.getLong2("ai_zenvino_apply_defer_time").toFloat()
            // Waits between 75% and 100% of the configured time (seconds)
            val waitTime = ((Random.nextFloat() * 0.25f + 0.75f) * deferTime * 1000).toLong()
            delay(waitTime)
        }
    }
}
