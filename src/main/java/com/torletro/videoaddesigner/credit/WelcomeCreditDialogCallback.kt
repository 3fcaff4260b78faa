package com.torletro.videoaddesigner.credit

/**
 * Reports a compensate credit amount on success, or an error message.
 */
interface WelcomeCreditDialogCallback {
    fun onComplete(compensateCredit: Int)
    fun onError(errorMsg: String)
}
