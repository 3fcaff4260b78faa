/*
 * Finishes a request keyed by a template id. That id's entry is removed from FavoriteTemplateStore
 * on every outcome, and the optional callback is invoked through a new MainScope.
 */
package com.torletro.videoaddesigner.shareable

import java.io.IOException
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ShareableRequestCallback(
    private val id: Long,
    private val callback: ShareableManager.ShareableCallBack?
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        FavoriteTemplateStore.remove(id.toString())
        ShareableManager.markRequestFinished(id, true)
        kotlinx.coroutines.MainScope().launch {
            callback?.onFailure(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
        FavoriteTemplateStore.remove(id.toString())
        // Only status 200 counts as success and skips markRequestFinished. Network failures and
        // any other status call it with true before reporting onFailure.
        if (response.code == 200) {
            kotlinx.coroutines.MainScope().launch {
                callback?.onComplete(null)
            }
        } else {
            ShareableManager.markRequestFinished(id, true)
            kotlinx.coroutines.MainScope().launch {
                callback?.onFailure(null)
            }
        }
    }
}
