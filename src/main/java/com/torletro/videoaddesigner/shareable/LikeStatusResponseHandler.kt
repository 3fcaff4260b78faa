/*
 * Reads an OkHttp response and sets the analytics user type from the internalUser flag in the
 * body. It then hands the raw body to the wrapped callback's onQuery. A 401 or a network error
 * goes to onFailure with a null exception instead.
 */
package com.torletro.videoaddesigner.shareable

import app.analytics2.AnalyticsTracker
import app.shareable.ShareableUserProfileMetadata
import util.PathUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 呼叫 API 後的 callback，依使用者資料更新使用者類型，並把 API 傳來的結果轉達給原訂的 callback
 *
 * @param callback 給 UI 使用的監聽器，提供查詢到的結果做轉呼叫
 */
class LikeStatusResponseHandler(val callback: ShareableManager.ShareableCallBack) : Callback{

    /*----- Override -----*/
    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(null)
    }

    override fun onResponse(call: Call, response: Response) {
        if(response.code == 401){
            response.close()
            AnalyticsTracker.userType = AnalyticsTracker.UserType.UNKNOWN
            callback.onFailure(null)
            return
        }

        // string() consumes the body, so the same text is reused for both the metadata parse and
        // onQuery; a null body calls neither callback.
        val result = response.body?.string()
        result?.run {
            val meta = PathUtils.fromJson(ShareableUserProfileMetadata::class.java, result)
            if(meta != null && meta.internalUser){
                AnalyticsTracker.userType = AnalyticsTracker.UserType.INTERNAL
            }else if(meta != null && !meta.internalUser) {
                AnalyticsTracker.userType = AnalyticsTracker.UserType.OUTSIDER
            }

            callback.onQuery(result)
        }
    }
}
