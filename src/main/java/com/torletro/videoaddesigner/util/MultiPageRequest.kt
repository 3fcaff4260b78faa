/*
 * Fetches a service type's categories and then its content list, one index range per request,
 * through CachedHttpRequest. call() builds the categories URL from the uri provider and starts a
 * GET handled by a CategoryResponseCallback. requestContents asks for one 100-item range of
 * contents, handled by a ContentListResponseCallback that is given the start index, the request
 * and the categories. The public counters and results list are mutable state on the request, read
 * when fetchRemainingPages reports completion. handleEmptyFirstPage reports completion for an
 * empty first page, and launch reports an error.
 */
package com.torletro.videoaddesigner.util

import android.net.Uri
import app.background.CachedHttpRequest
import app.background.DomainConfig
import app.background.HttpMethod
import app.background.LocaleUtils
import app.background.ResponseType
import coroutines.CoroutineLauncher
import okhttp3.FormBody
import app.log.LogHelper
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import kotlinx.coroutines.MainScope
import java.util.concurrent.Callable

/**
 * Requests the categories of a service type and then its contents page by page.
 */
class MultiPageRequest
    (
    @JvmField val uriProvider: MultiPageUriProvider,
    val responseConverter: MultiPageResponseConverter<ContentListBaseResponse, Any?>,
    @JvmField val callback: MultiPageRequestCallback<Any?>,
    val useCache: Boolean
) : Callable<Any?> {
    // set once any content page comes from the cache
    @JvmField var hasMorePages = false
    // content pages that came from the cache
    @JvmField var pageSize = 0
    // content pages received
    @JvmField var totalPages = 0
    // Without this serializer, call() sends nothing.
    private var categorySerializer: HttpRequestSerializer<Any>? = null
    private var contentSerializer: HttpRequestSerializer<Any>? = null
    // Handed to the callback as the content list on completion.
    @JvmField val results = ArrayList<Any?>()

    fun setCategorySerializer(serializer: HttpRequestSerializer<Any>) {
        categorySerializer = serializer
    }

    fun setContentSerializer(serializer: HttpRequestSerializer<Any>) {
        contentSerializer = serializer
    }

    override fun call(): Any? {
        val serializer = this.categorySerializer
        // Returns without a request, so the callback is never invoked.
        if (serializer == null) {
            return Unit
        }

        val httpRequest = CachedHttpRequest(serializer)
        val methodPart = "/categories"

        LogHelper.error("MultiPageRequest", "makeUri at startIndex: 1 endIndex: 100, service type categories")
        val lang = LocaleUtils.getLanguageCode()
        // The categories request covers indexes 1 to 100 only.
        val sindex: Int = 1
        val eindex: Int = 100
        // Gives serviceUrl + serviceType + "/categories" with lang, sindex=1, eindex=100 and
        // categoryVer as query parameters.
        val uri = Uri.parse(DomainConfig().serviceUrl + uriProvider.serviceType() + methodPart).buildUpon()
            .appendQueryParameter("lang", lang)
            .appendQueryParameter("sindex", sindex.toString())
            .appendQueryParameter("eindex", eindex.toString())
            .appendQueryParameter("categoryVer", uriProvider.categoryVer())
            .build()
        val url = uri.toString()


        val formBody = FormBody.Builder().build()
        val categoryCallback = CategoryResponseCallback(this)
        // cache entries expire after one day
        httpRequest.fetch(url, HttpMethod.GET, ResponseType.STR, this.useCache, formBody, null, categoryCallback, 86400000L, true)

        // The return value carries no data; results reach the callback.
        return Unit
    }


    interface MultiPageRequestCallback<R> {
        fun complete(
            contents: List<R?>,
            categories: LinkedHashMap<String, String>?,
            useAnyCache: Boolean,
            useAllCache: Boolean
        )

        fun error(exception: NetworkException)

    }

    interface MultiPageResponseConverter<L, R> {
        fun convertFrom(response: L?): List<R?>
    }

    interface MultiPageUriProvider {
        fun serviceType(): String
        fun contentVer(): String
        fun categoryVer(): String
    }


    companion object {

        /**
         * Each call creates a new MainScope, so the error callback runs on the main thread.
         */
        fun launch(request: MultiPageRequest, exception: NetworkException) {
            CoroutineLauncher.launch(MainScope()) {
                request.callback.error(exception)
            }
        }

        /**
         * After the last page: hands every collected page to the callback. The cache flags say
         * whether any page, and whether every page, came from the cache.
         */
        fun fetchRemainingPages(request: MultiPageRequest, categories: LinkedHashMap<String, String>) {
            LogHelper.error("MultiPageRequest", "cms callback complete! service type " + request.uriProvider.serviceType())
            // The last flag compares received pages with cached pages: 3 of 3 from cache gives
            // true, 3 with 2 cached gives false, and 0 with 0 gives true.
            request.callback.complete(request.results, categories, request.hasMorePages, request.totalPages == request.pageSize)
        }

        /**
         * An empty first page: the callback gets what is collected, with the page's cache flag for
         * both cache arguments.
         */
        fun handleEmptyFirstPage(request: MultiPageRequest, categories: LinkedHashMap<String, String>, isCached: Boolean) {
            request.callback.complete(request.results, categories, isCached, isCached)
        }

        fun requestContents(startIndex: Int, request: MultiPageRequest, categories: LinkedHashMap<String, String>) {
            val serializer = request.contentSerializer
            // Without a content serializer no page is requested and the callback is not told.
            if (serializer == null) {
                return
            }

            // set start index for call back
            serializer.contentPage = startIndex

            val httpRequest = CachedHttpRequest(serializer)
            // offset from the start index to the end index of one page
            val pageNumber: Int = 99

            val methodPart = "/contents"

            LogHelper.error(
                "MultiPageRequest",
                "makeUri at startIndex: $startIndex endIndex: ${startIndex + pageNumber}, service type contents"
            )


            val lang = LocaleUtils.getLanguageCode()

            val uri = Uri.parse(DomainConfig().serviceUrl + request.uriProvider.serviceType() + methodPart).buildUpon()
                .appendQueryParameter("lang", lang)
                .appendQueryParameter("sindex", startIndex.toString())
                .appendQueryParameter("eindex", (startIndex + pageNumber).toString())
                .appendQueryParameter("contentVer", request.uriProvider.contentVer())
                .build()
            val url = uri.toString()


            val formBody = FormBody.Builder().build()
            val contentCallback = ContentListResponseCallback(startIndex, request, categories)
            // cache entries expire after one day
            httpRequest.fetch(url, HttpMethod.GET, ResponseType.STR, request.useCache, formBody, null, contentCallback, 86400000L, false)
        }
    }
}
