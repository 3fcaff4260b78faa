/*
 * Sends the request that fetches a member's account-deletion URL. The request body is a
 * DeleteMemberRequest built from the access token, member token and language. It is sent to the
 * debug or production base URL joined with the delete-member path. Outcomes pass through
 * GetDeleteMemberUrlResultListener to the caller's OnGetDeleteMemberUrlListener.
 */
package com.torletro.csemobile.task

import apirequest.BaseRequestInfo
import apirequest.DeleteMemberRequest
import apirequest.DeleteUrl
import apirequest.ResponseInfo.ResultCode
import app.request.ServerRequestTask
import com.torletro.csemobile.util.ServerConfig

/**
 * Retrieve user-specific account deletion URL from the server.
 */
class GetDeleteMemberUrlTask @JvmOverloads constructor(
    private val accessToken: String,
    useDebugUrl: Boolean,
    private val memberToken: String,
    private val lang: String,
    onGetDeleteMemberUrlListener: OnGetDeleteMemberUrlListener,
    tag: String? = null
) : ServerRequestTask(accessToken, useDebugUrl, tag) {

    interface OnGetDeleteMemberUrlListener {

        fun onFailure(e: Exception, resultCode: ResultCode)

        /**
         * Notify the request is successfully connected.
         * @param data Null if the server returned no URL.
         */
        fun onSuccess(data: DeleteUrl?)
    }

    init {
        // This is set during construction, so the wrapping listener is in place before any other
        // call on the task.
        listener = GetDeleteMemberUrlResultListener(onGetDeleteMemberUrlListener)
    }

    override fun buildRequest(): BaseRequestInfo {
        return DeleteMemberRequest(accessToken, memberToken, lang)
    }

    override fun getUrl(): String {
        // The choice depends only on useDebugUrl, and the same delete-member path is appended in
        // both cases.
        return StringBuilder(
            if (useDebugUrl) ServerConfig.DEBUG_BASE_URL else ServerConfig.PRODUCTION_BASE_URL
        ).append(ServerConfig.DELETE_MEMBER_PATH)
            .toString()
    }
}
