/*
 * Second step of binding a member: once the credit-system server key arrives, it runs the
 * bind-member task on the executor with the stored user name and password. Key failures go to the
 * same bind callback with a prefix.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class CreditSystemKeyCallback(private val userName: String, private val password: String, private val bindMemberCallback: BindMemberCallBack) :
    CreditSystemServerKeyCallback {
    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        ExecutorUtil.execute(
            CreditSystemTaskWorker.CreditSystemTask_BindMember(
                userName,
                password,
                serverKey,
                BindMemberTaskCallback(bindMemberCallback)))
    }

    override fun onError(errorMsg: String) {
        val msg = "[Bind member] $errorMsg"
        bindMemberCallback.onError(msg)
    }
}
