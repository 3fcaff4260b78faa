/*
 * Routes each outcome of one category's template request onto the IO dispatcher in viewModelScope.
 * Transport failures go to cancelRequest, and any response, error codes included, goes to
 * handleResponse.
 */
package com.torletro.videoaddesigner.shareable

import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ShareableResponseCallback(
    val viewModel: ShareableTemplateViewModel,
    val categoryId: Long,
    val listener: ShareableManager.ShareableCallBack?
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.cancelRequest(categoryId, listener)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.handleResponse(categoryId, response, listener)
        }
    }
}
