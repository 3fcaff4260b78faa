/*
 * Maps generic request outcomes to the sign-out callback, and skips the call when no callback was
 * given.
 */
package com.torletro.csemobile.task

import apirequest.BaseRequestInfo
import apirequest.ResponseInfo
import apirequest.ResponseInfo.ResultCode

/**
 * Interpret results from the [SignOutRequestTask]
 */
class SignOutResultListener(
    private val listener: SignOutRequestTask.OnSignOutListener?
) : OnRequestListener {
    override fun onSuccess(requestInfo: BaseRequestInfo, responseInfo: ResponseInfo) {
        // A successful connection is not enough: any resultCode other than OK is reported as a
        // failure that carries the server's code.
        val success = responseInfo.resultCode == ResultCode.OK
        if(success) {
            listener?.onSuccess()
        } else {
            val exception = Exception("ResponseInfo is not OK.")
            val resultCode = responseInfo.resultCode
            listener?.onFailure(exception, resultCode)
        }
    }

    override fun onFailure(e: Exception, requestInfo: BaseRequestInfo) {
        listener?.onFailure(e, ResultCode.UNKNOWN)
    }
}
