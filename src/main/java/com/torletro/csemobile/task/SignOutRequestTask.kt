/*
 * Sends a sign-out request for one machine. The tokens, sid and machine identity are packed into a
 * SignOutRequestInfo. The outcome is routed through SignOutResultListener to an optional
 * OnSignOutListener. If uuid, memberToken or refreshToken are omitted, they default to empty
 * strings.
 */
package com.torletro.csemobile.task

import apirequest.BaseRequestInfo
import apirequest.ResponseInfo.ResultCode
import apirequest.SignOutRequestInfo
import app.request.ServerRequestTask

/**
 * Request class for signing out the given machine.
 */
class SignOutRequestTask @JvmOverloads constructor(
    private val accessToken : String,
    private val sid : String,
    private val machineID : String,
    private val machineName : String,
    useDebugUrl : Boolean,
    onSignOutListener: OnSignOutListener?,
    private val uuid: String = "",
    private val memberToken : String = "",
    private val refreshToken : String = "",
) : ServerRequestTask(accessToken, useDebugUrl) {

    /**
     * Interface class for [SignOutRequestTask]
     */
    interface OnSignOutListener {
        /**
         * Task successfully executed
         */
        fun onSuccess()

        /**
         * Something went wrong
         */
        fun onFailure(e: Exception, resultCode: ResultCode)
    }

    init {
        // A null onSignOutListener is accepted, and in that case SignOutResultListener drops every
        // result.
        listener = SignOutResultListener(onSignOutListener)
    }

    override fun buildRequest(): BaseRequestInfo {
        return SignOutRequestInfo(accessToken, sid, machineID, machineName, uuid, memberToken, refreshToken)
    }
}
