/*
 * Callback for an apply-effect token request that reports login state, member token and unique id,
 * or an error message.
 */
package com.torletro.videoaddesigner.credit

interface ApplyEffectTokenCallback {
    fun onComplete(isLogin: Boolean, memberToken: String?, uniqueId: String?)
    fun onError(errorMsg: String)
}
