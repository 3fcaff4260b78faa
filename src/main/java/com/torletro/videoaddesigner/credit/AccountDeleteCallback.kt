/*
 * Turns the result of an account-deletion check into session changes: a deleted account flags the
 * session and posts work to the main thread, while a live account or an error expires the session.
 * Completion with a credit amount is ignored.
 */
package com.torletro.videoaddesigner.credit

import storage.ThreadUtils

class AccountDeleteCallback(val creditManager: CreditManager):
    RemainCreditCallback {
    override fun onAccountDelete(isAccountDelete: Boolean) {
        val sessionManager = creditManager.sessionManager
        if (isAccountDelete) {
            synchronized(sessionManager.dispatched) {
                sessionManager.checking.set(true)
                sessionManager.dispatched.set(true)
                // With no activity attached, both flags are still set but nothing is posted.
                sessionManager.activity?.also {
                    ThreadUtils.postToMainThread(
                        CallbackRunnable(
                            11,
                            it,
                            sessionManager
                        )
                    )
                }
            }
        } else {
            sessionManager.expireSession()
        }
    }

    override fun onComplete(compensateCredit: Int) {}

    override fun onError(errorMsg: String) {
        creditManager.sessionManager.expireSession()
    }
}
