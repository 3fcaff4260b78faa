/*
 * Runs one pair of MultiPageRequests over the same provider, sharing one category and one content
 * serializer. The serializers adapt the cat and cont serializers to HttpRequestSerializer, report
 * every checksum as valid, and store each content page under its own subfolder. startRequests
 * builds the no-cache request with a FilteredWrapperCallback and the cached request with a
 * WrapperCompletionCallback that also holds the no-cache request. Only the cached request is
 * queued on the SerialTaskExecutor here. toPairList turns the categories map into CategoryResult
 * objects for the wrapper callback.
 */
package com.torletro.videoaddesigner.util

import app.background.CategoryResult
import com.torletro.videoaddesigner.templatexml.network.CategoryBaseResponse
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import com.torletro.videoaddesigner.templatexml.network.SerialTaskExecutor
import java.io.File

/**
 * Wraps two MultiPageRequests over the same provider, one allowed to use the cache and one not,
 * and reports their results to a MultiPageRequestWrapperCallback.
 */
class MultiPageRequestWrapper(
    val uriProvider: MultiPageRequest.MultiPageUriProvider,
    val responseConverter: MultiPageRequest.MultiPageResponseConverter<ContentListBaseResponse, Any?>,
    val cat: MultiPageRequestSerializer<CategoryBaseResponse?>,
    val cont: MultiPageRequestSerializer<ContentListBaseResponse?>,
    val callback: MultiPageRequestWrapperCallback<Any?>
) {
    val requestRunner = SerialTaskExecutor()

    val categoryRequestSerializer: HttpRequestSerializer<Any> = object : HttpRequestSerializer<Any> {
        override fun checksumValid(): Boolean {
            return true
        }

        override var contentPage = 1

        // Delegates to cat, passing the request's cache flag through.
        override fun deserialize(file: File?, useCache: Boolean): Any? {
            return cat.deserialize(file, useCache)
        }

        override fun serializeFileDir(): File {
            return cat.serializeFileDir()
        }
    }

    val contentRequestSerializer: HttpRequestSerializer<Any> = object : HttpRequestSerializer<Any> {
        override fun checksumValid(): Boolean {
            return true
        }

        override var contentPage = 1

        override fun deserialize(file: File?, useCache: Boolean): Any? {
            return cont.deserialize(file, useCache)
        }

        override fun serializeFileDir(): File {
            // Each page is kept in its own folder named by the start index that
            // MultiPageRequest.requestContents set last; for example, start index 101 maps to
            // <cont dir>/101.
            return File(cont.serializeFileDir(), contentPage.toString())
        }
    }

    interface MultiPageRequestSerializer<C> {
        fun deserialize(file: File?, useCache: Boolean): C?

        fun serializeFileDir(): File
    }

    interface MultiPageRequestWrapperCallback<R> {
        fun complete(contents: List<R?>, categories: List<CategoryResult?>?, fromCache: Boolean)

        fun error(exception: NetworkException)
    }

    companion object {
        /**
         * Keeps the map's insertion order, turning each key and value into one CategoryResult. A
         * null map gives null, and an empty map gives an empty list.
         */
        fun toPairList(categories: LinkedHashMap<String, String>?): ArrayList<CategoryResult>? {
            val pairList: ArrayList<CategoryResult>? =
                if (categories != null) {
                    categories.entries.mapTo(ArrayList<CategoryResult>(categories.size)) { (key, value) -> CategoryResult(key, value) }
                } else {
                    null
                }
            return pairList
        }
    }

    /**
     * Starts the request that may use the cache; the request without cache is handed to its callback.
     */
    fun startRequests() {
        val onlineContentsCallback: MultiPageRequest.MultiPageRequestCallback<Any?> = FilteredWrapperCallback(this)
        val onlineContents = MultiPageRequest(uriProvider, responseConverter, onlineContentsCallback, false)
        val compositeCallback: MultiPageRequest.MultiPageRequestCallback<Any?> = WrapperCompletionCallback(this, onlineContents)
        val request = MultiPageRequest(uriProvider, responseConverter, compositeCallback, true)
        // Both requests share the same serializer instances, so they share contentPage and its
        // cache folders.
        request.setCategorySerializer(this.categoryRequestSerializer)
        request.setContentSerializer(this.contentRequestSerializer)
        onlineContents.setCategorySerializer(this.categoryRequestSerializer)
        onlineContents.setContentSerializer(this.contentRequestSerializer)
        requestRunner.runTask(request)
    }
}
