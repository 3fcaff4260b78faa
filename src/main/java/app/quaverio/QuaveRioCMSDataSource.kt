/*
 * Loads prompt styles grouped by the first tag of each item and keeps a JSON copy in shared
 * preferences. When offline with a readable copy, it returns that copy. Otherwise it makes a
 * blocking OkHttp request, and it reuses the copy when the ETag is unchanged. A fresh response is
 * grouped, flattened back into the cache and stored with its ETag. The call blocks on network I/O,
 * so it belongs off the main thread.
 */
package app.quaverio

import android.content.Context
import androidx.core.content.edit
import app.background.DomainConfig
import app.background.LocaleUtils
import app.data.QuaveRioPromptItem
import app.data.PromptStyleKey
import app.log.LogHelper
import util.PathUtils
import com.torletro.videoaddesigner.App

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import aiimage.server.AIImageManager
import com.torletro.cesar.glfxwrapper.GlfxUtils

class QuaveRioCMSDataSource {

    /**
     * Returns an insertion-ordered map. It is empty if the URL cannot be built, and it throws on a
     * non-success status.
     */
    fun fetchPromptStyles(): Map<PromptStyleKey, List<QuaveRioPromptItem>> {
        val categoryMap = linkedMapOf<PromptStyleKey, List<QuaveRioPromptItem>>()

        val sharedPref = App.instance.applicationContext.getSharedPreferences(
            "image_to_video_prompt_pref_key", Context.MODE_PRIVATE
        )
        val key = "image_to_video_prompt_pref_key"
        val data = sharedPref?.getString(key, "") ?: ""
        // An empty or corrupt cache gives null, which forces a network fetch even when offline.
        val cachedPrompts: List<QuaveRioPromptItem>? = if (data.isNotEmpty()) {
            val gson = Gson()
            try {
                gson.fromJson(data, object : TypeToken<List<QuaveRioPromptItem>>() {}.type)
            } catch (e: Exception) {
                GlfxUtils.logWithTag("Error deserializing JSON: ", e.message.toString(), AIImageManager.TAG)
                null
            }
        } else null

        if (!App.hasInternetConnection() && cachedPrompts != null) {
            // Cached items lose their grouping: the whole list sits under one default-constructed
            // key.
            categoryMap[PromptStyleKey()] = cachedPrompts
            return categoryMap
        }

        val baseUrl = DomainConfig().serviceUrl
        val path = "$baseUrl/TTV_Inspiration/contents"
        val url = path.toHttpUrlOrNull()

        // Requests contents 1 to 100 in the device language, at content version 1.0.
        url?.newBuilder()?.apply {
            addQueryParameter("sindex", "1")
            addQueryParameter("eindex", "100")
            addQueryParameter("lang", LocaleUtils.getLanguageCode())
            addQueryParameter("contentVer", "1.0")
        }?.build()?.let {
            val request = Request.Builder().url(it).build()
            val okHttpClient = OkHttpClient()
            val response = okHttpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception("Url error: $path")
            }

            // A missing header becomes the string "null" through toString(), so two responses
            // without an ETag compare equal here.
            val etag = response.header("ETag").toString()

            // Reuse the cached prompts when the server content is unchanged
            if (cachedPrompts != null) {
                val lastEtag = App.instance.applicationContext.getSharedPreferences("image_to_video_prompt_etag", Context.MODE_PRIVATE)?.getString("image_to_video_prompt_etag", "") ?: ""
                if(lastEtag==etag) {
                    response.close()
                    categoryMap[PromptStyleKey()] = cachedPrompts
                    return categoryMap
                }
            }

            // Reading the body consumes the response. A null list is treated as empty, so an empty
            // cache and the new ETag are still saved.
            val body = response.body?.string()
            val listResponse = PathUtils.fromJson(TtvInspirationContentList::class.java, body)?.contentList

            listResponse.orEmpty().forEach { item ->
                val tag = item.tags?.firstOrNull()
                val category = tag?.id
                val primaryName = tag?.title
                val secondaryName = tag?.name
                val sortOrder = tag?.sortOrder

                // Items lacking a first tag, or any of its four fields, are dropped. For example,
                // two items with equal keys share one list in response order, and the key's first
                // appearance fixes its position in the map.
                if (category != null && primaryName != null && secondaryName != null && sortOrder != null) {
                    val key = PromptStyleKey(category, primaryName, secondaryName, sortOrder)
                    val prompt = QuaveRioPromptItem(
                        item.guid, category, item.name, item.prompt,
                        item.BGMidList, item.thumbnail, item.animatedThumbnail
                    )

                    val updatedList = categoryMap[key]?.toMutableList() ?: mutableListOf()
                    updatedList.add(prompt)
                    categoryMap[key] = updatedList
                }
            }

            val gson = Gson()
            // Only the flat item list is cached, so the key titles and sort orders are not stored.
            val promptList = categoryMap.values.flatten()
            val json = gson.toJson(promptList)
            App.instance.applicationContext.getSharedPreferences(
                "image_to_video_prompt_pref_key", Context.MODE_PRIVATE
            )?.edit {
                putString("image_to_video_prompt_pref_key", json)
            }

            App.instance.applicationContext.getSharedPreferences(
                "image_to_video_prompt_etag", Context.MODE_PRIVATE
            )?.edit {
                putString("image_to_video_prompt_etag", etag)
            }
            LogHelper.debug(AIImageManager.TAG, "[ITV][QuaveRioCMSDataSource] PromptStyleList saved")
            return categoryMap
        } ?: LogHelper.debug("QuaveRioCMSDataSource", "Url error: $path")
        return emptyMap()
    }

    companion object
}
