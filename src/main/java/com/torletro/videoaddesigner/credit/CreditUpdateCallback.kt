/*
 * Listener that receives a remaining credit count.
 */
package com.torletro.videoaddesigner.credit

interface CreditUpdateCallback {
    fun onCreditUpdate(remainCredit: Int)
}
