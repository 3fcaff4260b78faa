/*
 * Loads the text animation content list the same way the category list is loaded, with the same
 * etag header and the same 1 to 250 range. A 200 body is parsed, given its ETag header, saved as
 * JSON to contentCacheFile and copied into viewModel.contents; a 304 takes the list from
 * contentCache. contentsLiveData is set on the main thread afterwards, but not on other statuses
 * or on an exception.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

import android.net.Uri
import app.background.DomainConfig
import app.background.LocaleUtils
import app.textanimation.TextAnimationContentResponse
import com.google.gson.Gson
import java.io.PrintWriter
import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class FetchContentsAction(private val viewModel: TextAnimationViewModel) {

    suspend operator fun invoke() {
        val baseUri = Uri.parse(DomainConfig().serviceUrl + "Promeo_TitleAnimation/contents").buildUpon()
        baseUri.appendQueryParameter("lang",LocaleUtils.getLanguageCode())
        baseUri.appendQueryParameter("contentVer", "1.0")
        baseUri.appendQueryParameter("sindex", "1")
        baseUri.appendQueryParameter("eindex", "250")

        val request = Request.Builder()
            .url(baseUri.build().toString())
            .addHeader("If-None-Match", viewModel.etag)
            .build()

        try {
            val call = OkHttpClient().newCall(request)
            // execute() blocks the calling coroutine's thread until the response arrives.
            val response = call.execute()
            // A 304 or an error status is not read, so it is closed here.
            if (!response.isSuccessful) response.close()

            if (response.isSuccessful) {
                val json = response.body?.string()

                if (json != null) {
                    val gson = Gson()
                    val contentResponse: TextAnimationContentResponse =
                        gson.fromJson(json, TextAnimationContentResponse::class.java)
                    // eTag is set on the response before writing, so the cache file keeps it with
                    // the list.
                    contentResponse.eTag = response.header("ETag").toString()

                    val out = PrintWriter(TextAnimationViewModel.contentCacheFile, "UTF-8")
                    out.println(Gson().toJson(contentResponse))
                    out.flush()
                    out.close()

                    withContext(Dispatchers.Main) {
                        // categories is only a local name for viewModel.contents, so the clear and
                        // addAll change the shared list in place.
                        val categories = viewModel.contents
                        categories.clear()
                        categories.addAll(contentResponse.contentList)
                        viewModel.contentsLiveData.value = viewModel.contents
                    }
                }
            } else if (response.code == HTTP_NOT_MODIFIED) {
                // contentCache may have been read from contentCacheFile by fetchCategories just
                // before this call.
                val categoryResponse: TextAnimationContentResponse? = viewModel.contentCache
                withContext(Dispatchers.Main) {
                    if (categoryResponse != null) {
                        viewModel.contents.clear()
                        viewModel.contents.addAll(categoryResponse.contentList)
                    }
                    viewModel.contentsLiveData.value = viewModel.contents
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
