/*
 * Once the member-auth server key is fetched, starts a refresh-token task with the user's
 * credentials, and its outcome reaches the same remain callback through RefreshTokenCallback. A
 * failure to get the key is reported as a non-deleted account, not as an error.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberAuthKeyInfo

class MemberAuthKeyCallback(
    private val userName: String,
    private val password: String,
    private val remainCallback: RemainCreditCallback,
    private val creditManager: CreditManager
) :
    MemberAuthServerKeyCallback {
    override fun onComplete(serverKey: MemberAuthKeyInfo) {
        val refreshTokenCallback = RefreshTokenCallback(remainCallback, creditManager)
        ExecutorUtil.execute(
            MemberAuthTaskWorker.MemberAuthAPI_RefreshToken(
                userName,
                password,
                serverKey,
                refreshTokenCallback
            )
        )
    }

    override fun onError(errorMsg: String) {
        remainCallback.onAccountDelete(false)
    }
}
