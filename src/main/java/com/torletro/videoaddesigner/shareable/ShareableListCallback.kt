/*
 * Relays the result of an OkHttp call to the callback on the main thread. Notifier objects handle
 * a network error or a 200. Any other status becomes onFailure with an UnlikeFailException, after
 * which ShareableManager's semaphore is released.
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
 * 收到 API 回應後，透過 coroutine 通知 UI 結果
 *
 * @param callback 給 UI 使用的監聽器
 */

class ShareableListCallback(val callback: ShareableManager.ShareableCallBack): Callback {

    /*----- Override -----*/
    override fun onFailure(call: Call, e: IOException) {
        CoroutineScope(Dispatchers.Main).launch(block = FailureReleaseNotifier(callback, e, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
        if (response.code == 200) {
            CoroutineScope(Dispatchers.Main).launch(block = CompleteReleaseNotifier(callback, null) as suspend CoroutineScope.() -> Unit)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                callback.onFailure(UnlikeFailException(response))
                // Released only after onFailure returns, in the same main-thread coroutine.
                ShareableManager.semaphore.release()
            }
        }
    }

}
