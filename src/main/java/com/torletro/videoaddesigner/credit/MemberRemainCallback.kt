/*
 * Handles the member-remain response. On success it marks the manager Connected, stores
 * total_remain, posts a main-thread progress update and reports the value, then acts on
 * info.result for the account check. Errors set the connection state to Error and pass the message
 * on. The final block posts at most one type-11 CallbackRunnable for the session manager's
 * activity, using a double-checked dispatched flag, and posts nothing if an earlier branch has
 * already set dispatched.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberCreditInfo

import app.log.LogHelper

import storage.ThreadUtils

import util.ActivityProgressRunnable

/**
 * Stores the member's remaining credit and runs the account checks on the result.
 */
class MemberRemainCallback(
    val manager: CreditManager,
    val callback: RemainCreditCallback?,
    val accountCheck: Boolean,
    val accountDelete: Boolean
) : CreditSystemTaskWorker.CreditSystemTask_GetMemberRemain.Callback {

    override fun cancel(value: Void?) {
        callback?.onError("Update RemainCredit cancel.")
    }

    override fun complete(result: MemberCreditInfo?) {
        // The cast throws on a null result, so a null response fails here instead of reporting a
        // value.
        val info = result as MemberCreditInfo
        manager.connectionState = CreditManager.ConnectionState.Connected
        val remain = info.total_remain
        manager.remainCredit.set(remain)
        ThreadUtils.postToMainThread(ActivityProgressRunnable(manager, remain, 18))
        callback?.onComplete(info.total_remain)
        
        if (accountCheck) {
            // When accountCheck is set, result "1" flags refreshExpired and dispatches the session
            // callback; any other result, null included, is reported as a deleted account.
            if (info.result == "1") {
                LogHelper.debug("CreditManager", "[Account check] Refresh token is expire in 90 days.")
                val expiringSession = manager.sessionManager
                synchronized(expiringSession.dispatched) {
                    expiringSession.refreshExpired.set(true)
                    expiringSession.dispatched.set(true)
                    expiringSession.activity?.let {
                        ThreadUtils.postToMainThread(CallbackRunnable(11, it, expiringSession))
                    }
                }
            } else {
                LogHelper.debug("CreditManager", "[Account check] Member account is delete.")
                callback?.onAccountDelete(accountDelete)
            }
        } else {
            LogHelper.debug("CreditManager", "[Account check] Need force login (result: ${info.result}).")
            // Without accountCheck, only result "1" expires the session; the log line above runs
            // in every case.
            if (info.result == "1") {
                manager.sessionManager.expireSession()
            }
        }

        val sessionManager = manager.sessionManager
        // The unlocked read skips locking once dispatched is set, and the second read inside the
        // lock stops two concurrent completions from both posting.
        if (sessionManager.dispatched.get()) return
        synchronized(sessionManager.dispatched) {
            if (sessionManager.dispatched.get()) return
            sessionManager.dispatched.set(true)
            sessionManager.activity?.let {
                ThreadUtils.postToMainThread(CallbackRunnable(11, it, sessionManager))
            }
        }
    }

    override fun error(error: CreditServerUrls.CreditSystemErrorInfo) {
        val errorInfo = error as CreditServerUrls.CreditSystemErrorInfo
        manager.connectionState = CreditManager.ConnectionState.Error
        callback?.onError(errorInfo.message)
    }
}
