/*
 * Sends a conditional GET using the stored ETag. On a fresh, non-empty response it rewrites the
 * QuaveRioAIModelContract table and then saves the new tag. Every return path ends in
 * loadAiModels(), so callers always get rows read back from the local table, never the parsed
 * response itself.
 */
package app.quaverio.remote

import app.data.QuaveRioAIModelAdapterItemData
import sytevo.ui.CommonUtils
import app.background.DomainConfig
import app.background.LocaleUtils
import app.quaverio.db.QuaveRioAIModelContract
import app.log.LogHelper
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioAIModelCMSItem
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioAIModelCMSResponse
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the AI model list from the CMS and refreshes the cached rows when the content changed.
 * Falls back to the cached list when the URL is invalid, the content is unchanged or the request fails.
 */
suspend fun QuaveRioCmsRepository.queryAiModelList(): List<QuaveRioAIModelAdapterItemData> {
    val baseUrl = CommonUtils.concatTwo(DomainConfig().serviceUrl, "I2V_3rd_Party_AI_Model/contents")
    // toHttpUrlOrNull gives null for a malformed string, such as a serviceUrl without a scheme,
    // and then no request is sent.
    val url = baseUrl.toHttpUrlOrNull()
    if (url == null) {
        LogHelper.debug("QuaveRioRemoteDataSource", "queryAIModelList: bad URL $baseUrl")
        return loadAiModels()
    }
    val queryParams = url.newBuilder()
        .addQueryParameter("sindex", "1")
        .addQueryParameter("eindex", "100")
        .addQueryParameter("lang", LocaleUtils.getLanguageCode())
        .addQueryParameter("contentVer", "1.0")
        .build()
    // The key read here must match the one written below, or every call downloads the full list
    // again.
    val etag = getEtag("image_to_video_ai_model_etag")
    val request = Request.Builder()
        .url(queryParams)
        .addHeader("If-None-Match", etag)
        .build()
    return try {
        // execute() blocks the calling thread until a response arrives. use closes the response on
        // every exit, including the non-local returns below.
        OkHttpClient.Builder().build().newCall(request).execute().use { response ->
            if (response.code == 304) {
                LogHelper.debug("QuaveRioRemoteDataSource", "queryAIModelList: 304 not modified, using cache")
                return loadAiModels()
            }
            // This check comes after the 304 case because isSuccessful covers only 200..299, so a
            // 304 would otherwise be logged as a failure.
            if (!response.isSuccessful) {
                LogHelper.debug("QuaveRioRemoteDataSource", "queryAIModelList: HTTP ${response.code}, falling back to cache")
                return loadAiModels()
            }
            val json = response.body?.string() ?: return@use loadAiModels()
            val result = Gson().fromJson(json, GQuaveRioAIModelCMSResponse::class.java)
            // A null parse result or an empty contentList leaves both the table and the stored
            // ETag untouched, so the next call resends the old tag.
            val list = result?.contentList ?: emptyList()
            if (list.isNotEmpty()) {
                // Replace the cached rows with the fresh content
                dao.database?.delete(
                    "QuaveRioAIModelContract",
                    null,
                    null
                )
                for (item in list) {
                    dao.insert(
                        "QuaveRioAIModelContract",
                        arrayOf(item.guid),
                        QuaveRioAIModelContract.toContentValues(item)
                    )
                }
                // If the response has no ETag header, an empty string is stored.
                saveEtag("image_to_video_ai_model_etag", response.header("ETag") ?: "")
            }
            loadAiModels()
        }
    } catch (e: Exception) {
        // Network, Gson and database exceptions all end here, and the already cached rows are
        // returned.
        LogHelper.error("QuaveRioRemoteDataSource", "queryAIModelList exception: ${e.message}")
        loadAiModels()
    }
}
