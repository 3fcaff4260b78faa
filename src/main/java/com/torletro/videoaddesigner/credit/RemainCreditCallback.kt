/*
 * Reports remaining credit, an error message, or whether the account was deleted.
 */
package com.torletro.videoaddesigner.credit

interface RemainCreditCallback {
    fun onComplete(remainCredit: Int)
    fun onError(errorMsg: String)
    fun onAccountDelete(isDelete: Boolean)
}
