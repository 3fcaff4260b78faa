/*
 * Handles the fetched user profile after login: on success it stores the display name and email in
 * default shared preferences and sends a cl_login member event; on failure it only logs.
 */
package com.torletro.videoaddesigner.activity

import app.analytics.events.AnalyticsEventBase
import app.analytics.events.MemberEvent
import androidx.preference.PreferenceManager
import apirequest.ResponseInfo
import apirequest.UserInfo
import com.torletro.csemobile.CSEMobile
import com.torletro.videoaddesigner.App
import app.log.LogHelper

internal class UserInfoCallback : CSEMobile.OnFetchUserInfo {
    override fun onSuccess(userInfo: UserInfo?) {
        // A null userInfo is ignored, so nothing is saved and no event is sent.
        if (userInfo != null) {
            PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).edit().putString("user_account", userInfo.displayName).putString("user_email", userInfo.userEmail).apply()
            val userId = userInfo.userId
            val event: AnalyticsEventBase = MemberEvent("cl_login", userId)
            // The event is sent only when it has a sender; otherwise it is dropped without notice.
            if (event.sender != null) {
                event.send()
            }
        }
    }

    override fun onFailure(e: Exception?, resultCode: ResponseInfo.ResultCode?) {
        LogHelper.debug("LoginActivity", "fetchUserInfo onFailure: $e, resultCode: $resultCode")
    }
}
