package app.launcher

import app.shareable.ShareableUserProfileMetadata
import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.shareable.ShareableManager

/**
 * The signed-in user's community profile arrived: the home page shows its avatar and keeps the
 * profile (UiActionRunnable 1) on the main thread. A reply that is not a profile changes nothing.
 */
class UserProfileCallback(private val fragment: LauncherHomeFragment) : ShareableManager.ShareableCallBack {

    override fun onInit() {}

    override fun onQuery(response: String?) {
        val profile = try {
            Gson().fromJson(response, ShareableUserProfileMetadata::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        App.runOnMainThread(UiActionRunnable(1, fragment, profile))
    }

    override fun onComplete(response: Any?) {}

    override fun onFailure(e: Exception?) {}
}
