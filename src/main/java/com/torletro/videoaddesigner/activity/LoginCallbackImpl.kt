/*
 * Receives the outcome of the post-login account update for LoginActivity: completion is handed to
 * LoginCallbackImplExecutor on the main thread, while an error shows the login error directly on
 * the calling thread.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.csemobile.CSEMobile
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.LoginCallback
import app.log.LogHelper
import loginflow.LoginCallbackImplExecutor

internal class LoginCallbackImpl(private val loginActivity: LoginActivity, private val cseMobile: CSEMobile) : LoginCallback {
    override fun onComplete(isCorrectAccount: Boolean) {
        LogHelper.error("LoginActivity", "updateLoginInfo onComplete, isCorrectAccount: " + isCorrectAccount)
        App.runOnMainThread(LoginCallbackImplExecutor(isCorrectAccount, loginActivity, cseMobile))
    }

    override fun onError(errorMsg: String) {
        loginActivity.showLoginError()
        LogHelper.debug("LoginActivity", "updateLoginInfo error: " + errorMsg)
    }
}
