/*
 * Receives the VerifyResult of a purchase verification request.
 */
package com.torletro.videoaddesigner.credit

interface VerifyPurchaseCallback {
    fun onComplete(result: CreditManager.VerifyResult)
}
