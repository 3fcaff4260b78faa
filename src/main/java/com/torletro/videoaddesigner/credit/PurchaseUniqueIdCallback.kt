/*
 * Relays the purchase-based unique-id task's outcome to a PurchaseHistoryHandler. A found id goes
 * to finishWithUniqueId, while cancellation and errors go to finishWithError. Log lines quote the
 * first record, whose token ServerKeyPurchaseCallback sent.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseUniqueIdCallback(
    val purchases: List<PurchaseHistoryRecord>,
    val historyHandler: PurchaseHistoryHandler
) : CreditSystemTaskWorker.CreditSystemTask_GetUniqueIdByPurchase.Callback {

    override fun complete(result: String?) {
        LogHelper.debug(
            "CreditManager",
            "[getUniqueIdByPurchase] complete $result, purchase : ${purchases[0].originalJson}"
        )
        // A null result throws NullPointerException here instead of reaching the handler.
        historyHandler.finishWithUniqueId(result!!)
    }

    override fun cancel(ex: Void?) {
        LogHelper.error("CreditManager", "[getUniqueIdByPurchase] cancel")
        historyHandler.finishWithError("[getUniqueIdByPurchase] cancel")
    }

    override fun error(ex: CreditServerUrls.CreditSystemErrorInfo) {
        LogHelper.error(
            "CreditManager",
            "[getUniqueIdByPurchase] error: ${ex?.message}, purchase : ${purchases[0].originalJson}"
        )
        ex?.message?.let { historyHandler.finishWithError(it) }
    }
}
