package com.torletro.csemobile.task

import apirequest.BaseRequestInfo
import apirequest.ResponseInfo
import apirequest.ResponseInfo.ResultCode
import apirequest.UserInfo
import apirequest.UserInfoRequestInfo
import app.request.ServerRequestTask
import org.json.JSONException

/**
 * Request class for the signed-in member's profile; the profile arrives as the response's data.
 * The request is logged to [logFile] when one is given.
 */
class FetchUserInfoTask @JvmOverloads constructor(
    private val accessToken: String,
    useDebugUrl: Boolean,
    onFetchUserInfoListener: OnFetchUserInfoListener?,
    logFile: String? = "",
) : ServerRequestTask(accessToken, useDebugUrl, logFile) {

    /**
     * Interface class for [FetchUserInfoTask]
     */
    interface OnFetchUserInfoListener {
        fun onSuccess(userInfo: UserInfo)

        fun onFailure(ex: Exception, resultCode: ResultCode)
    }

    init {
        listener = object : OnRequestListener {
            override fun onSuccess(requestInfo: BaseRequestInfo, responseInfo: ResponseInfo) {
                if (responseInfo.resultCode != ResultCode.OK) {
                    onFetchUserInfoListener?.onFailure(Exception("ResponseInfo is not OK."), responseInfo.resultCode)
                    return
                }
                try {
                    onFetchUserInfoListener?.onSuccess(UserInfo(responseInfo.data))
                } catch (e: JSONException) {
                    onFetchUserInfoListener?.onFailure(e, ResultCode.UNKNOWN)
                }
            }

            override fun onFailure(e: Exception, requestInfo: BaseRequestInfo) {
                onFetchUserInfoListener?.onFailure(e, ResultCode.UNKNOWN)
            }
        }
    }

    override fun buildRequest(): BaseRequestInfo = UserInfoRequestInfo(accessToken)
}
