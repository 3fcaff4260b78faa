/*
 * Loads one page of templates for a category. With no base URL it reads from the local database
 * instead. Otherwise the category id selects the endpoint, the sort order and the categoryId
 * filter, the page token comes from viewModel.categoryMarkers, and the built request is enqueued
 * on a fresh OkHttp client. ShareableResponseCallback receives the response with the same view
 * model, category id and callback.
 */
package com.torletro.videoaddesigner.shareable

import app.analytics2.AnalyticsTracker
import android.net.Uri
import kotlinx.coroutines.sync.withLock
import app.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class TemplateListLoader(
    private val viewModel: ShareableTemplateViewModel,
    private val categoryId: Long,
    private val callback: ShareableManager.ShareableCallBack?
) {

    suspend operator fun invoke() {
        val baseUrl = ShareableManager.baseUrl
        if (baseUrl == null) {
            loadTemplatesFromDb(viewModel, categoryId)
            return
        }

        val specialCategories: Map<String, Long>? = viewModel.specialCategories
        val categoryToSearch: String
        val url: String
        val sortBy: String
        val pageSize = "24"
        val keyword: String = ShareableTemplateViewModel.EMPTY_LABEL
        // A category with no stored marker asks for its first page with an empty pageToken.
        val token = viewModel.categoryMarkers[categoryId] ?: ""
        if (token == null) return
        // Branches are tried from top to bottom, so the first matching special key wins. When
        // specialCategories is null every lookup yields null, which never equals the Long
        // categoryId, so the else branch is used.
        when {
            specialCategories?.get("special_New") == categoryId -> {
                url = "$baseUrl/api/share/templates/new/v2"
                categoryToSearch = ""
                sortBy = "createdTime:desc"
            }
            specialCategories?.get("special_Free") == categoryId -> {
                url = "$baseUrl/api/share/templates/free"
                categoryToSearch = ""
                sortBy = "likeCount:desc"
            }
            specialCategories?.get("special_Favorite") == categoryId -> {
                url = "$baseUrl/api/share/templates/myfavorites"
                categoryToSearch = ""
                sortBy = "createdTime:desc"
            }
            specialCategories?.get("special_All") == categoryId -> {
                url = "$baseUrl/api/share/templates"
                categoryToSearch = ""
                sortBy = "likeCount:desc"
            }
            specialCategories?.get("special_ForYou") == categoryId -> {
                val strSet = ShareableTemplateViewModel.queryFavoriteIds().toString()
                // Strips the first and last character of the printed favorite ids. For example, a
                // collection printed as [12, 34] is sent as the categoryId value 12, 34.
                categoryToSearch = strSet.substring(1, strSet.length - 1)
                url = "$baseUrl/api/share/templates/foryou"
                sortBy = "likeCount:desc"
            }
            specialCategories?.get("special_fb_video") == categoryId ||
                    specialCategories?.get("special_ig_post") == categoryId ||
                    specialCategories?.get("special_ig_story") == categoryId ||
                    specialCategories?.get("special_tk_video") == categoryId ||
                    specialCategories?.get("special_twitter_post") == categoryId ||
                    specialCategories?.get("special_yt_video") == categoryId -> {
                // All six social-media categories share the regular_SocialMedia category's
                // endpoint and filter.
                val cateId: Long? = specialCategories?.get("regular_SocialMedia")
                categoryToSearch = cateId.toString()
                url = "$baseUrl/api/share/categories/$cateId/templates"
                sortBy = "likeCount:desc"
            }
            else -> {
                categoryToSearch = categoryId.toString()
                url = "$baseUrl/api/share/categories/$categoryId/templates"
                sortBy = "likeCount:desc"
            }
        }

        // Opening favorites is not tracked. Every other category is tracked under its entry in
        // ShareableManager.titles.
        if (specialCategories?.get("special_Favorite") != categoryId) {
            AnalyticsTracker.trackEntry(
                AnalyticsTracker.EntryType.VIDEO_PHOTO, ShareableManager.titles[categoryId]
            )
        }
        val aspectRatio = viewModel.aspectRatioFor(categoryId)

        val urlBuilder2 =
            Uri.parse(url).buildUpon().appendQueryParameter("mediaType", "SMB").appendQueryParameter("smbType", "all")
                .appendQueryParameter("part", ShareableManager.part)
                .appendQueryParameter("platform", "Android").appendQueryParameter("sortby", sortBy)

        val currentLocale = Locale.getDefault()
        val localeStr = currentLocale.language + "_" + currentLocale.country
        // Only these four locales pass through. Any other, such as fr_FR or en_GB, is sent as an
        // empty locale value.
        val localeWithDefault = when (localeStr) {
            "en_US",
            "ja_JP",
            "ko_KR",
            "zh_TW" -> localeStr
            else -> ""
        }

        // Every parameter is appended even when its value is empty, so pageToken can go out blank.
        val urlBuilder =
            urlBuilder2.appendQueryParameter("locale", localeWithDefault).appendQueryParameter("pageSize", pageSize)
                .appendQueryParameter("categoryId", categoryToSearch).appendQueryParameter("pageToken", token)
                .appendQueryParameter("aspectRatio", aspectRatio)
                .appendQueryParameter("contentVersion", "21.0")
                .appendQueryParameter("keyword", keyword).build()

        val request = Request.Builder().url(urlBuilder.toString())
            .header("Content-Type", "application/json")
            .header("Authorization", "CSE " + ShareableManager.authToken)
            .build()
        LogHelper.debug(viewModel.tag, "request from url: $url")

        // Record the page token that is being requested.
        if (token?.isNotEmpty() == true) {
            // Only non-empty tokens are recorded, so a category's first page never adds an entry
            // to selectedTemplateIds.
            viewModel.selectedTemplateIds.add(token)
        }

        // A new client is built for each call, with 60-second connect and read timeouts.
        val client = OkHttpClient().newBuilder().run {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            protocols(
                listOf(
                    Protocol.HTTP_1_1,
                    Protocol.HTTP_2,
                    Protocol.QUIC,
                )
            )
            build()
        }

        // enqueue returns at once, so invoke finishes before any response arrives on OkHttp's
        // dispatcher thread.
        client.newCall(request).enqueue(ShareableResponseCallback(viewModel, categoryId, callback))
    }

    private suspend fun loadTemplatesFromDb(
        viewModel: ShareableTemplateViewModel,
        categoryId: Long,
    ) {
        // Holding the shared mutex keeps clearing the loading flag, posting the ForwardingCallBack
        // and reading from Realm together, so other holders of the lock cannot interleave with
        // them.
        ShareableTemplateViewModel.mutex.withLock {
            viewModel.loadingCategoryIds.remove(categoryId)
            ShareableManager.postTask(ForwardingCallBack(viewModel, categoryId))
            LogHelper.debug(viewModel.tag, "get template list from db")
            viewModel.readFromRealm(categoryId)
        }
    }
}
