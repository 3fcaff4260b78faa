/*
 * Parses a like-status JSON response into ShareableTemplateInfo and reports two things to the
 * listener on the main thread: the like count and whether the current user has liked the template.
 * Only onQuery does any work. The other callbacks are empty, so failures never reach the listener.
 */
package com.torletro.videoaddesigner.shareable

import app.shareable.ShareableTemplateInfo
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 收到 API 回應後，轉成 ShareableTemplateInfo 物件並通知 listener
 *
 * @param listener 給 UI 使用的監聽器，提供查詢到的 ShareableTemplateInfo 物件做轉呼叫
 */
class LikeStatusQueryParser(val listener: ShareableManager.LikeStatusListener) : ShareableManager.ShareableCallBack{

    /*----- Override -----*/
    override fun onInit() {
    }

    override fun onQuery(response: String) {
        val singleResponse = getResponseJson(response)
        singleResponse?.run {
            CoroutineScope(Dispatchers.Main).launch {
                // Liked is decided by presence alone: any non-null myLike counts as liked,
                // whatever it contains.
                listener.onComplete(singleResponse.stats.likeCount, singleResponse.myLike != null)
            }
        }
    }

    override fun onFailure(e: Exception?) {
    }

    override fun onComplete(response: Any?) {
    }

    /*----- Private -----*/
    private fun getResponseJson(result: String?): ShareableTemplateInfo? = if (null != result) {
        // 把取得的 json 資料轉換為 ShareableTemplateInfo，解析失敗時回傳 null
        try {
            // Parse errors are caught below and turned into null, so onQuery silently drops
            // malformed responses.
            val ret = Gson().fromJson<ShareableTemplateInfo>(result, ShareableTemplateInfo::class.java)
            ret ?: null
        } catch (e: JsonIOException) {
            e.printStackTrace()
            null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    } else {
        null
    }
}
