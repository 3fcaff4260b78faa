/*
 * Handles one page of content results for a MultiPageRequest and decides what comes next. A valid
 * non-empty page is converted and appended to the request's results, and the request's counters
 * are updated. It then either requests the next page at offset plus 100 or, once past totalCount,
 * fetches the remaining pages on a main scope. Null or non-OK responses and network errors end in
 * MultiPageRequest.launch with code -1, while an empty first page gets its own handling.
 */
package com.torletro.videoaddesigner.util

import coroutines.CoroutineLauncher
import app.log.LogHelper
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse
import com.torletro.videoaddesigner.templatexml.network.NetworkException

class ContentListResponseCallback(
    private val unitIndex: Int,
    private val request: MultiPageRequest,
    private val categoryMap: LinkedHashMap<String, String>
) : HttpRequestCallback<Any> {

    override fun onDeserialize(data: Any?, isCached: Boolean) {
        val response = data as ContentListBaseResponse?
        var offset = this.unitIndex
        if (response == null) {
            LogHelper.error(
                "MultiPageRequest",
                "deserialize cms content list fail at unit index: $offset, service type ${request.uriProvider.serviceType()}"
            )
            MultiPageRequest.launch(
                request,
                NetworkException(
                    "deserialize cms content list fail at unit index: $offset, service type ${request.uriProvider.serviceType()}",
                    -1
                )
            )
        } else if (response.status != "OK") {
            LogHelper.error(
                "MultiPageRequest",
                "request cms content list, response code not OK at unit index: $offset, service type ${request.uriProvider.serviceType()}"
            )
            MultiPageRequest.launch(
                request,
                NetworkException(
                    "request cms content list, response code not OK at unit index: $offset, service type ${request.uriProvider.serviceType()}",
                    -1
                )
            )
        } else {
            val contentList = response.contentList
            if (contentList != null && !contentList.isEmpty()) {
                // Items come from the request's converter applied to the whole response;
                // contentList only decides whether the page is accepted.
                val mappedItems = this.request.responseConverter.convertFrom(response)
                this.request.results.addAll(mappedItems)
                // hasMorePages becomes true once any page is served from cache and stays true.
                // totalPages counts every accepted page, while pageSize grows only for cached
                // ones.
                this.request.hasMorePages = this.request.hasMorePages or isCached
                this.request.totalPages++
                if (isCached) {
                    this.request.pageSize++
                }
                // each page covers 100 units
                val nextOffset = offset + 100
                offset = nextOffset
                // Example: from offset 1 with totalCount 250, offset 101 and then 201 are
                // requested. From 201 the next offset, 301, exceeds 250, so fetchRemainingPages
                // runs. A next offset equal to totalCount still triggers one more request.
                if (nextOffset <= response.totalCount) {
                    MultiPageRequest.requestContents(offset, this.request, this.categoryMap)
                } else {
                    // A new MainScope is created for each launch and not kept in a field.
                    CoroutineLauncher.launch(kotlinx.coroutines.MainScope()) {
                        MultiPageRequest.fetchRemainingPages(this@ContentListResponseCallback.request, this@ContentListResponseCallback.categoryMap)
                    }
                }
            } else {
                LogHelper.error(
                    "MultiPageRequest",
                    "get an empty cms content list at unit index: $offset service type ${request.uriProvider.serviceType()}"
                )
                // An empty page at any other offset is only logged, so this callback reports
                // neither completion nor error in that case.
                if (offset == 1) {
                    CoroutineLauncher.launch(kotlinx.coroutines.MainScope()) {
                        MultiPageRequest.handleEmptyFirstPage(this@ContentListResponseCallback.request, this@ContentListResponseCallback.categoryMap, isCached)
                    }
                }
            }
        }
    }

    override fun onError(e: NetworkException) {
        LogHelper.error(
            "MultiPageRequest",
            "request cms content list error at unit index $unitIndex, exception $e service type ${request.uriProvider.serviceType()}"
        )
        MultiPageRequest.launch(
            request,
            NetworkException(
                "request cms mgt content list error at unit index $unitIndex, exception $e service type ${request.uriProvider.serviceType()}",
                -1
            )
        )
    }
}
