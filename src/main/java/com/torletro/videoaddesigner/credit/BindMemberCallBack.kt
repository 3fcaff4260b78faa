/*
 * Callback that reports whether a member bind succeeded, or an error message.
 */
package com.torletro.videoaddesigner.credit

interface BindMemberCallBack {
    fun onComplete(isBindSuccess: Boolean)
    fun onError(errorMsg: String)
}
