/*
 * Forwards a like or unlike tap on a shared template to ShareableManager. The callback carries the
 * template id, the new like state, the list index and the adapter's listener back to the owning
 * fragment. Action 0 serves ShareableSearchFragment with this package's callbacks. Any other
 * number serves LauncherHomeTemplateFragment with the launcher package's callbacks.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

import app.launcher.LauncherHomeTemplateFragment

class ShareableLikeHandler(val owner: ViewDestroyingFragment,
    val actionId: Int
) : Function4<
    @ParameterName(name = "id") Long,
    @ParameterName(name = "like") Boolean,
    @ParameterName(name = "index") Int,
    @ParameterName(name = "likeListener") ShareableTemplateAdapter.ShareableTemplateLikeListener, Unit> {

    override fun invoke(templateId: Long, like: Boolean, index: Int, likeListener: ShareableTemplateAdapter.ShareableTemplateLikeListener) {
        owner.let {
            when (actionId) {
                0 -> {
                    // The owner is cast according to the action number, so the number given at
                    // construction must match the fragment's type or the cast throws
                    // ClassCastException.
                    it as ShareableSearchFragment
                    if (like) {
                        ShareableManager.likeTemplate(templateId, SearchLikeTemplateCallback(it, templateId, like, index, likeListener))
                    } else {
                        ShareableManager.unlikeTemplate(templateId, UnlikeCallback(it, templateId, like, index, likeListener))
                    }
                }
                else -> {
                    it as LauncherHomeTemplateFragment
                    if (like) {
                        ShareableManager.likeTemplate(templateId, app.launcher.LikeCallback(it, templateId, like, index, likeListener, ))
                    } else {
                        ShareableManager.unlikeTemplate(templateId, app.launcher.UnlikeCallback(it, templateId, like, index, likeListener, ))
                    }
                }
            }
        }
    }
}
