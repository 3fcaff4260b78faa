package com.torletro.videoaddesigner.activity

import app.shareable.ShareableTemplateInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reconciles a like that failed on the search screen: the server's template detail gives the
 * real like state of [userAccount] and the like count, which are saved and handed to [listener]
 * on the main thread. Detail that does not parse is dropped.
 */
class ApiConfig(
    private val fragment: ShareableSearchFragment,
    private val userAccount: String?,
    private val listener: ShareableTemplateAdapter.ShareableTemplateLikeListener
) : ShareableManager.ShareableCallBack {

    override fun onInit() {
    }

    override fun onQuery(response: String) {
        val info = try {
            Gson().fromJson(response, ShareableTemplateInfo::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: return
        val liked = info.myLike != null
        ShareableManager.saveLikeState(info.id, userAccount, liked)
        CoroutineScope(Dispatchers.Main).launch {
            if (fragment.isAdded) {
                listener.onResponse(ShareableTemplateAdapter.ShareableTemplateLikeResponse(liked, info.stats.likeCount))
            }
        }
    }

    override fun onFailure(exception: Exception?) {
    }

    override fun onComplete(response: Any?) {
    }
}
