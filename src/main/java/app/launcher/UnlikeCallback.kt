/*
 * Handles the server result of an unlike request for one template, in the same steps as the like
 * flow. onQuery validates the raw response. onComplete saves the like state under the template id
 * and stored email, refreshes the cached count for the position and marks the state as synced. On
 * failure, a 401 sends the listener a response built from false and position + 1 and then requests
 * sign-in.
 */
package app.launcher

import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.shareable.ResponseUtils
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import app.log.LogHelper
import app.shareable.ShareableRealmCacheManager

class UnlikeCallback(
    private val fragment: LauncherHomeTemplateFragment,
    private val templateId: Long,
    private val liked: Boolean,
    private val position: Int,
    private val listener: ShareableTemplateAdapter.ShareableTemplateLikeListener
) : ShareableManager.ShareableCallBack {

    override fun onInit() {
        // Intentionally empty
    }

    override fun onQuery(response: String) {
        ResponseUtils.validateResponse(response)
    }

    override fun onComplete(response: Any?) {
        LogHelper.debug(
            fragment.logTag,
            "server response unLike on templateId $templateId"
        )
        // A missing stored email becomes an empty string, and that value is used both to save the
        // state and to mark it synced.
        val email = PreferenceManager.getDefaultSharedPreferences(
            fragment.requireContext()
        ).getString("user_email", "")
        ShareableManager.saveLikeState(
            templateId,
            email,
            liked
        )
        ShareableRealmCacheManager.updateLikeCount(position, templateId)
        ShareableManager.markLikeSynced(
            templateId,
            email,
            liked
        )
    }

    override fun onFailure(exception: Exception?) {
        LogHelper.debug(
            fragment.logTag,
            "server response fail unLike on templateId $templateId, exception $exception"
        )
        // This branch returns before any local save, which other failures do.
        if (exception is NetworkException && exception.failCode == 401) {
            listener.onResponse(ShareableTemplateAdapter.ShareableTemplateLikeResponse(false, position + 1))
            ShareableManager.requestSignIn(fragment.requireActivity(), fragment.resultLauncher)
            return
        }
        val email = PreferenceManager.getDefaultSharedPreferences(
            fragment.requireContext()
        ).getString("user_email", "")
        // Other failures keep the state locally and retry through TemplateLikeSyncListener.
        ShareableManager.saveLikeState(
            templateId,
            email,
            liked
        )
        ShareableManager.syncLikeState(
            templateId,
            liked,
            TemplateLikeSyncListener(fragment, email, listener)
        )
    }
}
