package handlers

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.shareable.ShareableTemplateInfo
import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ShareableSearchFragment
import com.torletro.videoaddesigner.shareable.ShareableManager

/**
 * The search screen hears that a template it opened was closed: the template (resultHolder) is
 * fetched again so its card shows the likes and favorites changed there. Nothing is fetched when
 * no template was opened.
 */
class ActivityResultHandler(
    private val fragment: ShareableSearchFragment,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val template = fragment.resultHolder ?: return
        ShareableManager.fetchTemplate(template.id, object : ShareableManager.ShareableCallBack {
            override fun onInit() {
            }

            override fun onQuery(response: String) {
                val info = Gson().fromJson(response, ShareableTemplateInfo::class.java) ?: return
                App.runOnMainThread {
                    if (fragment.isAdded) fragment.templateAdapter.updateTemplate(info)
                }
            }

            override fun onFailure(e: Exception?) {
            }

            override fun onComplete(response: Any?) {
            }
        })
    }
}
