/*
 * Once the server key arrives, queues a GetMemberRemain task on the executor with the unique id,
 * member token, current locale code and push set to false, and sends its result to a
 * MemberRemainCallback. A key failure marks the connection as Error and reports the message.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class ServerKeyCallback(
    val uniqueId: String,
    val memberToken: String,
    val manager: CreditManager,
    val callback: RemainCreditCallback?,
    val accountCheck: Boolean,
    val accountDelete: Boolean
) : CreditSystemServerKeyCallback {

    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        val push = false
        val locale = LocaleUtils.getLocaleCode()
        val remainCallback = MemberRemainCallback(manager, callback, accountCheck, accountDelete)
        ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_GetMemberRemain(uniqueId, memberToken, push, locale, serverKey, remainCallback))
    }

    override fun onError(errorMsg: String) {
        manager.connectionState = CreditManager.ConnectionState.Error
        callback?.onError(errorMsg)
    }
}
