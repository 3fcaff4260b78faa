/*
 * Last step of the usage request: a successful result goes to a background executor as
 * CallbackRunnable kind 0, which groups the records by month and then calls onComplete on the main
 * thread. Errors and cancellation call onError directly on the calling thread.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberUsageInfo
import storage.ThreadUtils

class UsageTaskCallback(callback: UsageCallback) : CreditSystemTaskWorker.CreditSystemTask_GetMemberUsage.Callback {
    val callback: UsageCallback

    init {
        this.callback = callback
    }

    override fun complete(result: MemberUsageInfo) {
        ThreadUtils.EXECUTOR.execute(CallbackRunnable(0, result, callback))
    }

    override fun error(error: CreditServerUrls.CreditSystemErrorInfo) {
        val errorMsg: String = error.message
        callback.onError(errorMsg)
    }

    override fun cancel(`object`: Void) {
        val errorMsg = "Get Usage cancel."
        callback.onError(errorMsg)
    }
}
