package com.torletro.videoaddesigner.util

import com.torletro.videoaddesigner.templatexml.network.NetworkException

class WrapperCompletionCallback(
    private val wrapper: MultiPageRequestWrapper,
    private val request: MultiPageRequest
) : MultiPageRequest.MultiPageRequestCallback {

    override fun complete(
        items: List<*>,
        categoryMap: LinkedHashMap<*, *>?,
        isFinished: Boolean,
        isFlagged: Boolean
    ) {
        // This value is unused; the list is built again for the call below.
        val visibleItems = MultiPageRequestWrapper.mapToList(categoryMap)
        this.wrapper.callback.complete(
            items,
            MultiPageRequestWrapper.mapToList(categoryMap),
            isFinished
        )
        if (isFinished) {
            // The completion handler runs only on the final call, after the caller has received
            // the full result.
            this.wrapper.completionHandler.onFinished(this.request)
        }
    }

    override fun error(e: NetworkException) {
        this.wrapper.callback.error(e)
    }
}
