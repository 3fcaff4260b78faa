/*
 * Holds the credit system, member auth and verify purchase server keys, answering from a held key
 * when present and otherwise running a fetch task through ExecutorUtil. Construction starts all
 * three fetches with no one to notify. The credit system key is read through a companion function
 * given the store, while the other two use instance methods whose forceUpdate flag bypasses a held
 * key. The ServerKeyCallback overload chains a member auth key lookup into a token refresh task.
 */
package com.torletro.videoaddesigner.credit

import app.credit.auth.ServerKeyCallback
import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo
import com.torletro.videoaddesigner.credit.data.MemberAuthKeyInfo
import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo
import com.torletro.videoaddesigner.session.AuthTokenManager

class CreditKeyStore {
    /**
     * getCreditSystemKey answers from this when it is non-null; when it is null, the request goes
     * to the update task.
     */
    @JvmField
    var creditSystemKey: CreditSystemKeyInfo? = null
    @JvmField
    var memberAuthKey: MemberAuthKeyInfo? = null
    /**
     * Written by VerifyPurchaseServerKeyCallback when the server returns a key.
     */
    var verifyPurchaseKey: VerifyPurchaseKeyInfo? = null

    /**
     * Null callbacks and forceUpdate true make every fetch run without notifying anyone, and the
     * results are not awaited here.
     */
    init {
        ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey(CreditSystemKeyCallbackAdapter(this, null)))
        getMemberAuthKey(null, true)
        getVerifyPurchaseKey(null, true)
    }

    companion object {
        fun getCreditSystemKey(keyStore: CreditKeyStore, callback: CreditSystemServerKeyCallback) {
            val memberAuthKeyInfo = keyStore.creditSystemKey
            // A held key answers at once on the caller's thread; otherwise the adapter carries the
            // caller's callback into the update task.
            if (memberAuthKeyInfo != null) {
                callback.onComplete(memberAuthKeyInfo)
            } else {
                ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey(CreditSystemKeyCallbackAdapter(keyStore, callback)))
            }
        }
    }

    fun getMemberAuthKey(callback: MemberAuthServerKeyCallback?, forceUpdate: Boolean) {
        val memberAuthKeyInfo = memberAuthKey
        if (memberAuthKeyInfo != null && !forceUpdate) {
            callback?.onComplete(memberAuthKeyInfo)
        } else {
            val adapter = MemberAuthKeyCallbackAdapter(this, callback)
            ExecutorUtil.execute(MemberAuthTaskWorker.MemberAuthAPI_Init(adapter))
        }
    }

    /**
     * Refreshes the member token of AuthTokenManager's session: with the member auth key (cached
     * unless [forceUpdate]) the member id and the session id (the refresh token) go to the refresh
     * API. A 401 reply ("Refresh token expire.") means the session expired.
     */
    fun getMemberAuthKey(callback: ServerKeyCallback, forceUpdate: Boolean) {
        // Both ids are read now, before the key lookup, so the refresh uses the session current at
        // this call.
        val memberId = AuthTokenManager.instance.memberId
        val sessionId = AuthTokenManager.instance.sessionId
        getMemberAuthKey(object : MemberAuthServerKeyCallback {
            override fun onComplete(serverKey: MemberAuthKeyInfo) {
                ExecutorUtil.execute(
                    MemberAuthTaskWorker.MemberAuthAPI_RefreshToken(memberId, sessionId, serverKey,
                        object : MemberAuthTaskWorker.MemberAuthAPI_RefreshToken.Callback {
                            override fun complete(result: String?) {
                                if (result != null) callback.onSuccess(result, sessionId)
                                else callback.onFail("Server response null.")
                            }

                            override fun error(error: MemberAuthErrorInfo?) {
                                // Only code 401 counts as expiry; a null error reaches onFail with
                                // an empty message.
                                if (error?.code == 401) callback.onSessionExpired(error.message.orEmpty())
                                else callback.onFail(error?.message.orEmpty())
                            }

                            override fun cancel(result: Void?) {
                                callback.onFail("Refresh member token cancel.")
                            }
                        })
                )
            }

            override fun onError(errorMsg: String) {
                callback.onFail(errorMsg)
            }
        }, forceUpdate)
    }

    fun getVerifyPurchaseKey(callback: VerifyPurchaseKeyCallback?, forceUpdate: Boolean) {
        val verifyPurchaseKeyInfo = verifyPurchaseKey
        if (verifyPurchaseKeyInfo != null && !forceUpdate) {
            callback?.onComplete(verifyPurchaseKeyInfo)
        } else {
            ExecutorUtil.execute(VerifyPurchaseTaskWorker.VerifyPurchaseTask_GetServerKey(VerifyPurchaseServerKeyCallback(this, callback)))
        }
    }
}
