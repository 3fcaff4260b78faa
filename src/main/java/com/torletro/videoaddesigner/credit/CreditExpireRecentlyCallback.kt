/*
 * Callback that delivers a single credit count, or an error message.
 */
package com.torletro.videoaddesigner.credit

interface CreditExpireRecentlyCallback {
    fun onComplete(credit: Int)
    fun onError(errorMsg: String)
}
