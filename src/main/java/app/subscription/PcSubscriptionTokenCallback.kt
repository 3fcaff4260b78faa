/*
 * Receives the member token requested by PcSubscriptionChecker.fetchSubscription and, when it is
 * non-empty, submits a subscription query for MICP_ID on the CSEMobile executor. A
 * PcSubscriptionQueryCallback then finishes the check. Every path that does not submit a query
 * clears checkInProgress and answers the callback itself: an empty token reports false, and a
 * token error reports the cached value.
 */
package app.subscription

import android.text.TextUtils
import apirequest.ResponseInfo.ResultCode
import app.log.LogHelper
import app.subscription.PcSubscriptionChecker.MICP_ID
import app.subscription.PcSubscriptionChecker.TAG
import app.subscription.PcSubscriptionChecker.checkInProgress
import app.subscription.PcSubscriptionChecker.subscribed
import com.torletro.csemobile.CSEMobile
import com.torletro.csemobile.QuerySubscriptionTask
import com.torletro.videoaddesigner.credit.MemberTokenCallback

class PcSubscriptionTokenCallback(
    private val callback: ((Boolean) -> Unit)?,
    private val cseMobile: CSEMobile,
    private val forceRefresh: Boolean
) : MemberTokenCallback {

    override fun onComplete(memberToken: String) {
        if (memberToken.isNullOrEmpty()) {
            LogHelper.warn(TAG, "no memberToken; skip PC sub check")
            subscribed = false
            checkInProgress.set(false)
            callback?.invoke(false)
            return
        }
        LogHelper.debug(TAG, "Checking PC subscription via V2 querySubscription")
        val ids = listOf(MICP_ID)
        // forceRefresh is passed as retryOnExpiry, so a query started by a token retry does not
        // retry again on another token failure.
        val subscription = PcSubscriptionQueryCallback(callback, forceRefresh)
        if (TextUtils.isEmpty(memberToken)) {
            subscription.onFailure(Exception("memberToken is empty."), ResultCode.NO_TOKEN)
        } else {
            cseMobile.executor.submit(
                QuerySubscriptionTask(cseMobile, cseMobile.stageMode, subscription, ids, memberToken, true)
            )
        }
    }

    /**
     * Unlike an empty token, an error leaves subscribed unchanged.
     */
    override fun onError(errorMsg: String) {
        LogHelper.warn(TAG, "getMemberToken failed: $errorMsg; skip PC sub check")
        // Keep the cached subscription state on token errors.
        checkInProgress.set(false)
        callback?.invoke(subscribed)
    }
}
