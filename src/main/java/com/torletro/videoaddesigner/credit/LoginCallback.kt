/*
 * Callback that reports whether the account is the correct one, or an error message.
 */
package com.torletro.videoaddesigner.credit

interface LoginCallback {
    fun onComplete(isCorrectAccount: Boolean)
    fun onError(errorMsg: String)
}
