/*
 * Third step of the usage request: with the server key, it queues a GetMemberUsage task through
 * ExecutorUtil, passing 0, 500, "desc" and the current locale code, and the task's result reaches
 * UsageTaskCallback. Key errors skip the task and go straight to the UsageCallback unchanged.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class UsageServerKeyCallback(memberId: String, memberToken: String, callback: UsageCallback) :
    CreditSystemServerKeyCallback {
    val callback: UsageCallback
    val memberId: String
    val memberToken: String

    init {
        this.memberId = memberId
        this.memberToken = memberToken
        this.callback = callback
    }

    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        ExecutorUtil.execute(
            CreditSystemTaskWorker.CreditSystemTask_GetMemberUsage(
                this.memberId,
                this.memberToken,
                0,
                500,
                "desc",
                LocaleUtils.getLocaleCode(),
                serverKey,
                UsageTaskCallback(callback)
            )
        )
    }

    override fun onError(errorMsg: String) {
        callback.onError(errorMsg)
    }
}
