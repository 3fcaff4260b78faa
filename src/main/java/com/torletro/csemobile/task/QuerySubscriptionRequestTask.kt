package com.torletro.csemobile.task

import apirequest.QuerySubscriptionResponse
import apirequest.ResponseInfo.ResultCode
import apirequest.SubscriptionInfo
import app.request.JsonDecryptionHelper
import com.torletro.csemobile.util.ServerConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * Request the server to query current subscriptions for the provided sids.
 */
class QuerySubscriptionRequestTask(
    private val sids : List<String>,
    private val memberToken: String,
    private val includeSvl : Boolean,
    publicKeyPem: String,
    keyId: String,
    useDebugUrl: Boolean,
    private val listener: OnQuerySubscriptionListener
) : JsonDecryptionHelper(publicKeyPem, keyId, useDebugUrl) {
    /**
     * Interface class for [QuerySubscriptionRequestTask].
     * Retrieve the result code and the response data from this interface.
     */
    interface OnQuerySubscriptionListener {

        /**
         * Notify after calling [QuerySubscriptionRequestTask].
         * @param statuses the map responded from the server, keyed by sid.
         * Note: the map may be empty.
         */
        fun onSuccess(statuses: Map<String, SubscriptionInfo>)

        fun onFailure(e: Exception, code: ResultCode)
    }

    /**
     * Example: sids ["a","b"] with includeSvl true gives
     * {"data":{"sid":["a","b"],"includeSVL":1},"memberToken":…,"version":1}.
     */
    override fun buildRequestJson(): JSONObject {
        val data = JSONObject()
        data.put("sid", JSONArray(sids))
        // Sent as 1 or 0, not as a JSON boolean.
        data.put("includeSVL", if (includeSvl) 1 else 0)
        return JSONObject().apply {
            put("data", data)
            put("memberToken", memberToken)
            put("version", 1)
        }
    }

    override fun getRequestUrl(): String = StringBuilder(
        if (useDebugUrl) ServerConfig.DEBUG_BASE_URL else ServerConfig.PRODUCTION_BASE_URL
    ).append(ServerConfig.QUERY_SUBSCRIPTION_PATH)
     .toString()

    /**
     * onSuccess is called whatever "status" holds; status goes into the response object but never
     * reaches the listener.
     */
    override fun handleResponse(json: JSONObject) {
        val status = json.optString("status","")
        // A missing or non-object "data" leaves the map empty, and onSuccess still fires.
        val dataMapJson = json.optJSONObject("data") // may be null

        val resultMap = mutableMapOf<String, SubscriptionInfo>()
        // Entries whose value is not a JSON object are dropped without notice.
        dataMapJson?.keys()?.forEach { sid ->
            val subscriptionInfoJson = dataMapJson.optJSONObject(sid) ?: return@forEach
            // 0 and "" are fallback values for missing fields
            resultMap[sid] = SubscriptionInfo(
                subscriptionInfoJson.optInt("isActive",0),
                subscriptionInfoJson.optString("expiredDate", ""),
                subscriptionInfoJson.optInt("remainDays",0),
                subscriptionInfoJson.optInt("isAutoRenewal",0)
            )
        }
        val response = QuerySubscriptionResponse(
            status = status,
            statuses = resultMap
        )
        listener.onSuccess(response.statuses) // Raw statuses straight from server
    }

    /**
     * Failures raised by the base helper pass straight through with their own code.
     */
    override fun onRequestFailed(e : Exception, code: ResultCode) {
        listener.onFailure(e, code)
    }
}
