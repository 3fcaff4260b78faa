/*
 * Callback that delivers a daily bonus result string, or an error message.
 */
package com.torletro.videoaddesigner.credit

interface DailyBonusCallback {
    fun onComplete(result: String)
    fun onError(errorMsg: String)
}
