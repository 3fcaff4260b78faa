/*
 * Fetches the background style catalogue over HTTP and groups it by category. It builds the
 * contents URL with paging, language and version query parameters, runs a blocking OkHttp call,
 * and parses the body as a FontContentList. Each content entry is keyed by a StyleCategory built
 * from its first category. Because execute() blocks, callers must run this off the Android main
 * thread.
 */
package app.dorvarix

import dorvarix.model.StyleCategory
import dorvarix.model.StyleItem
import app.background.DomainConfig
import app.background.LocaleUtils
import app.log.LogHelper
import sytevo.ui.CommonUtils
import com.torletro.videoaddesigner.templatexml.network.FontContentList
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import util.PathUtils

class StyleDataSource {

    fun loadStyles(): Map<StyleCategory, List<StyleItem>> {
        val domain = DomainConfig().getServiceUrl()
        val url = CommonUtils.concatTwo(domain, "AIProductBG_Style/contents")
        val httpUrl = url.toHttpUrlOrNull()?.newBuilder()?.apply {
            addQueryParameter("sindex", "1")
            addQueryParameter("eindex", "250")
            addQueryParameter("lang", LocaleUtils.getLanguageCode())
            addQueryParameter("contentVer", "1.0")
        }?.build()
        // A malformed base URL is only logged and yields an empty map, whereas an HTTP failure
        // below throws.
        if (httpUrl == null) {
            LogHelper.debug(TAG, "Url error: $url")
            return emptyMap()
        }

        // Get the styles
        val request = Request.Builder().url(httpUrl).build()
        // On failure the response is closed here; on success, reading the body with string()
        // consumes it.
        val response = OkHttpClient().newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw Exception("Url error: $url")
        }

        // Parse the styles
        val styleMap = mutableMapOf<StyleCategory, MutableList<StyleItem>>()
        val json = response.body?.string()
        PathUtils.fromJson(FontContentList::class.java, json)
            ?.contentList?.forEach { content ->
                val categoryId = content.categories?.firstOrNull()?.id
                val categoryGuid = content.categories?.firstOrNull()?.guid
                val categoryName = content.categories?.firstOrNull()?.name
                val categoryOrder = content.categories?.firstOrNull()?.order
                // Entries missing any of the first category's four fields are skipped instead of
                // failing the whole load.
                if (categoryId == null || categoryGuid == null ||
                    categoryName == null || categoryOrder == null
                ) return@forEach

                val category = StyleCategory(
                    categoryId,
                    categoryGuid,
                    categoryName,
                    categoryOrder
                )
                val style = StyleItem(content.guid, categoryId, content.name, content.thumbnail)
                // Entries share a list only when their StyleCategory keys compare equal; within
                // each list, styles keep the order of the response.
                val styles = styleMap[category]?.toMutableList() ?: mutableListOf()
                styles.add(style)
                styleMap[category] = styles
            }
        return styleMap
    }

    companion object {

        private const val TAG = "DorvaRixCMSDataSource"
    }
}
