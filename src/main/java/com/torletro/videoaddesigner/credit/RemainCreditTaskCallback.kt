/*
 * Passes the member-remain task's cancel, complete and error outcomes on to
 * RemainCreditDetailCallback. A null completed result throws NullPointerException only when a
 * callback is set, because the safe call skips evaluating its argument when the callback is null.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberCreditInfo

class RemainCreditTaskCallback(private val callback: RemainCreditDetailCallback?) : CreditSystemTaskWorker.CreditSystemTask_GetMemberRemain.Callback {
    override fun cancel(result: Void?) {
        this.callback?.onError("Get RemainCredit Detail cancel.")
    }

    override fun complete(result: MemberCreditInfo?) {
        this.callback?.onComplete(result!!)
    }

    override fun error(error: CreditServerUrls.CreditSystemErrorInfo) {
        this.callback?.onError(error.message)
    }
}
