/*
 * Turns one subscription's purchase history into a unique-id result and merges it into the
 * CreditManager's shared historyState. A non-empty history fetches the credit-system key through
 * ServerKeyPurchaseCallback, which later calls finishWithUniqueId or finishWithError. An empty
 * history finishes at once with an empty id. Both finish methods lock historyState and ignore a
 * key that is already checked. Only the call for which isAllChecked holds notifies the
 * subscription listener and the UniqueIdFromHistoryCallBack.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryHandler(
    val creditManager: CreditManager,
    val subscriptionKey: String,
    val callback: UniqueIdFromHistoryCallBack
) : PurchaseHistoryCallBack {

    override fun onComplete(recordList: List<PurchaseHistoryRecord>?) {
        // Null and empty lists both finish with an empty id. The key fetch runs only with at least
        // one record, which later steps rely on when they read purchases[0].
        if (!recordList.isNullOrEmpty()) {
            CreditKeyStore.getCreditSystemKey(
                CreditManager.keyStore,
                ServerKeyPurchaseCallback(recordList, this)
            )
        } else {
            finishWithUniqueId("")
        }
    }

    override fun onError(errorMsg: String) {
        LogHelper.error(
            "CreditManager",
            "[getUniqueIdByPurchase] Query current Subscribe fail. errorMsg: $errorMsg"
        )
        finishWithError(errorMsg)
    }

    fun finishWithUniqueId(uniqueId: String) {
        synchronized(creditManager.historyState) {
            if (creditManager.historyState.isChecked(subscriptionKey)) return

            // Only a non-empty id sets the found and received flags; an empty id leaves them as
            // they were.
            if (uniqueId.isNotEmpty()) {
                creditManager.historyState.uniqueIdFound.set(true)
                creditManager.historyState.resultReceived.set(true)
            }

            if (creditManager.historyState.isAllChecked(subscriptionKey)) {
                if (uniqueId.isNotEmpty()) {
                    LogHelper.debug("CreditManager", "[UniqueId] Final uuid By $subscriptionKey : $uniqueId ")
                } else {
                    LogHelper.debug("CreditManager", "[UniqueId] Final uuid By History is empty.")
                }
                creditManager.subscriptionListener.onCheck()
                callback.onComplete(uniqueId)
            } else {
                // Marking the key makes a second result for this subscription return early at the
                // top.
                creditManager.historyState.markChecked(subscriptionKey)
            }
        }
    }

    fun finishWithError(errorMsg: String) {
        synchronized(creditManager.historyState) {
            if (creditManager.historyState.isChecked(subscriptionKey)) return
            // Unlike the success path, the key is marked before isAllChecked is asked.
            creditManager.historyState.markChecked(subscriptionKey)

            if (creditManager.historyState.isAllChecked(subscriptionKey)) {
                LogHelper.error("CreditManager", "[UniqueId] Final uuid get failed.")
                creditManager.subscriptionListener.onCheck()
                callback.onError(errorMsg)
            }
        }
    }
}
