/*
 * Runs each credit-server call as a blocking Runnable and reports the outcome through a typed
 * callback, handed off with ThreadUtils.postToMainThread. CreditSystemTask_UpdateServerKey fetches
 * a CreditSystemKeyInfo with a plain GET, and most other tasks need that key info in their
 * constructor. Those tasks build a fresh CreditSystemAesKey and seal the JSON body through
 * buildRequest. The tasks that read back an encrypted field pass that same key object to decrypt.
 * Each run() takes one of three exits: complete with the parsed value, error with the HTTP code
 * and body text, or error with code -1 when any exception is thrown.
 */
package com.torletro.videoaddesigner.credit

import android.util.Base64
import android.util.Log

import com.torletro.videoaddesigner.credit.CreditServerUrls.CreditSystemErrorInfo
import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo
import com.torletro.videoaddesigner.credit.data.DailyBonusInfo
import com.torletro.videoaddesigner.credit.data.MemberCreditDetail
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo
import com.torletro.videoaddesigner.credit.data.MemberUsageDetail
import com.torletro.videoaddesigner.credit.data.MemberUsageInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import app.subscription.ServerTimeInterceptor
import storage.ThreadUtils

import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

/**
 * Serves only as a namespace for the task classes and the shared helpers in the companion object;
 * it has no state of its own.
 */
class CreditSystemTaskWorker {

