/*
 * With the server key, this builds the member-remain task from the unique id, the member token,
 * the current locale code and a true flag, then runs it through ExecutorUtil.
 * RemainCreditTaskCallback passes the task's outcome to the optional detail callback, and key
 * errors go to that callback directly.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class RemainCreditServerKeyCallback(
        private val uniqueId: String,
        private val memberToken: String,
        private val callback: RemainCreditDetailCallback?
) : CreditSystemServerKeyCallback {
    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        val locale = LocaleUtils.getLocaleCode()
        val task = CreditSystemTaskWorker.CreditSystemTask_GetMemberRemain(this.uniqueId, this.memberToken, true, locale, serverKey, RemainCreditTaskCallback(this.callback))
        ExecutorUtil.execute(task)
    }

    override fun onError(errorMsg: String) {
        this.callback?.onError(errorMsg)
    }
}
