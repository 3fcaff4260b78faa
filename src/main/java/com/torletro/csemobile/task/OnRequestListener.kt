package com.torletro.csemobile.task

import apirequest.BaseRequestInfo
import apirequest.ResponseInfo

/**
 * Callback for the outcome of a server request.
 */
interface OnRequestListener {
    /**
     * Notify that the request failed.
     * @param e            Exception
     * @param requestInfo  the request that was sent
     */
    fun onFailure(e: Exception, requestInfo: BaseRequestInfo)

    /**
     * Notify the request is successfully connected.
     * @param requestInfo   the request that was sent
     * @param responseInfo  the response from the server
     */
    fun onSuccess(requestInfo: BaseRequestInfo, responseInfo: ResponseInfo)
}
