/*
 * Acts on the sign-in page's login results for LoginActivity. A success hides the sign-in views
 * and stores the access token; then, if AuthTokenManager accepts the member token, it saves the
 * refresh token and binds the member id through CreditManager, whose callbacks are wrapped around
 * a LoginCallbackImpl. A network check gates every intercepted URL, and a failure only shows a
 * message.
 */
package com.torletro.videoaddesigner.activity

import android.text.TextUtils
import android.view.View
import com.torletro.csemobile.CSEMobile
import com.torletro.csemobile.util.SignPage
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.BindMemberUniqueIdCallback
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.UpdateAfterLoginCallback
import com.torletro.videoaddesigner.session.AuthTokenManager
import app.background.ActivityWindowHelper
import app.log.LogHelper

class LoginResultHandler(private val loginActivity: LoginActivity, private val cseMobile: CSEMobile) : SignPage.OnLogInCallback {
    override fun onSuccess(token: String, memberToken: String?, refreshToken: String?) {
        loginActivity.loginPending = false
        loginActivity.binding.progressBar.setVisibility(View.VISIBLE)
        loginActivity.binding.progressLayout.setVisibility(View.GONE)
        loginActivity.binding.innerBinding.root.setVisibility(View.GONE)
        loginActivity.binding.progressLayout.removeAllViews()
        // Both the member token and the refresh token must be non-empty; otherwise showLoginError
        // runs with the sign-in views already hidden.
        if (memberToken != null && refreshToken != null && !TextUtils.isEmpty(memberToken) && !TextUtils.isEmpty(refreshToken)) {
            cseMobile.accessToken = token
            // The access token is saved under an environment-specific key before the
            // AuthTokenManager check, so it stays stored even if the member token is rejected or
            // the check below throws.
            cseMobile.preferences.edit().putString(cseMobile.toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), cseMobile.accessToken).apply()
            val creditManager = CreditManager.getInstance()
            val callback = LoginCallbackImpl(loginActivity, cseMobile)
            val authManager = AuthTokenManager.instance
            val initialized = authManager.initialized
            // AuthTokenManager must already be initialised; otherwise control falls through to the
            // IllegalStateException.
            if (initialized.get()) {
                var updated = false
                if (authManager.isMemberTokenValid(memberToken)) {
                    authManager.refreshToken = refreshToken
                    LogHelper.debug("AuthTokenManager", "[updateLoginInfo] refreshToken updated")
                    authManager.prefs.edit().putString(AuthTokenManager.withEnvPrefix("prefKeyRefreshToken"), refreshToken).putString(AuthTokenManager.withEnvPrefix("prefKeyMemberId"), authManager.memberId).apply()
                    // The updating flag is cleared only after the new refresh token is set and
                    // queued for saving with the member id.
                    authManager.updating.set(false)
                    updated = true
                }
                if (!updated) {
                    LogHelper.error("CreditManager", "[updateAfterLogin] update MemberToken failed.")
                    // A rejected member token forces a sign-out and reports through callback,
                    // which shows LoginActivity's login error.
                    App.forceSignOut()
                    callback.onError("[updateAfterLogin] update MemberToken failed.")
                } else {
                    LogHelper.debug("CreditManager", "[RefreshToken] current refreshToken updated")
                    val lambdaCallback = UpdateAfterLoginCallback(creditManager, callback)
                    // The bind request gets callback wrapped in UpdateAfterLoginCallback and
                    // BindMemberUniqueIdCallback, so its outcome can reach LoginCallbackImpl.
                    creditManager.bindMemberUniqueId(BindMemberUniqueIdCallback(creditManager, lambdaCallback))
                }
                App.instance
                return
            }
            throw IllegalStateException("AuthTokenManager.init() must be called before this operation")
        } else {
            loginActivity.showLoginError()
        }
    }

    override fun onNetworkConntected(): Boolean {
        if (!App.hasInternetConnection()) {
            // Without internet this schedules retryLogin(100) and returns false, which makes
            // SignWebViewClient drop the URL it was handling.
            loginActivity.retryLogin(100)
            return false
        }
        return true
    }

    override fun onFailure(status: String?, logInUrl: String, e: Exception) {
        // Status, URL and exception are ignored; the user only sees a fixed message.
        ActivityWindowHelper.showMessage(loginActivity, "Log in failed.")
    }
}
