/*
 * Receives member credit details and runs a MultiTaskRunnable on ThreadUtils.EXECUTOR with the
 * details, the CreditManager and the expiry callback. A result field equal to "1" is reported as a
 * force-login error instead, so no task runs in that case. Errors from fetching the details pass
 * straight through to the callback.
 */
package com.torletro.videoaddesigner.credit

import app.pip.trim.MultiTaskRunnable
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo
import storage.ThreadUtils

class ExpireRecentlyCreditCallback(
        private val callback: CreditExpireRecentlyCallback,
        private val creditManager: CreditManager) : RemainCreditDetailCallback {

    override fun onComplete(detailInfo: MemberCreditInfo) {
        if (detailInfo.result == "1") {
            callback.onError("[getCreditExpireInSevenDays] Need force login.")
            return
        }
        ThreadUtils.EXECUTOR.execute(MultiTaskRunnable(detailInfo, 19, creditManager, callback))
    }

    override fun onError(errorMsg: String) {
        callback.onError(errorMsg)
    }
}
