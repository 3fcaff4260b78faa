/*
 * Forwards a multi-page result to the wrapper's callback only when items and the category map are
 * both non-empty and isFlagged is false. It always passes false as the finished flag, ignores the
 * caller's isFinished and drops errors.
 */
package com.torletro.videoaddesigner.util

import com.torletro.videoaddesigner.templatexml.network.NetworkException

class FilteredWrapperCallback(
    private val wrapper: MultiPageRequestWrapper
) : MultiPageRequest.MultiPageRequestCallback<Any?> {

    override fun complete(
        items: List<Any?>,
        categoryMap: LinkedHashMap<String, String>?,
        isFinished: Boolean,
        isFlagged: Boolean
    ) {
        if (!items.isNullOrEmpty() && !categoryMap.isNullOrEmpty() && !isFlagged) {
            this.wrapper.callback.complete(
                items,
                MultiPageRequestWrapper.toPairList(categoryMap),
                false
            )
        }
    }

    override fun error(e: NetworkException) {}
}
