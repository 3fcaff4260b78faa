/*
 * Starts the daily bonus check once the credit system key update ends, and then serves as the
 * broadcaster for its outcome. The same instance is handed down through the unique id, member
 * token and server key steps. Whichever step finishes or fails calls notifyComplete or
 * notifyError, which deliver to every callback in CreditManager.dailyBonusCallbacks and then empty
 * it.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

/**
 * UpdateServerKey task callback
 */
class UpdateServerKeyCallback(private val creditManager: CreditManager)
    : CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey.Callback {

    /**
     * The returned key is not used; finishing the update, even with null, is enough to start the
     * unique id lookup.
     */
    override fun complete(serverKey: CreditSystemKeyInfo?) {
        creditManager.requestUniqueId(DailyBonusCheckUniqueIdCallback(creditManager, this))
    }

    override fun error(errorInfo: CreditServerUrls.CreditSystemErrorInfo) {
        val errorCode = errorInfo?.code
        val errorMsg = errorInfo?.message
        LogHelper.error("CreditManager", "[CheckDailyBonus] UpdateServerKey failed: $errorCode : $errorMsg")
        notifyError(errorMsg ?: "[DailyCheck] Unknown error")
    }

    override fun cancel(result: Void?) {
        LogHelper.debug("CreditManager", "[CheckDailyBonus] UpdateServerKey cancel.")
        notifyError("[DailyCheck] cancel.")
    }

    fun notifyError(error: String) {
        // Delivery and clearing happen under the list's own lock, so code that also synchronizes
        // on it cannot add a callback between them and miss the result.
        synchronized(creditManager.dailyBonusCallbacks) {
            LogHelper.debug("CreditManager", "[CheckDailyBonus] notifyError : $error")
            LogHelper.debug("CreditManager", "[CheckDailyBonus] Apply callback(error) : ${creditManager.dailyBonusCallbacks.size}")
            for (c in creditManager.dailyBonusCallbacks) {
                c?.onError(error)
            }
            creditManager.dailyBonusCallbacks.clear()
            LogHelper.debug("CreditManager", "[CheckDailyBonus] Clear callback(error) : ${creditManager.dailyBonusCallbacks.size}")
        }
    }

    fun notifyComplete(result: String) {
        synchronized(creditManager.dailyBonusCallbacks) {
            LogHelper.debug("CreditManager", "[CheckDailyBonus] Apply callback(success) : ${creditManager.dailyBonusCallbacks.size}")
            for (c in creditManager.dailyBonusCallbacks) {
                c?.onComplete(result)
            }
            creditManager.dailyBonusCallbacks.clear()
            LogHelper.debug("CreditManager", "[CheckDailyBonus] Clear callback(success) : ${creditManager.dailyBonusCallbacks.size}")
        }
    }
}
