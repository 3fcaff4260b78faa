/*
 * Three Runnable tasks talk to the credit server through blocking OkHttp calls and report back
 * through IAsyncTaskResultCallback, posting each outcome to the main thread with ThreadUtils. The
 * key task runs first: it reads the purchase key from the response's "result" object, and the
 * caller then passes that VerifyPurchaseKeyInfo into one of the two verify tasks. Both verify
 * tasks only assemble a JSON body and share the companion's verify routine, so request building,
 * status handling and error text live in one place. Since run() blocks on execute(), each task
 * belongs on a worker thread.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo
import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo

import okhttp3.Request

import org.json.JSONObject

import storage.ThreadUtils

/**
 * The purchase-verification tasks of the credit server: fetch its key, then have it check a
 * Google Play one-time purchase or subscription and grant the credit. Results reach the callback
 * on the main thread; the verify tasks answer the server's result text ("OK" when verified).
 */
class VerifyPurchaseTaskWorker {

    class VerifyPurchaseTask_GetServerKey(
        @JvmField val callback: Callback
    ) : Runnable {

        /**
         * Used as the error payload: the text is set just before each error post, and the posted
         * lambda reads this same holder later on the main thread.
         */
        @JvmField
        val result = CreditTextHolder()
        override fun run() {
            // No body or key is sent here; the builder's default method makes this a plain GET for
            // the key.
            val url = CreditServerUrls.getServerUrl() + "/v1/purchase/key"
            val request = Request.Builder().apply { url(url) }.build()
            try {
                // use closes the response even when parsing throws, and any exception, including a
                // JSONException from a non-JSON body, lands in the catch below.
                CreditSystemTaskWorker.createClient().newCall(request).execute().use { response ->
                    val body = response.body
                    // Only status 200 with a body counts as success; a 500 reply, for example,
                    // takes the else branch and its body text becomes the error.
                    if (response.code == 200 && body != null) {
                        val jsonObject = JSONObject(body.string())
                        if (jsonObject.has("result")) {
                            // The "result" value is turned back into JSON text with toString() and
                            // mapped by Gson; a JSON null result reaches complete as null, which
                            // the nullable result type allows.
                            val keyInfo = CreditSystemTaskWorker.gson.fromJson(
                                jsonObject.get("result").toString(), VerifyPurchaseKeyInfo::class.java
                            )
                            ThreadUtils.postToMainThread { callback.complete(keyInfo) }
                        } else {
                            result.value = "Server response parse error"
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    } else {
                        // Non-200 replies report the raw body text, or an empty string when there
                        // is none.
                        result.value = body?.string() ?: ""
                        ThreadUtils.postToMainThread { callback.error(result) }
                    }
                }
            } catch (e: Exception) {
                // Network and parse failures report the exception's toString, which carries its
                // class name and message.
                result.value = e.toString()
                ThreadUtils.postToMainThread { callback.error(result) }
            }
        }

        /**
         * Cancel is typed Void? and this task never calls cancel.
         */
        interface Callback : IAsyncTaskResultCallback<VerifyPurchaseKeyInfo?, CreditTextHolder, Void?>
    }

    class VerifyPurchaseTask_VerifyOneTimePurchase(
        @JvmField val packageName: String,
        @JvmField val purchaseToken: String,
        @JvmField val productId: String,
        @JvmField val orderId: String,
        @JvmField val appPackageName: String,
        @JvmField val serverKey: VerifyPurchaseKeyInfo,
        @JvmField val callback: Callback
    ) : Runnable {

        @JvmField
        val result = CreditTextHolder()
        override fun run() {
            val body = JSONObject().apply {
                put("package_name", packageName)
                put("app_package_name", appPackageName)
                put("product_id", productId)
                put("order_id", orderId)
                put("purchase_token", purchaseToken)
            }
            // The fixed path selects the one-time endpoint; everything after building the body is
            // shared with the subscription task through verify.
            verify("/v1/purchase/verify/onetime", body, serverKey, result, callback)
        }

        /**
         * Untyped so both verify tasks fit the callback type verify accepts.
         */
        interface Callback : IAsyncTaskResultCallback<Any?, Any?, Any?>
    }

    class VerifyPurchaseTask_VerifySubscription(
        @JvmField val packageName: String,
        @JvmField val purchaseToken: String,
        @JvmField val productId: String,
        @JvmField val orderId: String,
        @JvmField val appPackageName: String,
        @JvmField val isSubscription: Boolean,
        @JvmField val serverKey: VerifyPurchaseKeyInfo,
        @JvmField val callback: Callback
    ) : Runnable {

        @JvmField
        val result = CreditTextHolder()
        override fun run() {
            val body = JSONObject().apply {
                put("package_name", packageName)
                put("app_package_name", appPackageName)
                put("product_id", productId)
                put("order_id", orderId)
                put("purchase_token", purchaseToken)
                // Apart from the endpoint path, this flag is the only difference from the one-time
                // body.
                put("is_subscription", isSubscription)
            }
            verify("/v1/purchase/verify/subscription", body, serverKey, result, callback)
        }

        interface Callback : IAsyncTaskResultCallback<Any?, Any?, Any?>
    }

    companion object {
        /**
         * Posts [body] encrypted with the server's key (as the other credit requests are) and
         * answers the server's "result" text; a failed request answers its error text.
         */
        @JvmStatic
        fun verify(
            path: String,
            body: JSONObject,
            serverKey: VerifyPurchaseKeyInfo,
            result: CreditTextHolder,
            callback: IAsyncTaskResultCallback<Any?, Any?, Any?>
        ) {
            val url = CreditServerUrls.getServerUrl() + path
            // A fresh key object per call, seeded from KeySeed.VerifyPurchase, goes to
            // buildRequest along with the server key.
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.VerifyPurchase)
            try {
                // The purchase key's id and key are copied into a CreditSystemKeyInfo because
                // buildRequest takes that type; building inside try makes its failures error text
                // too.
                val request = CreditSystemTaskWorker.buildRequest(
                    url, body.toString(), CreditSystemKeyInfo(serverKey.id, serverKey.key), aesKey
                )
                CreditSystemTaskWorker.createClient().newCall(request).execute().use { response ->
                    val responseBody = response.body
                    if (response.code == 200 && responseBody != null) {
                        // optString gives an empty string when "result" is absent, so a 200 reply
                        // without it still reaches complete, with "" rather than an error.
                        val verifyResult = JSONObject(responseBody.string()).optString("result")
                        ThreadUtils.postToMainThread { callback.complete(verifyResult) }
                    } else {
                        result.value = responseBody?.string() ?: ""
                        ThreadUtils.postToMainThread { callback.error(result) }
                    }
                }
            } catch (e: Exception) {
                // Covers both request building and the call, so every failure path ends in one
                // error post.
                result.value = e.toString()
                ThreadUtils.postToMainThread { callback.error(result) }
            }
        }
    }
}
