/*
 * Receives a purchase-history query's records, which may be null, or its error text.
 */
package com.torletro.videoaddesigner.credit

import com.android.billingclient.api.PurchaseHistoryRecord

interface PurchaseHistoryCallBack {
    fun onComplete(recordList: List<PurchaseHistoryRecord>?)
    fun onError(errorMsg: String)
}
