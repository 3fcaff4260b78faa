/*
 * Second step of the purchase-based unique-id lookup. Once the credit-system key arrives, it
 * queues the server task and hands the task's outcome to PurchaseUniqueIdCallback. A key failure
 * ends the handler's check with an error.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.android.billingclient.api.PurchaseHistoryRecord
import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class ServerKeyPurchaseCallback(
    val purchases: List<PurchaseHistoryRecord>,
    val historyHandler: PurchaseHistoryHandler
) : CreditSystemServerKeyCallback {

    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        // Only the first record's token is sent. The list is not empty here, because the handler
        // creates this callback only for non-empty history.
        val mToken = purchases[0].purchaseToken
        val callback = PurchaseUniqueIdCallback(purchases, historyHandler)

        ExecutorUtil.execute(
            CreditSystemTaskWorker.CreditSystemTask_GetUniqueIdByPurchase(
                mToken,
                serverKey,
                callback
            )
        )
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[getUniqueIdByPurchase] get key error: $errorMsg")
        historyHandler.finishWithError(errorMsg)
    }
}
