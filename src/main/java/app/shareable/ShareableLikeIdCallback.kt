/*
 * Handles each HTTP reply while collecting liked ids page by page for a
 * ShareableGetAllLikeIdCallable. A successful page appends its ids to the callable and bumps its
 * counters. It then either calls callable.fetchPage for the following page or posts completion.
 * Null replies and network errors both become a NetworkException with code -1. Each outcome is
 * posted through MainScope, so notifiers start on the main dispatcher.
 */
package app.shareable

import com.torletro.videoaddesigner.shareable.GetAllLikeIdCompleteNotifier
import com.torletro.videoaddesigner.shareable.GetAllLikeIdErrorNotifier
import com.torletro.videoaddesigner.shareable.LikeIdCompleteTask
import com.torletro.videoaddesigner.shareable.ShareableGetAllLikeIdCallable
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import com.torletro.videoaddesigner.util.HttpRequestCallback
import app.log.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * pageIndex counts from 0: only the first request uses 0, and each further request passes
 * pageIndex + 1.
 */
class ShareableLikeIdCallback(val callable: ShareableGetAllLikeIdCallable, val pageIndex: Int) : HttpRequestCallback<Any> {
    override fun onDeserialize(response: Any?, forceRefresh: Boolean) {
        // A null reply means deserializing failed; the error names the cse token and page index,
        // and no further page is requested.
        if (response == null) {
            val exception = NetworkException("deserialize all shareable like templateId fail for cse ${callable.cseToken} with request page index $pageIndex", -1)
            MainScope().launch(block = GetAllLikeIdErrorNotifier(callable, exception, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        val shareableLikeListResponse = response as ShareableLikeListResponse
        // An empty page ends paging; completion is posted with the ids collected so far, a later
        // page's with the same cache flags as the end of a longer collection.
        if (shareableLikeListResponse.resultList.isNullOrEmpty()) {
            LogHelper.debug("ShareableGetAllLikeIdCallable", "get an empty shareable like list when request page index $pageIndex, case ${callable.cseToken}")
            // Only an empty first page goes through LikeIdCompleteTask with this reply's
            // forceRefresh. For an empty page at any index the callable's ids and counters stay as
            // they were.
            if (pageIndex == 0) {
                MainScope().launch(block = LikeIdCompleteTask(callable, forceRefresh, null) as suspend CoroutineScope.() -> Unit)
            } else {
                MainScope().launch(block = GetAllLikeIdCompleteNotifier(callable, shareableLikeListResponse, null) as suspend CoroutineScope.() -> Unit)
            }
            return
        }

        callable.likeIds.addAll(shareableLikeListResponse.resultList)
        // forceRefresh is sticky: once any page was force-refreshed the callable stays true, while
        // refreshCount counts how many pages were.
        callable.forceRefresh = callable.forceRefresh || forceRefresh
        // pageCount counts only non-empty pages, since empty ones return above.
        callable.pageCount++
        if (forceRefresh) {
            callable.refreshCount++
        }

        // Keep paging while the server reports more results and a next page token exists
        if (callable.likeIds.size < shareableLikeListResponse.totalCount && !shareableLikeListResponse.nextPageToken.isNullOrEmpty()) {
            callable.fetchPage(pageIndex + 1, shareableLikeListResponse.nextPageToken)
        } else {
            // Completion receives only this last page's reply; the gathered ids stay on the
            // callable.
            MainScope().launch(block = GetAllLikeIdCompleteNotifier(callable, shareableLikeListResponse, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    override fun onError(e: NetworkException) {
        val errorMessage = buildString {
            append("request shareable like templateId list error at page ")
            append(pageIndex)
            append(", cse ")
            append(callable.cseToken)
            append(", exception: ")
            append(e)
        }
        // The original exception survives only as text in the message, and the new one always has
        // code -1, so e's own code is not passed on.
        val exception = NetworkException(errorMessage, -1)
        MainScope().launch(block = GetAllLikeIdErrorNotifier(callable, exception, null) as suspend CoroutineScope.() -> Unit)
    }
}
