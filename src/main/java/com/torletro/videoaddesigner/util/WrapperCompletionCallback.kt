/*
 * Relays MultiPageRequest results to the wrapper's callback, with the category map converted to a
 * pair list and isFinished passed through. isFlagged is ignored, errors pass through unchanged,
 * and a finished request is handed to the wrapper's requestRunner.
 */
package com.torletro.videoaddesigner.util

import com.torletro.videoaddesigner.templatexml.network.NetworkException

class WrapperCompletionCallback(
    private val wrapper: MultiPageRequestWrapper,
    private val request: MultiPageRequest
) : MultiPageRequest.MultiPageRequestCallback<Any?> {

    override fun complete(
        items: List<Any?>,
        categoryMap: LinkedHashMap<String, String>?,
        isFinished: Boolean,
        isFlagged: Boolean
    ) {
        val visibleItems = MultiPageRequestWrapper.toPairList(categoryMap)
        this.wrapper.callback.complete(
            items,
            MultiPageRequestWrapper.toPairList(categoryMap),
            isFinished
        )
        // runTask is called only after the callback has received the finished batch.
        if (isFinished) {
            this.wrapper.requestRunner.runTask(this.request)
        }
    }

    override fun error(e: NetworkException) {
        this.wrapper.callback.error(e)
    }
}
