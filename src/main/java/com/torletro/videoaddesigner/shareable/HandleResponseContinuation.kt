/*
 * Consumes a finished OkHttp response for one category while holding the same mutex as
 * cancelRequest, so the two never interleave. The category leaves loadingCategoryIds first, and a
 * 401 closes the response and reports failure. Otherwise the body is parsed with Gson and the
 * category id is posted. A TemplateFetchCoroutine is then launched in viewModelScope, and the raw
 * JSON is cached.
 */
package com.torletro.videoaddesigner.shareable

import androidx.lifecycle.viewModelScope
import app.background.CrashReporter
import com.google.gson.Gson
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import okhttp3.Response
import app.shareable.ShareableRealmCacheManager
import app.shareable.ShareableTemplateResponse
import app.shareable.TemplateFetchCoroutine

suspend fun ShareableTemplateViewModel.handleResponse(
    categoryId: Long,
    response: Response,
    listener: ShareableManager.ShareableCallBack?
): Unit = ShareableTemplateViewModel.mutex.withLock {
    loadingCategoryIds.remove(categoryId)
    if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
        response.close()
        listener?.onFailure(null)
        return@withLock
    }

    try {
        val body = response.body?.string()
        body?.let {
            val templateResponse: ShareableTemplateResponse =
                Gson().fromJson(body, ShareableTemplateResponse::class.java)
            categoriesLiveData.postValue(categoryId)
            viewModelScope.launch {
                TemplateFetchCoroutine(templateResponse, this@handleResponse, categoryId).run()
            }
            // Caching needs a non-null, non-empty templateList; the fetch coroutine above is
            // launched either way.
            if (templateResponse.templateList != null && templateResponse.templateList.isNotEmpty()) {
                ShareableRealmCacheManager.addToCache(categoryId, it)
            }
        }
        // Reached even when the body is null, so onComplete can fire with nothing parsed.
        listener?.onComplete(categoryId)
    } catch (t: Exception) {
        CrashReporter.recordException(t)
        // Any parse or processing exception posts an empty template list for the category before
        // failure is reported.
        templatesLiveData.postValue(Pair(categoryId, mutableListOf()))
        listener?.onFailure(null)
    }
}
