/*
 * Receives the verify purchase server key and stores a non-null key in CreditKeyStore before the
 * optional caller callback hears of it. A null key, an error or a cancellation is reported as an
 * error.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo

class VerifyPurchaseServerKeyCallback(
    private val keyStore: CreditKeyStore,
    private val callback: VerifyPurchaseKeyCallback?
): VerifyPurchaseTaskWorker.VerifyPurchaseTask_GetServerKey.Callback {
    override fun complete(result: VerifyPurchaseKeyInfo?) {
        if (result != null) {
            keyStore.verifyPurchaseKey = result
            callback?.onComplete(result)
        } else {
            callback?.onError("Server response null.")
        }
    }

    override fun error(error: CreditTextHolder) {
        // An error whose value is null notifies no one.
        error.value?.let {
            callback?.onError(it)
        }
    }

    override fun cancel(result: Void?) {
        callback?.onError("Update MemberAuth server key cancel.")
    }
}
