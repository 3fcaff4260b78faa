/*
 * Decides from the refresh-token task's outcome whether the account was deleted. Only an error
 * with code 401 counts as deletion: it forces sign-out and lets the credit manager handle the
 * deletion. Every other outcome, including success, reports the account as not deleted.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App

class RefreshTokenCallback(private val remainCallback: RemainCreditCallback, private val creditManager: CreditManager):
    MemberAuthTaskWorker.MemberAuthAPI_RefreshToken.Callback {
    override fun cancel(`object`: Void?) {
        remainCallback.onAccountDelete(false)
    }

    override fun complete(`object`: String?) {
        val result = `object` as String?
        remainCallback.onAccountDelete(false)
    }

    override fun error(`object`: MemberAuthErrorInfo?) {
        val errorInfo = `object` as MemberAuthErrorInfo
        if (errorInfo.code == 401) {
            GlfxUtils.logError("[Account] isAccountDelete / error = ", errorInfo.message, "CreditManager")
            // Read before forceSignOut runs, so it holds the signed-in state from before sign-out.
            val loggedIn = App.getInstance().cseMobile.isSignedIn()
            App.forceSignOut()
            creditManager.handleAccountDelete(remainCallback, true, loggedIn)
        } else {
            remainCallback.onAccountDelete(false)
        }
    }
}
