/*
 * Copies the fetched user name, email and avatar into the credit manager. The optional completion
 * runs whether the fetch succeeds or fails, so whoever waits on it continues either way.
 */
package com.torletro.videoaddesigner.credit

import apirequest.ResponseInfo
import apirequest.UserInfo
import com.torletro.csemobile.CSEMobile
import com.torletro.cesar.glfxwrapper.GlfxUtils

class UserInfoFetchCallback(private val creditManager: CreditManager, private val completion: Runnable?) : CSEMobile.OnFetchUserInfo {
    override fun onFailure(e: Exception, resultCode: ResponseInfo.ResultCode) {
        // On failure the manager keeps its previous user fields.
        completion?.run()
        GlfxUtils.logError("[updateUserInfo] updateUserInfo failed:", e.message.toString(), "CreditManager")
    }

    override fun onSuccess(userInfo: UserInfo) {
        creditManager.userName = userInfo.userName
        creditManager.userEmail = userInfo.userEmail
        creditManager.userAvatar = userInfo.avatar
        completion?.run()
    }
}