    /**
     * Unauthenticated GET whose result supplies the public key and id that buildRequest embeds in
     * every encrypted request below.
     */
    class CreditSystemTask_UpdateServerKey(
        @JvmField val callback: Callback?
    ) : Runnable {

        /**
         * Error object owned by the task instance; run() fills it in place and passes the same
         * object to callback.error, so a caller holding the task can read it afterwards too.
         */
        @JvmField
        val result = CreditSystemErrorInfo()
        /**
         * The call is synchronous (execute), so run() must be started off the UI thread; the
         * callback is the only way the result leaves the task.
         */
        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v1/app/key"
            val request = Request.Builder().apply { url(url) }.build()
            val client = createClient()

            try {
                // use closes the response on every path, including when parsing throws inside the
                // block.
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    // A 200 with a missing body falls through to the error branch, with an empty
                    // message and code 200.
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        // The body must be a JSON object; a non-JSON body throws from JSONObject
                        // and is reported through the catch block with code -1, not through the
                        // parse-error branch.
                        if(jsonObject.has("result")){
                            // Only the "result" member is mapped by Gson; any other fields in the
                            // response are ignored.
                            val keyInfo = gson.fromJson(jsonObject.get("result").toString(), CreditSystemKeyInfo::class.java)

                            if (callback != null) {
                                ThreadUtils.postToMainThread { callback.complete(keyInfo) }
                            }
                        }else{
                            // Code -1 here means the body lacked "result", which is the same code
                            // used for thrown exceptions, so callers can tell the two apart only
                            // by the message.
                            result.message = "Server response parse error"
                            result.code = -1
                            if (callback != null) {
                                ThreadUtils.postToMainThread { callback.error(result) }
                            }
                        }
                    } else {
                        // The body can be read only once; this is its single read on the non-200
                        // path, and the text the server returned becomes the error message.
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers I/O failures, timeouts and JSON parse errors; e.toString() keeps the
                // exception class name in the message.
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        /**
         * Completes with the parsed key info; the third type argument is unused by this task.
         */
        interface Callback : IAsyncTaskResultCallback<CreditSystemKeyInfo?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Links a member token to a unique id on the server; the body goes out encrypted with the key
     * info from CreditSystemTask_UpdateServerKey.
     */
    class CreditSystemTask_BindMember(
        @JvmField val uniqueId: String,
        @JvmField val memberToken: String,
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) :
        Runnable {

        @JvmField
        val result = CreditSystemErrorInfo()
        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v1/app/bind/member"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            // Values are inserted by string templates, not by a JSON encoder, so their characters
            // reach the server as written.
            val requestBody = "{\"unique_id\":\"$uniqueId\",\"member_token\":\"$memberToken\"}"
            // The request is built before the try block, so the encryption and key steps run
            // before any network I/O starts.
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        // jsonObject[...] is JSONObject.get, which throws when the key is absent;
                        // that case ends in the catch block with code -1.
                        val result1 = jsonObject["result"].toString()
                        // Compares text, so both a numeric 0 and a string "0" give true; any other
                        // value, such as 1, gives false, and that still arrives through complete,
                        // not error.
                        val bindSuccess = "0" == result1
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(bindSuccess) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<Boolean?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Asks the server for a new unique id; the reply carries it in an encrypted "response" field.
     */
    class CreditSystemTask_GetUuid(
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) :
        Runnable {

        @JvmField
        val result = CreditSystemErrorInfo()
        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v1/app/uuid"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            // An empty body is still encrypted; AES-GCM on zero bytes of plaintext produces only
            // the authentication tag, so "data" is never empty.
            val requestBody = ""
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        // toString on the value yields the Base64 text that decrypt expects; a
                        // missing "response" key throws before decryption.
                        val uid = jsonObject["response"].toString()
                        // The server returns the unique id inside an AES-encrypted JSON payload
                        val decodeStr = decrypt(uid, aesKey)
                        val decodeJson = JSONObject(decodeStr)
                        // Reading "unique_id" from the decrypted JSON throws if the field is
                        // absent, which ends in the error callback with code -1.
                        val uidStr = decodeJson["unique_id"].toString()
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(uidStr) }
                        }
                    } else {
                        result.message = contentType?.string() ?: requestBody
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<String?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Same flow as CreditSystemTask_GetUuid, but the unique id is looked up from a purchase id,
     * with "GOOGLE" sent as the fixed source.
     */
    class CreditSystemTask_GetUniqueIdByPurchase(
        @JvmField val purchaseId: String,
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) :
        Runnable {
        @JvmField
        val result =
            CreditSystemErrorInfo()

        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v1/app/uuid/purchase"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            val requestBody = "{\"source\":\"GOOGLE\",\"purchase_id\":\"$purchaseId\"}"
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        val uid = jsonObject["response"].toString()
                        // The server returns the unique id inside an AES-encrypted JSON payload
                        val decodeStr = decrypt(uid, aesKey)
                        val decodeJson = JSONObject(decodeStr)
                        val uidStr = decodeJson["unique_id"].toString()
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(uidStr) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<String?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Checks the daily bonus state without claiming it, and returns the raw result and credit
     * values joined in one string.
     */
    class CreditSystemTask_DailyBonusCheck(
        @JvmField val uniqueId: String,
        @JvmField val memberToken: String,
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) :
        Runnable {
        @JvmField
        val result =
            CreditSystemErrorInfo()

        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v2/member/daily-bonus/check"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            // The JSON shape is the same as the one CreditSystemTask_GetDailyBonus sends; only the
            // endpoint path differs.
            val requestBody = "{\"unique_id\":\"$uniqueId\",\"member_token\":\"$memberToken\",\"sid\":\"YOUR_SID\",\"version\":\"8.4.2\"}"
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        // Joins the two fields with an underscore, for example result 0 and credit
                        // 5 give "0_5". If either key is missing, get throws, and the error
                        // callback gets code -1.
                        val resultCredit = "${jsonObject["result"]}_${jsonObject["credit"]}"
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(resultCredit) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<String?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Claims the daily bonus and turns the reply into a DailyBonusInfo, where totalRemain holds
     * the balance on success or -1 otherwise.
     */
    class CreditSystemTask_GetDailyBonus(
        @JvmField val uniqueId: String,
        @JvmField val memberToken: String,
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) :
        Runnable {
        @JvmField
        val result =
            CreditSystemErrorInfo()

        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v2/member/daily-bonus/get"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            val gson = gson
            val requestBodyA = "{\"unique_id\":\"$uniqueId\","
            val requestBodyB = "\"member_token\":\"$memberToken\","
            val requestBodyC = "\"sid\":\"YOUR_SID\","
            val requestBodyD = "\"version\":\"8.4.2\"}"
            // The four pieces concatenate into one JSON object; only piece D closes the brace, so
            // any change to one piece must keep the commas and the closing brace intact.
            val requestBody = requestBodyA + requestBodyB + requestBodyC + requestBodyD
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        val bonusInfo = DailyBonusInfo()
                        // Both conditions must hold. For example, result 0 with total_remain 12
                        // gives isReceived true, while result 1, or result 0 with no total_remain
                        // field, gives false.
                        bonusInfo.isReceived = "0" == jsonObject["result"].toString() && jsonObject.has("total_remain")
                        if (bonusInfo.isReceived) {
                            val totalRemainStr = jsonObject["total_remain"].toString()
                            // toInt throws NumberFormatException for a non-integer value such as
                            // "12.5"; the catch block then reports code -1 instead of completing.
                            val totalRemain = totalRemainStr.toInt()
                            bonusInfo.totalRemain = totalRemain
                        } else {
                            // The value -1 marks "not received"; callers should check isReceived
                            // instead of testing this number for zero.
                            bonusInfo.totalRemain = -1
                        }
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(bonusInfo) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<DailyBonusInfo?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Fetches the member's remaining credits, and when detail is true also fetches the per-item
     * list and a server timestamp.
     */
    class CreditSystemTask_GetMemberRemain(
        @JvmField val uniqueId: String,
        @JvmField val memberToken: String,
        @JvmField val detail: Boolean?,
        @JvmField val lang: String,
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) : Runnable {

        @JvmField
        val result = CreditSystemErrorInfo()
        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v3/member/remain"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            // %b formats a Boolean as true or false, and a null detail also formats as false; the
            // value is quoted, so the server receives a JSON string such as "true", not a JSON
            // boolean.
            val requestBody = String.format(
                "{\"unique_id\":\"%s\",\"member_token\":\"%s\",\"detail\":\"%b\",\"lang\":\"%s\"}",
                uniqueId,
                memberToken,
                detail,
                lang
            )
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        val memberRemainInfo = MemberCreditInfo()
                        // total_remain is read unconditionally, so a reply without it throws and
                        // reaches the error callback even when the server sent a "result" code.
                        val totalRemain = jsonObject["total_remain"].toString().toInt()
                        memberRemainInfo.total_remain = totalRemain
                        // The list is skipped only when "result" is present and the balance is
                        // zero. For example, total_remain 30 loads the list whenever detail is
                        // true, and total_remain 0 with a "result" key takes the else branch.
                        if (!jsonObject.has("result") || totalRemain != 0) {
                            // The !! requires detail to be non-null once this branch is reached; a
                            // null detail here throws, and the task ends in the error callback
                            // with code -1.
                            if (detail!!) {
                                // The TypeToken subclass keeps the generic
                                // ArrayList<MemberCreditDetail> type at runtime so Gson can build
                                // the elements as MemberCreditDetail.
                                val listType = object : TypeToken<ArrayList<MemberCreditDetail?>?>() {}.type
                                memberRemainInfo.remainCreditDetailList = gson.fromJson(
                                    jsonObject["data"].toString(),
                                    listType as Type
                                )
                                memberRemainInfo.timestamp = jsonObject["timestamp"].toString()
                            }
                        } else {
                            // Sets result to "1" only for the case of a "result" key with a zero
                            // balance; otherwise result keeps the default from MemberCreditInfo.
                            memberRemainInfo.result = "1"
                        }
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(memberRemainInfo) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<MemberCreditInfo?, CreditSystemErrorInfo, Void?>
    }

    /**
     * Fetches one page of usage records; offset and limit pick the page, and orderBy and lang are
     * passed to the server unchanged.
     */
    class CreditSystemTask_GetMemberUsage(
        @JvmField val uniqueId: String,
        @JvmField val memberToken: String,
        @JvmField val offset: Int,
        @JvmField val limit: Int,
        @JvmField val orderBy: String,
        @JvmField val lang: String,
        @JvmField val keyInfo: CreditSystemKeyInfo,
        @JvmField val callback: Callback?
    ) :
        Runnable {
        @JvmField
        val result =
            CreditSystemErrorInfo()


        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v3/member/usage"
            val aesKey = CreditSystemAesKey(CreditSystemAesKey.KeySeed.Credit_System)
            // offset and limit are appended as plain numbers; only the strings go through the format
            val requestBody = String.format(
                "{\"unique_id\":\"%s\",\"member_token\":\"%s\",\"offset\":\"$offset\",\"limit\":\"$limit\",\"order_by\":\"%s\",\"lang\":\"%s\"}",
                uniqueId,
                memberToken,
                orderBy,
                lang
            )
            val request = buildRequest(url, requestBody, keyInfo, aesKey)
            val client = createClient()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        val str = contentType.string()
                        val jsonObject = JSONObject(str)
                        val memberUsageInfo = MemberUsageInfo()
                        // total_record is the count the server reports, which can be larger than
                        // the page of entries returned in "data".
                        memberUsageInfo.total_record = jsonObject["total_record"].toString().toInt()
                        var listType =
                            object : TypeToken<ArrayList<String?>?>() {}.type
                        // The cast to ArrayList<String> is unchecked; Gson builds an ArrayList for
                        // this TypeToken, and a JSON null for "category_list" would fail the cast
                        // and end in the error callback.
                        memberUsageInfo.usageCategoryList =
                            gson.fromJson<Any>(
                                jsonObject["category_list"].toString(),
                                listType as Type
                            ) as ArrayList<String>
                        // The variable is reused with a second TypeToken, so that each fromJson
                        // call gets the element type it needs.
                        listType = object : TypeToken<ArrayList<MemberUsageDetail?>?>() {}.type
                        memberUsageInfo.usageDetailList = gson.fromJson<Any>(
                            jsonObject["data"].toString(),
                            listType as Type
                        ) as ArrayList<MemberUsageDetail>
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(memberUsageInfo) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        /**
         * Unlike the other tasks, the callback's result type is non-null, and complete is only
         * ever called with a filled MemberUsageInfo.
         */
        interface Callback : IAsyncTaskResultCallback<MemberUsageInfo, CreditSystemErrorInfo, Void>
    }

    /**
     * Plain GET with no encryption and no key info; the sid is sent in the query string.
     */
    class CreditSystemTask_GetFeatureList(@JvmField val callback: Callback?) :
        Runnable {
        @JvmField
        val result =
            CreditSystemErrorInfo()

        override fun run() {
            val callback = callback
            val result = result
            val url = CreditServerUrls.getServerUrl() + "/v1/featurelist/product?sid=YOUR_SID"
            val client = createClient()
            val request = Request.Builder().apply { url(url) }.build()

            try {
                client.newCall(request).execute().use { response ->
                    val contentType = response.body
                    if (response.code == 200 && contentType != null) {
                        // The body is passed through as raw text without parsing, so its format is
                        // checked only by whoever handles complete.
                        val featureList = contentType.string()
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.complete(featureList) }
                        }
                    } else {
                        result.message = contentType?.string() ?: ""
                        result.code = response.code
                        if (callback != null) {
                            ThreadUtils.postToMainThread { callback.error(result) }
                        }
                    }
                }
            } catch (e: Exception) {
                result.message = e.toString()
                result.code = -1
                if (callback != null) {
                    ThreadUtils.postToMainThread { callback.error(result) }
                }
            }
        }

        interface Callback : IAsyncTaskResultCallback<String, CreditSystemErrorInfo, Void>
    }

    companion object {
        /**
         * One Gson instance is shared by all tasks; a Gson instance can be reused across threads.
         */
        @JvmField
        val gson: Gson = Gson()

        // Client with 30-second timeouts and the shared interceptor
        @JvmStatic
        fun createClient(): OkHttpClient {
            // Each task builds its own client, so no connection pool or interceptor state is
            // shared between tasks.
            val builder = OkHttpClient.Builder()
            builder.apply {
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                // A network interceptor sees each request as it goes out on the network, after any
                // application interceptors.
                networkInterceptors().add(ServerTimeInterceptor)
            }
            return builder.build()
        }

        // Encrypts the body with AES-GCM and sends the AES key encrypted with the server's public key.
        // If encryption fails, the unencrypted bytes are sent as they are.
        @JvmStatic
        fun buildRequest(
            url: String,
            requestBody: String,
            keyInfo: CreditSystemKeyInfo,
            aesKey: CreditSystemAesKey
        ): Request {
            // The AES key, the IV and the AAD all come from the same CreditSystemAesKey, and
            // decrypt reads the same three values, so a reply can only be opened with the key
            // object used to build its request.
            val key = aesKey.keyBytes
            val iv = aesKey.hashBytes
            val aad = aesKey.secondHashBytes
            var dataBytes = requestBody.toByteArray(StandardCharsets.UTF_8)
            try {
                val ivSpec = IvParameterSpec(iv)
                val keySpec = SecretKeySpec(key, "AES")
                // With NoPadding, GCM output is the ciphertext followed by the authentication tag,
                // which is the byte layout decrypt expects to receive back.
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                cipher.updateAAD(aad)
                dataBytes = cipher.doFinal(dataBytes)
            } catch (e: Exception) {
                Log.e("[AIEditorCryptoUtil]", "aes_encrypt ex:" + e.message)
            }
            // NO_WRAP leaves out line breaks; Base64 output uses only letters, digits, '+', '/'
            // and '=', so it can sit inside a JSON string without escaping.
            val dataEnc = Base64.encodeToString(dataBytes, Base64.NO_WRAP)
            // The key info's key is parsed as a public key, and the raw AES key bytes are
            // encrypted with it. Only the matching private key can recover the AES key needed to
            // read "data".
            val publicK = PublicKeyUtils.parsePublicKey(keyInfo.key)
            val AESkeyEnc = Base64.encodeToString(
                RsaUtil.encrypt(key, publicK), Base64.NO_WRAP
            )
            // The posted envelope has three fields: "a" holds the wrapped AES key, "data" holds
            // the encrypted body, and "id" is copied from the key info.
            val postData =
                "{\"a\":\"$AESkeyEnc\",\"data\":\"$dataEnc\",\"id\":\"${keyInfo.id}\"}"
            val mediaType = "application/json".toMediaType()
            val body = postData.toRequestBody(mediaType)
            val builder = Request.Builder()
            builder.url(url)
            builder.post(body)
            return builder.build()
        }

        // Decrypts an AES-GCM response; if decryption fails, the exception is passed on to the caller
        @JvmStatic
        fun decrypt(
            deStr: String,
            aesKey: CreditSystemAesKey
        ): String {
            val key = aesKey.keyBytes
            val iv = aesKey.hashBytes
            val aad = aesKey.secondHashBytes
            // Base64.DEFAULT on decode accepts input with or without line breaks, so wrapped and
            // unwrapped server output both decode.
            var dataDe = Base64.decode(deStr, Base64.DEFAULT)
            try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                cipher.updateAAD(aad)
                // doFinal checks the GCM tag against the key, IV and AAD, and throws if the data
                // or any of these differ, so altered data is never returned.
                dataDe = cipher.doFinal(dataDe)
            } catch (e: Exception) {
                Log.e("[AIEditorCryptoUtil]", "aes_decrypt ex:" + e.message)
                throw e
            }
            // This String constructor uses the platform default charset, which is UTF-8 on
            // Android, matching the UTF-8 used to encode request bodies.
            return String(dataDe)
        }
    }
}
