/*
 * Callback that delivers the credit system server key, which the daily bonus and remaining-credit
 * chains need before their tasks run.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

interface CreditSystemServerKeyCallback {
    fun onComplete(serverKey: CreditSystemKeyInfo)
    fun onError(errorMsg: String)
}
