/*
 * Callback that delivers a member auth server key, or an error message.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberAuthKeyInfo

interface MemberAuthServerKeyCallback {
    fun onComplete(serverKey: MemberAuthKeyInfo)
    fun onError(errorMsg: String)
}
