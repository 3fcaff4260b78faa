/*
 * Describes one credit charge for a feature and action. generateReceipt builds a CreditConsumption
 * from the current fields and wraps it in CreditInfoWrapper to produce JSON.
 */
package com.torletro.videoaddesigner.util.myeditserver.serverparam

import androidx.annotation.Keep
import androidx.annotation.WorkerThread

import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.session.AuthTokenManager

@Keep
open class CreditPurchase(
    val featureID: String,
    val actionID: String,
    var creditRemain: Int,
    var totalCredit: Int,
    val unit: Int,
    val consumeTaskID: String?,


    ) : ReceiptInfo {

    override fun generateReceipt(): String {
        val creditDeduction = CreditInfoWrapper(creditConsumption)
        return creditDeduction.toJson()
    }

    /**
     * Rebuilt on every read. Any exception while fetching the member token gives a null token, but
     * a failure while reading the uuid propagates to the caller.
     */
    @get:WorkerThread
    val creditConsumption: CreditConsumption
        get() = CreditConsumption(
            member_token = try {
                CreditManager.getInstance()
                AuthTokenManager.instance.memberToken
            } catch (_: Exception) {
                null
            },
            unique_id = CreditManager.getInstance().uuid,
            feature_id = featureID,
            action_id = actionID,
            total_credit = totalCredit,
            unit = unit,
            cl_sid = "18cb0c87",
        )
}
