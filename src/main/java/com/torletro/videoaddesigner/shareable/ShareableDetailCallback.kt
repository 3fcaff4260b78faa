/*
 * Turns the result of an OkHttp call into callbacks on the main thread. Notifier objects handle a
 * network error and a 200. Any other status goes to onFailure with a LikeFailException, and then
 * the shared semaphore in ShareableManager is released.
 */
package com.torletro.videoaddesigner.shareable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 收到 API 回應後，透過 coroutine 將結果轉達給 callback
 *
 * @param callback 給 UI 使用的監聽器，轉達呼叫 API 的結果
 */
class ShareableDetailCallback(val callback: ShareableManager.ShareableCallBack) : Callback {

    /*----- Override -----*/
    override fun onFailure(call: Call, e: IOException) {
        CoroutineScope(Dispatchers.Main).launch(block = IoFailureReleaseNotifier(callback, e, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is never read; only the status code matters, and it stays readable after close.
        response.close()
        if (response.code == 200) {
            CoroutineScope(Dispatchers.Main).launch(block = CompleteReleaseNotifier2(callback, null) as suspend CoroutineScope.() -> Unit)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                callback.onFailure(LikeFailException(response))
                ShareableManager.semaphore.release()
            }
        }
    }

}
