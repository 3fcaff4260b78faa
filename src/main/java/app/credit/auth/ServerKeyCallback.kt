package app.credit.auth

/**
 * Told the outcome of a member token refresh (CreditKeyStore.getMemberAuthKey with this callback):
 * the new member token and the session it belongs to, a failure, or an expired session (the server
 * no longer accepts the session as refresh token).
 */
interface ServerKeyCallback {
    fun onSuccess(authToken: String, sessionId: String)

    fun onFail(error: String)

    fun onSessionExpired(error: String)
}
