package com.torletro.videoaddesigner.credit

/**
 * Callback for obtaining the member token.
 */
interface MemberTokenCallback {
    /**
     * Called when the token is obtained.
     * @param memberToken the member token
     */
    fun onComplete(memberToken: String)

    /**
     * Called when obtaining the token fails.
     * @param errorMsg the error message
     */
    fun onError(errorMsg: String)
}
