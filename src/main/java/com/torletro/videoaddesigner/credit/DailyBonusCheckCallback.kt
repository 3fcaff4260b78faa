/*
 * Final step of the daily bonus check: the server's reply is parsed, stored on CreditManager,
 * re-encoded and broadcast to every waiting caller through UpdateServerKeyCallback. Parse
 * failures, errors and cancellation go to notifyError instead.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper

/**
 * DailyBonusCheck task callback.
 */
class DailyBonusCheckCallback(private val creditManager: CreditManager, private val keyCallback: UpdateServerKeyCallback)
    : CreditSystemTaskWorker.CreditSystemTask_DailyBonusCheck.Callback {

    override fun complete(result: String?) {
        LogHelper.debug("CreditManager", "[CheckDailyBonus] complete with result: $result")
        val dailyBonusResult = result!!.toDailyBonusResult()
        if (dailyBonusResult == null) {
            LogHelper.error("CreditManager", "[CheckDailyBonus] Failed to parse result.")
            keyCallback.notifyError("[DailyCheck] invalid result.")
        } else {
            // Stored before notifying, so callbacks that read CreditManager see the new values.
            creditManager.dailyBonusCredited.set(dailyBonusResult.credited)
            creditManager.dailyBonusBackYards.set(dailyBonusResult.backYards)

            // Re-encodes with the parsed values: a reply "1_abc" becomes "1_3", and "yes_2"
            // becomes "0_2".
            val finalResult = "${(if (dailyBonusResult.credited) 1 else 0)}_${dailyBonusResult.backYards}"
            keyCallback.notifyComplete(finalResult)
            // Runs after notifyComplete has emptied the waiting callback list.
            creditManager.onDailyBonusChecked()
        }
    }

    override fun error(error: CreditServerUrls.CreditSystemErrorInfo) {
        LogHelper.error("CreditManager", "[CheckDailyBonus] DailyBonusCheck error: ${error.code} : ${error.message}")
        keyCallback.notifyError(error.message)
    }

    override fun cancel(result: Void?) {
        LogHelper.debug("CreditManager", "[CheckDailyBonus] cancelled")
        keyCallback.notifyError("[DailyCheck] cancel.")
    }
}

/**
 * Parses a "<credited>_<count>" result; the count falls back to 3 when it is not a number.
 */
private fun String.toDailyBonusResult(): CreditManager.DailyBonusResult? {
    val parts = split("_")
    // "1" splits into one part and fails; "1_2_9" uses only the first two parts.
    if (parts.size < 2) {
        LogHelper.error("CreditManager", "[CheckDailyBonus] invalid result: $this")
        return null
    }
    return CreditManager.DailyBonusResult(parts[0] == "1", parts[1].toIntOrNull() ?: 3)
}
