/*
 * Performs the same conditional fetch-and-cache cycle for UI translations, keyed by its own ETag
 * entry. Unlike the other lists, the rows are built inline from each item's guid and name. A 304,
 * an error status, a missing body or an exception all skip the table update. The map returned
 * always comes from loadUiTranslations(), so a successful fetch is seen only through the rows it
 * wrote.
 */
package app.quaverio.remote

import sytevo.ui.CommonUtils
import android.content.ContentValues
import app.background.DomainConfig
import app.background.LocaleUtils
import app.log.LogHelper
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioUITranslationCMSItem
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioUITranslationCMSResponse
import com.google.gson.Gson
import java.util.HashMap
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the UI translations from the CMS and refreshes the cached rows when the content changed.
 * Falls back to the cached map when the URL is invalid, the content is unchanged or the request fails.
 */
suspend fun QuaveRioCmsRepository.queryUiTranslationMap(): HashMap<String, String> {
    val baseUrl = CommonUtils.concatTwo(DomainConfig().serviceUrl, "I2V_UI_Translation/contents")
    // The result is null when the base URL is malformed, and in that case the cached map is
    // returned at once.
    val url = baseUrl.toHttpUrlOrNull()
    if (url == null) {
        LogHelper.debug("QuaveRioRemoteDataSource", "queryUITranslationMap: bad URL $baseUrl")
        return loadUiTranslations()
    }
    val queryParams = url.newBuilder()
        .addQueryParameter("sindex", "1")
        .addQueryParameter("eindex", "100")
        .addQueryParameter("lang", LocaleUtils.getLanguageCode())
        .addQueryParameter("contentVer", "1.0")
        .build()
    // This entry is separate from the AI model and inspiration tags, so each list is revalidated
    // on its own.
    val etag = getEtag("image_to_video_ui_translation_etag")
    val request = Request.Builder()
        .url(queryParams)
        .addHeader("If-None-Match", etag)
        .build()
    return try {
        // execute() blocks the calling thread, and use guarantees the response is closed on early
        // returns too.
        OkHttpClient.Builder().build().newCall(request).execute().use { response ->
            if (response.code == 304) {
                LogHelper.debug("QuaveRioRemoteDataSource", "queryUITranslationMap: 304 not modified, using cache")
                return loadUiTranslations()
            }
            // 304 is handled first because isSuccessful is false for it, so it would otherwise be
            // logged as an HTTP failure.
            if (!response.isSuccessful) {
                LogHelper.debug("QuaveRioRemoteDataSource", "queryUITranslationMap: HTTP ${response.code}, falling back to cache")
                return loadUiTranslations()
            }
            val json = response.body?.string() ?: return@use loadUiTranslations()
            val result = Gson().fromJson(json, GQuaveRioUITranslationCMSResponse::class.java)
            // The safe call covers a null result from Gson. A null or empty contentList leaves the
            // table and stored tag as they are.
            val list = result?.contentList ?: emptyList()
            if (list.isNotEmpty()) {
                // Replace the cached rows with the fresh content
                dao.database?.delete(
                    "QuaveRioUITranslationContract",
                    null,
                    null
                )
                for (item in list) {
                    // Each row stores only the guid and name columns taken from the CMS item.
                    val cv = ContentValues().apply {
                        put("guid", item.guid)
                        put("name", item.name)
                    }
                    dao.insert(
                        "QuaveRioUITranslationContract",
                        arrayOf(item.guid),
                        cv
                    )
                }
                // The new tag is stored only after all rows are inserted. If there is no ETag
                // header, an empty string is stored.
                saveEtag("image_to_video_ui_translation_etag", response.header("ETag") ?: "")
            }
            loadUiTranslations()
        }
    } catch (e: Exception) {
        // Any exception from the network, parsing or database ends here and returns the
        // translations already cached.
        LogHelper.error("QuaveRioRemoteDataSource", "queryUITranslationMap exception: ${e.message}")
        loadUiTranslations()
    }
}
