package com.torletro.videoaddesigner.shareable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 收到 template API 回應後，更新該 template 的狀態並轉達結果
 *
 * @param templateId 查詢的 template id
 * @param callback   交由原訂的呼叫的方法處理回呼結果
 */
class TemplateLikeCallback(val templateId: Long, val callback: ShareableManager.ShareableCallBack): Callback {

    /*----- Override -----*/
    override fun onFailure(call: Call, e: IOException) {
        // remove the failed id from favorite.
        FavoriteTemplateStore.remove(templateId.toString())
        // On a network failure the id is removed and the like status forced to false before the
        // listener is told.
        ShareableManager.updateLikeStatus(templateId, false)

        CoroutineScope(Dispatchers.Main).launch {
            callback.onFailure(IoFailureException(e))
        }
    }

    /**
     * The store entry is removed whatever the result; only a non-200 status resets the like
     * status. These updates run on the network thread and the listener on main.
     */
    override fun onResponse(call: Call, response: Response) {
        response.close()
        // remove the id regardless of the result.
        FavoriteTemplateStore.remove(templateId.toString())
        if (response.code == 200) {
            CoroutineScope(Dispatchers.Main).launch {
                callback.onComplete(null)
            }
        } else {
            ShareableManager.updateLikeStatus(templateId, false)
            CoroutineScope(Dispatchers.Main).launch {
                callback.onFailure(UnfavoriteFailException(response))
            }
        }
    }
}
