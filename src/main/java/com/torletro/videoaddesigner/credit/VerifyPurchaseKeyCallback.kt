/*
 * Delivers the verify-purchase server key on success, or an error message.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo

interface VerifyPurchaseKeyCallback {
    fun onComplete(serverKey: VerifyPurchaseKeyInfo)
    fun onError(errorMsg: String)
}
