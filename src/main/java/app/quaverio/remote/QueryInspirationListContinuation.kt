/*
 * Queries the inspiration contents with the locale language code and an If-None-Match header taken
 * from the stored tag. When the server sends a new, non-empty list, it clears
 * QuaveRioInspirationContract, inserts each item, and only then records the response ETag.
 * Whichever branch runs, the value returned comes from loadInspirations(), so the result always
 * reflects the local table.
 */
package app.quaverio.remote

import app.data.QuaveRioInspirationAdapterItemData
import sytevo.ui.CommonUtils
import app.background.DomainConfig
import app.background.LocaleUtils
import app.quaverio.db.QuaveRioInspirationTable
import app.log.LogHelper
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioInspirationCMSItem
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioInspirationCMSResponse
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the inspiration list from the CMS and refreshes the cached rows when the content changed.
 * Falls back to the cached list when the URL is invalid, the content is unchanged or the request fails.
 */
suspend fun QuaveRioCmsRepository.queryInspirationList(): List<QuaveRioInspirationAdapterItemData> {
    val baseUrl = CommonUtils.concatTwo(DomainConfig().serviceUrl, "I2V_Inspiration/contents")
    // If the concatenated URL cannot be parsed, the method returns the cache without any network
    // call.
    val url = baseUrl.toHttpUrlOrNull()
    if (url == null) {
        LogHelper.debug("QuaveRioRemoteDataSource", "queryInspirationList: bad URL $baseUrl")
        return loadInspirations()
    }
    val queryParams = url.newBuilder()
        .addQueryParameter("sindex", "1")
        .addQueryParameter("eindex", "100")
        .addQueryParameter("lang", LocaleUtils.getLanguageCode())
        .addQueryParameter("contentVer", "1.0")
        .build()
    // This stored tag lets the server answer 304 Not Modified when the inspirations have not
    // changed since the last save.
    val etag = getEtag("image_to_video_inspiration_etag")
    val request = Request.Builder()
        .url(queryParams)
        .addHeader("If-None-Match", etag)
        .build()
    return try {
        // The inline use lambda lets return leave the whole function while still closing the
        // response.
        OkHttpClient.Builder().build().newCall(request).execute().use { response ->
            if (response.code == 304) {
                LogHelper.debug("QuaveRioRemoteDataSource", "queryInspirationList: 304 not modified, using cache")
                return loadInspirations()
            }
            // Any status outside 200..299 other than 304, for example 500, is treated as a failure
            // and falls back to the cache.
            if (!response.isSuccessful) {
                LogHelper.debug("QuaveRioRemoteDataSource", "queryInspirationList: HTTP ${response.code}, falling back to cache")
                return loadInspirations()
            }
            // return@use hands the cached list to use, and it becomes the value of the try
            // expression.
            val json = response.body?.string() ?: return@use loadInspirations()
            val result = Gson().fromJson(json, GQuaveRioInspirationCMSResponse::class.java)
            // If the list is empty, nothing is deleted and the ETag is not updated, which keeps
            // the existing cache in place.
            val list = result?.contentList ?: emptyList()
            if (list.isNotEmpty()) {
                // Replace the cached rows with the fresh content
                dao.database?.delete(
                    "QuaveRioInspirationContract",
                    null,
                    null
                )
                for (item in list) {
                    dao.insert(
                        "QuaveRioInspirationContract",
                        arrayOf(item.guid),
                        QuaveRioInspirationTable.toContentValues(item)
                    )
                }
                // The tag is saved only after the loop has inserted every item. A missing header
                // is saved as an empty string.
                saveEtag("image_to_video_inspiration_etag", response.header("ETag") ?: "")
            }
            loadInspirations()
        }
    } catch (e: Exception) {
        // Exceptions from the request, JSON parsing or the table writes all return the cached
        // inspirations.
        LogHelper.error("QuaveRioRemoteDataSource", "queryInspirationList exception: ${e.message}")
        loadInspirations()
    }
}
