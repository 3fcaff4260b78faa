package com.torletro.videoaddesigner.shareable

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 呼叫 API 後的 callback，提供 query 與 failure 的簡單轉發給 ShareableCallBack
 * @param callback 負責實際 query 或 failure 的監聽器
 */
class ShareableQueryCallback2(val callback: ShareableManager.ShareableCallBack) : Callback{

    override fun onFailure(call: Call, e: IOException) {
        // The IOException is dropped, so the listener gets null. Nothing here switches threads.
        callback.onFailure(null)
        return
    }

    override fun onResponse(call: Call, response: Response) {
        val responseBody = try {
            response.body?.string()
        } catch (e: IOException) {
            callback.onFailure(null)
            return
        }
        // A missing body triggers no callback at all.
        if (null != responseBody) {
            callback.onQuery(responseBody)
        }
    }
}
