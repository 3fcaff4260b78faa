/*
 * Stores the feature list task's result on the credit manager. A JSON array of FeatureCreditInfo
 * is parsed with the manager's Gson and grouped by feature_id; cancel and error only log and leave
 * the previous list in place.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.torletro.videoaddesigner.credit.data.FeatureCreditInfo
import com.google.gson.reflect.TypeToken

class FeatureListCallback(private val creditManager: CreditManager) :
    CreditSystemTaskWorker.CreditSystemTask_GetFeatureList.Callback {
    override fun cancel(`object`: Void) {
        `object` as Void?
        LogHelper.debug("CreditManager", "setFeatureList cancel.")
    }

    override fun complete(`object`: String) {
        val featureInfoStr = `object` as String?
        if (featureInfoStr != null) {
            val infoList = creditManager.gson.fromJson<ArrayList<FeatureCreditInfo>>(
                featureInfoStr,
                object : TypeToken<ArrayList<FeatureCreditInfo>>() {}.type
            )
            // groupBy keeps every entry, so two infos with the same feature_id share one list
            // under that key.
            creditManager.featureList = infoList.groupBy { it.feature_id }
        }
    }

    override fun error(`object`: CreditServerUrls.CreditSystemErrorInfo) {
        `object` as CreditServerUrls.CreditSystemErrorInfo?
        LogHelper.debug("CreditManager", "setFeatureList error. (" + `object`?.code + " : " + `object`?.message + ")")
    }
}
