package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo
import com.torletro.videoaddesigner.credit.data.MemberAuthKeyInfo
import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo

/**
 * Caches the three server keys; null means not fetched yet or a failed fetch.
 */
class CreditKeyStore {
    var creditSystemKey: CreditSystemKeyInfo? = null
    var memberAuthKey: MemberAuthKeyInfo? = null
    var verifyPurchaseKey: VerifyPurchaseKeyInfo? = null

    init {
        // Construction starts all three key fetches with no callback, to warm the cache; the
        // verify and member auth keys are forced.
        ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey(CreditSystemKeyCallbackAdapter(this, null)))
        getMemberAuthKey(null, true)
        getVerifyPurchaseKey(null, true)
    }

    companion object {
        /**
         * Serves the cached credit system key at once, otherwise fetches it and replies through
         * the adapter.
         */
        fun getCreditSystemKey(keyStore: CreditKeyStore, callback: CreditSystemServerKeyCallback) {
            val memberAuthKeyInfo = keyStore.creditSystemKey
            if (memberAuthKeyInfo != null) {
                callback.onComplete(memberAuthKeyInfo)
            } else {
                ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey(CreditSystemKeyCallbackAdapter(keyStore, callback)))
            }
        }
    }

    /**
     * forceUpdate skips the cache and always fetches; a null callback just refreshes the store.
     */
    fun getMemberAuthKey(callback: MemberAuthServerKeyCallback?, forceUpdate: Boolean) {
        val memberAuthKeyInfo = memberAuthKey
        if (memberAuthKeyInfo != null && !forceUpdate) {
            callback?.onComplete(memberAuthKeyInfo)
        } else {
            val adapter = MemberAuthKeyCallbackAdapter(this, callback)
            ExecutorUtil.execute(MemberAuthTaskWorker.MemberAuthAPI_Init(adapter))
        }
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
