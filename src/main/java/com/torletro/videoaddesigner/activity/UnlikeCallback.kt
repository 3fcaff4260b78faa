/*
 * Handles the server's answer to an unlike request for one template at one list position. Success
 * updates the local like state, the cached like count and the saved state; failure either asks the
 * user to sign in on 401 or updates local state and queries the server for the real like state.
 */
package com.torletro.videoaddesigner.activity

import androidx.preference.PreferenceManager
import app.shareable.ShareableRealmCacheManager
import com.torletro.videoaddesigner.shareable.ResponseUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import app.log.LogHelper

class UnlikeCallback(
    private val fragment: ShareableSearchFragment,
    private val templateId: Long,
    private val isUnlike: Boolean,
    private val position: Int,
    private val listener: ShareableTemplateAdapter.ShareableTemplateLikeListener
) : ShareableManager.ShareableCallBack {

    override fun onInit() {
        // no op
    }

    override fun onComplete(data: Any?) {
        // The user account comes from the "user_email" preference and is "" when it was never set.
        LogHelper.debug(fragment.TAG, "server response unLike on templateId $templateId")
        val userAccount = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
            .getString("user_email", "")
        ShareableManager.updateLocalLikeState(templateId, userAccount, isUnlike)
        ShareableRealmCacheManager.updateLikeCount(
            position,
            templateId
        )
        ShareableManager.saveLikeState(
            templateId,
            userAccount,
            isUnlike
        )
    }

    override fun onFailure(exception: Exception?) {
        LogHelper.debug(fragment.TAG, "server response fail unLike on templateId $templateId" + ", exception $exception")

        // A 401 reports the like as unchanged to the listener at position + 1, shows the sign-in
        // dialog and returns without changing any local state.
        if (exception is NetworkException && exception.failCode == 401) {
            listener.onResponse(
                ShareableTemplateAdapter.ShareableTemplateLikeResponse(
                    false,
                    position + 1
                )
            )
            val activity = fragment.requireActivity()
            ShareableManager.showSignInDialog(activity, fragment.formatLauncher)
            return
        }

        val userAccount = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
            .getString("user_email", "")
        // Other failures still apply the local state, then query the server so the listener gets
        // the actual state.
        ShareableManager.updateLocalLikeState(templateId, userAccount, isUnlike)
        ShareableManager.queryLikeState(
            templateId,
            isUnlike,
            ApiConfig(fragment, userAccount, listener)
        )
    }

    override fun onQuery(jsonDoc: String?) {
        // A null document is passed on as an empty string.
        ResponseUtils.validateResponse(jsonDoc.orEmpty())
    }
}
