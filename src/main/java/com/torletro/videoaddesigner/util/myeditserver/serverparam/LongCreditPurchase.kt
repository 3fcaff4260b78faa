/*
 * Adds an optional cheap-choice pair and a status to a credit purchase. generateReceipt is
 * inherited, so the receipt carries only the base fields.
 */
package com.torletro.videoaddesigner.util.myeditserver.serverparam

import androidx.annotation.Keep

import kotlin.Pair

@Keep
class LongCreditPurchase(
    featureID: String,
    actionID: String,
    creditRemain: Int,
    totalCredit: Int,
    unit: Int,
    consumeTaskID: String?,
    var cheapChoice: Pair<String, Int>? = null,
    val status: String? = null,
) : CreditPurchase(featureID, actionID, creditRemain, totalCredit, unit, consumeTaskID)
