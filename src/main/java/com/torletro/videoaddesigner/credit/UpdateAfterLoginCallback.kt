/*
 * Finishes login once the member bind answers. A successful bind notifies backup, marks the
 * manager logged in, and clears the session's expired, refresh-expired and checking flags. It then
 * posts the success callback to the main thread and resets the stored account-delete-shown flag. A
 * refused bind or an error forces sign-out and reports failure.
 */
package com.torletro.videoaddesigner.credit

import android.preference.PreferenceManager
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import storage.ThreadUtils
import app.telrenor.DispatchTask

class UpdateAfterLoginCallback(private val creditManager: CreditManager, private val loginCallback: LoginCallback) :
    BindMemberCallBack {
    override fun onComplete(bindSuccess: Boolean) {
        if (bindSuccess) {
            creditManager.backupManager.dataChanged()
            creditManager.loggedIn.set(true)

            val sessionManager = creditManager.sessionManager
            sessionManager.expired.set(false)
            sessionManager.refreshExpired.set(false)
            sessionManager.checking.set(false)

            LogHelper.error("CreditManager", "[updateAfterLogin] bindMember success.")
            val signInSuccess = Runnable { loginCallback.onComplete(true) }
            ThreadUtils.postToMainThread(DispatchTask(25, creditManager, signInSuccess))

            PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext).apply {
                edit().putBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", false).apply()
            }
        } else {
            LogHelper.error("CreditManager", "[updateAfterLogin] bindMember / failed by server.")
            App.forceSignOut()
            // Unlike the success path, the failure result is delivered on the calling thread
            // rather than posted to the main thread.
            loginCallback.onComplete(false)
        }
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[Account][updateAfterLogin] bindMember / onError: $errorMsg.")
        App.forceSignOut()
        loginCallback.onError(errorMsg)
    }
}
