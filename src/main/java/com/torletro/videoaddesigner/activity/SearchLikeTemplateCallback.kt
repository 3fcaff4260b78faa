package com.torletro.videoaddesigner.activity

import androidx.preference.PreferenceManager
import app.log.LogHelper
import app.shareable.ShareableRealmCacheManager
import com.torletro.videoaddesigner.shareable.ResponseUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.templatexml.network.NetworkException

/**
 * The search screen's reply to a like of one template at a list position: the like is saved and
 * the count updated; a 401 asks the user to sign in, any other failure keeps the like locally and
 * asks the server for the real state (the same as UnlikeCallback does for an unlike).
 */
class SearchLikeTemplateCallback(
    private val fragment: ShareableSearchFragment,
    private val templateId: Long,
    private val liked: Boolean,
    private val position: Int,
    private val listener: ShareableTemplateAdapter.ShareableTemplateLikeListener
) : ShareableManager.ShareableCallBack {

    override fun onInit() {
        // no op
    }

    override fun onQuery(response: String) {
        ResponseUtils.validateResponse(response)
    }

    override fun onComplete(response: Any?) {
        LogHelper.debug(fragment.TAG, "server response like on templateId $templateId")
        val userAccount = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
            .getString("user_email", "")
        ShareableManager.saveLikeState(templateId, userAccount, liked)
        ShareableRealmCacheManager.updateLikeCount(position, templateId)
        ShareableManager.markLikeSynced(templateId, userAccount, liked)
    }

    override fun onFailure(exception: Exception?) {
        LogHelper.debug(fragment.TAG, "server response fail like on templateId $templateId, exception $exception")
        if (exception is NetworkException && exception.failCode == 401) {
            listener.onResponse(ShareableTemplateAdapter.ShareableTemplateLikeResponse(false, position - 1))
            ShareableManager.showSignInDialog(fragment.requireActivity(), fragment.formatLauncher)
            return
        }
        val userAccount = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
            .getString("user_email", "")
        ShareableManager.saveLikeState(templateId, userAccount, liked)
        ShareableManager.queryLikeState(templateId, !liked, ApiConfig(fragment, userAccount, listener))
    }
}
