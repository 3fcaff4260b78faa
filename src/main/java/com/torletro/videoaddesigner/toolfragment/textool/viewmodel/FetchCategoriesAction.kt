/*
 * Requests the text animation category list over HTTP, sending the view model's etag so the server
 * can answer 304. A fresh body is parsed, stamped with its ETag header, written to
 * TextAnimationViewModel.categoryCacheFile and copied into viewModel.categories; a 304 refills
 * that list from categoryCache instead. Either way categoriesLiveData is then set on the main
 * thread.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

import android.net.Uri
import app.background.DomainConfig
import app.background.LocaleUtils
import app.textanimation.TextAnimationCategoryResponse
import com.google.gson.Gson
import java.io.PrintWriter
import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class FetchCategoriesAction(private val viewModel: TextAnimationViewModel) {

    /**
     * The OkHttp call blocks, so this must run off the main thread; the list refill and the
     * LiveData updates switch to Main.
     */
    suspend operator fun invoke(){
        // Asks for entries 1 through 250 in the device language, in a single request.
        val baseUri = Uri.parse(DomainConfig().getServiceUrl() + "Promeo_TitleAnimation/categories").buildUpon()
        baseUri.appendQueryParameter("lang", LocaleUtils.getLanguageCode())
        baseUri.appendQueryParameter("contentVer", "1.0")
        baseUri.appendQueryParameter("sindex", "1")
        baseUri.appendQueryParameter("eindex", "250")

        // If-None-Match carries viewModel.etag, which this class reads but never updates.
        val request = Request.Builder()
                .url(baseUri.build().toString())
                .addHeader("If-None-Match", viewModel.etag)
                .build()

        try {
            val call = OkHttpClient().newCall(request)
            val response = call.execute()
            // A 304 or an error status is not read, so it is closed here.
            if (!response.isSuccessful) response.close()

            if (response.isSuccessful) {
                val json = response.body?.string()

                if (json != null) {
                    val gson = Gson()
                    val categoryResponse: TextAnimationCategoryResponse = gson.fromJson(json, TextAnimationCategoryResponse::class.java)
                    // A missing ETag header becomes the text "null" through toString().
                    categoryResponse.setETag(response.header("ETag").toString())

                    // The whole parsed response, ETag included, overwrites the cache file as one
                    // JSON line.
                    val out = PrintWriter(TextAnimationViewModel.categoryCacheFile, "UTF-8")
                    out.println(Gson().toJson(categoryResponse))
                    out.flush()
                    out.close()

                    withContext(Dispatchers.Main) {
                        viewModel.categories.clear()
                        viewModel.categories.addAll(categoryResponse.getCategoryList())
                        viewModel.categoriesLiveData.value = viewModel.categories
                    }
                }
            } else if (response.code == HTTP_NOT_MODIFIED) {
                // When categoryCache is null the list is left as is but still re-posted, so
                // observers get its current contents.
                val categoryResponse: TextAnimationCategoryResponse? = viewModel.categoryCache
                withContext(Dispatchers.Main) {
                    if (categoryResponse != null) {
                        viewModel.categories.clear()
                        viewModel.categories.addAll(categoryResponse.getCategoryList())
                    }
                    viewModel.categoriesLiveData.value = viewModel.categories
                }
            }
        } catch (e: Exception) {
            // Network, parse and file errors are only printed; no LiveData is set, so observers
            // hear nothing for that call.
            e.printStackTrace()
        }
    }
}
