/*
 * Receives the server result of a like request for one template. onQuery validates the raw
 * response first. onComplete saves the like state under the template id and the stored user email,
 * updates the cached like count for the position, then marks the like as synced. A 401 failure
 * sends the listener a response built from false and position - 1 and asks the user to sign in.
 * Any other failure still saves the state locally and passes a retry to syncLikeState with a
 * TemplateLikeSyncListener.
 */
package app.launcher

import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.shareable.ResponseUtils
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import app.log.LogHelper
import app.shareable.ShareableRealmCacheManager

class LikeCallback(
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
            "server response like on templateId $templateId"
        )
        // The email is an empty string when no user email is stored.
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
            "server response fail like on templateId $templateId, exception $exception"
        )
        // Returns early, so an unauthorized failure saves no local like state.
        if (exception is NetworkException && exception.failCode == 401) {
            listener.onResponse(ShareableTemplateAdapter.ShareableTemplateLikeResponse(false, position - 1))
            ShareableManager.requestSignIn(fragment.requireActivity(), fragment.resultLauncher)
            return
        }
        val email = PreferenceManager.getDefaultSharedPreferences(
            fragment.requireContext()
        ).getString("user_email", "")
        ShareableManager.saveLikeState(
            templateId,
            email,
            liked
        )
        ShareableManager.syncLikeState(
            templateId, liked, TemplateLikeSyncListener(fragment, email, listener)
        )
    }
}
