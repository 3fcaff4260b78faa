/*
 * Handles the reply to a subscription query. It records whether the MICP_ID entry is active and
 * derives the server's current date from the reply. It stores the expiry and auto-renewal values
 * in the shared PcSubscriptionChecker state and preferences, then clears the in-progress flag and
 * reports the result. On a member-token failure it drops the cached token and starts one more
 * fetch with forceRefresh set, which comes back here as retryOnExpiry, so a second token failure
 * is reported rather than retried. The lastQueryDate watermark only moves forward, under the
 * checker's lock.
 */
package app.subscription

import android.content.Context
import apirequest.ResponseInfo.ResultCode
import apirequest.SubscriptionInfo
import app.log.LogHelper
import app.subscription.PcSubscriptionChecker.KEY_AUTO_RENEWAL
import app.subscription.PcSubscriptionChecker.KEY_EXPIRED_DATE
import app.subscription.PcSubscriptionChecker.MICP_ID
import app.subscription.PcSubscriptionChecker.PREF_KEY
import app.subscription.PcSubscriptionChecker.TAG
import app.subscription.PcSubscriptionChecker.autoRenewal
import app.subscription.PcSubscriptionChecker.checkInProgress
import app.subscription.PcSubscriptionChecker.dateFormat
import app.subscription.PcSubscriptionChecker.expiredDate
import app.subscription.PcSubscriptionChecker.fetchSubscription
import app.subscription.PcSubscriptionChecker.lastQueryDate
import app.subscription.PcSubscriptionChecker.lock
import app.subscription.PcSubscriptionChecker.saveSubscriptionState
import app.subscription.PcSubscriptionChecker.subscribed
import com.torletro.csemobile.CSEMobile
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.session.AuthTokenManager
import java.time.LocalDate
import java.time.ZoneId

class PcSubscriptionQueryCallback(
    private val callback: ((Boolean) -> Unit)?,
    private val retryOnExpiry: Boolean
) : CSEMobile.OnQuerySubscription {

    override fun onSuccess(statuses: Map<String, SubscriptionInfo>) {
        val info = statuses[MICP_ID]
        // A missing entry, or any isActive other than 1, counts as not subscribed.
        val isActive = info != null && info.isActive == 1
        var today: LocalDate = LocalDate.now(ZoneId.systemDefault())
        if (isActive && info != null) {
            val rawExpiry = info.expiredDate
            // The expiry date minus the remaining days gives the server's current date.
            val subscriptionStart = rawExpiry?.takeIf { it.isNotEmpty() }
                ?.let { runCatching { LocalDate.parse(it, dateFormat).minusDays(info.remainDays.toLong()) }.getOrNull() }
            // An expiry on day D with remainDays 3 gives D minus 3 days; an empty or unparsable
            // expiry keeps the device date.
            if (subscriptionStart != null) today = subscriptionStart
            expiredDate = rawExpiry ?: ""
            autoRenewal = info.isAutoRenewal == 1
            synchronized(lock) {
                val last = lastQueryDate
                // If the derived date is not later than the stored watermark, only expiry and
                // auto-renewal are written, so lastQueryDate never moves backwards; otherwise all
                // three values are saved.
                if (last != null && !today.isAfter(last)) {
                    App.instance.applicationContext
                        .getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit().apply {
                            putString(KEY_EXPIRED_DATE, expiredDate)
                            putBoolean(KEY_AUTO_RENEWAL, autoRenewal)
                            apply()
                        }
                } else {
                    lastQueryDate = today
                    saveSubscriptionState(expiredDate, today, autoRenewal)
                }
            }
        } else {
            // Clearing the expiry also disables the checker's short-circuit on later calls,
            // because that path needs a non-empty expiredDate.
            expiredDate = ""
            autoRenewal = false
            synchronized(lock) {
                val last = lastQueryDate
                // Here today is always the device date, so a backdated clock cannot lower the
                // watermark.
                if (last != null && !today.isAfter(last)) {
                    App.instance.applicationContext
                        .getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit().apply {
                            putString(KEY_EXPIRED_DATE, "")
                            putBoolean(KEY_AUTO_RENEWAL, false)
                            apply()
                        }
                } else {
                    lastQueryDate = today
                    saveSubscriptionState("", today, false)
                }
            }
        }
        LogHelper.info(
            TAG,
            "PC V2 result: isActive=${info?.isActive}, expiredDate=${info?.expiredDate}, remainDays=${info?.remainDays}"
        )
        // subscribed is set before the flag is released, so a caller that gets in after the
        // release reads the new value.
        subscribed = isActive
        checkInProgress.set(false)
        callback?.invoke(isActive)
    }

    override fun onFailure(e: Exception, code: ResultCode) {
        LogHelper.warnWithThrowable(TAG, "PC subscription V2 failure code=$code", e)
        val tokenFailure = code == ResultCode.MEMBER_TOKEN_EXPIRED || code == ResultCode.MEMBER_TOKEN_INVALID
        // The retry's callback is built with retryOnExpiry true, so only the first token failure
        // triggers a refetch; checkInProgress stays set meanwhile, and other callers get the
        // cached value.
        if (tokenFailure && !retryOnExpiry) {
            // Drop the cached member token and query once more with a fresh one.
            AuthTokenManager.instance.memberToken = ""
            AuthTokenManager.instance.tokenTime.set(0L)
            fetchSubscription(callback, forceRefresh = true)
            return
        }
        // Other failure codes keep the cached subscribed value; a repeated token failure forces
        // false.
        if (tokenFailure) subscribed = false
        checkInProgress.set(false)
        callback?.invoke(if (tokenFailure) false else subscribed)
    }
}
