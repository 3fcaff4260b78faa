package com.torletro.videoaddesigner.shareable

import java.io.IOException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * The server's answer to a favourite added: the id stays in the favourite store once the server
 * takes it (status 200); a refused or failed request takes it out again, and the caller hears it
 * on the main thread.
 */
internal class FavoriteAddCallback(
    private val id: Long,
    private val callback: ShareableManager.ShareableCallBack?
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        FavoriteTemplateStore.remove(id.toString())
        MainScope().launch { callback?.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 200) {
            MainScope().launch { callback?.onComplete(null) }
        } else {
            onFailure(call, IOException("favorite fail with code " + response.code))
        }
    }
}
