/*
 * Adapts the bind-member task's three outcomes to a BindMemberCallBack: cancel and server errors
 * become onError with a message, and completion forwards the bind flag.
 */
package com.torletro.videoaddesigner.credit

class BindMemberTaskCallback(private val bindMemberCallback: BindMemberCallBack) :
    CreditSystemTaskWorker.CreditSystemTask_BindMember.Callback {
    override fun cancel(`object`: Void?) {
        `object` as Void?
        bindMemberCallback.onError("[CreditSystemAPI] Bind member cancel.")
    }

    override fun complete(`object`: Boolean?) {
        // The cast is to non-null Boolean, so a null result throws here.
        val bindSuccess = `object` as Boolean
        bindMemberCallback.onComplete(bindSuccess)
    }

    override fun error(`object`: CreditServerUrls.CreditSystemErrorInfo) {
        `object` as CreditServerUrls.CreditSystemErrorInfo
        val errorMsg = `object`.message
        bindMemberCallback.onError(errorMsg)
    }
}
