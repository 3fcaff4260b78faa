/*
 * Runs two member-auth HTTP calls as Runnables that report through nullable callbacks. Init posts
 * a fixed JSON body and parses the returned key info. RefreshToken takes a MemberAuthKeyInfo of
 * that type and posts the member id and refresh token AES-GCM encrypted, with the AES key wrapped
 * by the info's RSA public key. It decrypts the reply with the same key to get a member token.
 * Each run builds a new OkHttp client, blocks on execute, and fills the runnable's own
 * MemberAuthErrorInfo before passing it to error. The test-domain setting, read on every run,
 * picks the staging host for both calls.
 */
package com.torletro.videoaddesigner.credit

import android.util.Base64
import android.util.Log
import com.torletro.videoaddesigner.credit.data.MemberAuthKeyInfo
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.settings.SettingsPrefs
import app.subscription.ServerTimeInterceptor
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class MemberAuthTaskWorker {
    /**
     * The callback may be null, in which case results and errors are dropped silently.
     */
    class MemberAuthAPI_Init(val callback: Callback?) : Runnable {
        interface Callback : IAsyncTaskResultCallback<MemberAuthKeyInfo?, MemberAuthErrorInfo?, Void?>

        /**
         * One error object per instance; running the same instance again overwrites its message
         * and code.
         */
        val result = MemberAuthErrorInfo()
        override fun run() {
            val api_url: String = if (SettingsPrefs.isServiceTestDomainEnabled()) {
                "https://mauth-stage.service.example/member-auth" + "/v1/init"
            } else {
                "https://mauth.service.example/member-auth" + "/v1/init"
            }

            val JSON = "application/json".toMediaType()
            /**
             * Sent as plain JSON; nothing is encrypted for this call.
             */
            val unsignedBody = "{\"p\":\"ap\"}"
            val body: RequestBody = unsignedBody.toRequestBody(JSON)

            val request = Request.Builder()
                .url(api_url)
                .post(body)
                .addHeader("user-agent", "AppClient/18cb0c87")
                .build()

            val httpClient = createHttpClient()
            try {
                // execute blocks the calling thread, so run must not be called on the main thread;
                // use closes the response even when parsing throws.
                httpClient.newCall(request).execute().use { response ->
                    val responseBody = response.body
                    val code = response.code
                    // Only HTTP 200 with a body is parsed; any other code goes to error with the
                    // raw body text and that HTTP code.
                    if (code == 200 && responseBody != null) {
                        val jsonBody = JSONObject(responseBody.string())
                        // A missing status or info key makes JSONObject.get throw, which lands in
                        // the catch below rather than in the else branch.
                        val status = jsonBody["status"].toString()
                        if (status == "SUCCESS") {
                            val info = gson.fromJson(
                                jsonBody["info"].toString(),
                                MemberAuthKeyInfo::class.java
                            )
                            callback?.complete(info)
                        } else {
                            // -1 marks failures detected on the client side, so callers can tell
                            // them apart from real HTTP codes.
                            result.message = "Server return parse error"
                            result.code = -1
                            callback?.error(result)
                        }
                    } else {
                        result.message = (if (responseBody == null) "" else responseBody.string())
                        result.code = code
                        callback?.error(result)
                    }
                }
            } catch (ex: Exception) {
                result.message = ex.toString()
                result.code = -1
                callback?.error(result)
            }
        }
    }

    /**
     * Fields are assigned in the init block at the end of the class.
     */
    class MemberAuthAPI_RefreshToken(
        memberId: String?,
        refreshToken: String?,
        info: MemberAuthKeyInfo,
        callback: Callback?
    ) : Runnable {
        interface Callback : IAsyncTaskResultCallback<String?, MemberAuthErrorInfo?, Void?>

        val info: MemberAuthKeyInfo
        val memberId: String?
        val refreshToken: String?
        val callback: Callback?
        val result = MemberAuthErrorInfo()
        override fun run() {
            val api_url =
                ((if (SettingsPrefs.isServiceTestDomainEnabled()) "https://mauth-stage.service.example/member-auth" else "https://mauth.service.example/member-auth")
                        + "/v1/refresh/18cb0c87")
            // keyBytes serves as the AES key and hashBytes as the GCM IV; the same keyInfo is
            // reused to decrypt the reply.
            val keyInfo = CreditSystemAesKey(CreditSystemAesKey.KeySeed.MemberAuth)
            val aesKey = keyInfo.keyBytes
            val hashKey = keyInfo.hashBytes
            // Built by string concatenation, so a null memberId or refreshToken is sent as the
            // text null.
            val unsignedDataJsonStr =
                "{\"memberId\":\"" + memberId + "\",\"refreshToken\":\"" + refreshToken + "\"}"

            val JSON = "application/json".toMediaType()
            var encryptedData = unsignedDataJsonStr.toByteArray(StandardCharsets.UTF_8)
            try {
                val spec = IvParameterSpec(hashKey)
                val key = SecretKeySpec(aesKey, "AES")
                // In GCM mode doFinal returns the ciphertext followed by the authentication tag.
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, key, spec)
                encryptedData = cipher.doFinal(encryptedData)
            } catch (ex: Exception) {
                Log.e("[AIEditorCryptoUtil]", "aes_encrypt ex:" + ex.message)
            }
            // NO_WRAP keeps the Base64 text on one line, so it can sit inside a JSON string
            // without line breaks.
            val base64_data = Base64.encodeToString(encryptedData, Base64.NO_WRAP)
            // public_key is parsed by PublicKeyUtils, and info.id goes out as the k field next to
            // a and data.
            val publicKey = info.public_key
            // "a" carries the AES key encrypted with the server's public key, "data" the AES-encrypted payload
            val bodyData = "{\"a\":\"" +
                    Base64.encodeToString(
                        RsaUtil.encrypt(aesKey, PublicKeyUtils.parsePublicKey(publicKey)),
                        Base64.NO_WRAP
                    ) +
                    "\",\"data\":\"" + base64_data + "\",\"k\":\"" + info.id + "\"}"
            val body: RequestBody = bodyData.toRequestBody(JSON)

            val request = Request.Builder()
                .url(api_url)
                .post(body)
                .build()

            val httpClient = createHttpClient()
            try {
                httpClient.newCall(request).execute().use { response ->
                    val responseBody = response.body
                    val code = response.code
                    // The reply's info field is Base64 of AES-GCM data under the same key;
                    // getString throws if memberToken is missing, which ends in the catch.
                    if (code == 200 && responseBody != null) {
                        val jsonBody = JSONObject(responseBody.string())
                        val status = jsonBody["status"].toString()
                        if (status == "SUCCESS") {
                            val base64_signData = jsonBody["info"].toString()
                            val signedJsonStr = aesDecrypt(base64_signData, keyInfo)
                            val signedJson = JSONObject(signedJsonStr)
                            // This local shadows the result field, which is why the else branch
                            // writes through this.result.
                            val result =
                                signedJson.getString("memberToken")
                            callback?.complete(result)
                        } else {
                            this.result.message = "[MemberAuthAPI_RefreshToken] decode result error"
                            this.result.code = -1
                            callback?.error(result)
                        }
                    } else {
                        result.code = code
                        // A 401 gets a fixed message in place of the body text; the code field
                        // still holds 401.
                        if (code == 401) {
                            result.message = "Refresh token expire."
                        } else {
                            result.message = (if (responseBody == null) "" else responseBody.string())
                        }
                        callback?.error(result)
                    }
                }
            } catch (ex: Exception) {
                result.message = ex.toString()
                result.code = -1
                callback?.error(result)
            }
        }

        /**
         * Copies the constructor parameters into the fields declared above; nothing is validated.
         */
        init {
            this.memberId = memberId
            this.refreshToken = refreshToken
            this.info = info
            this.callback = callback
        }
    }

    companion object {
        /**
         * One Gson instance is shared by every Init run.
         */
        val gson = Gson()

        /**
         * A new client is built for every request, with 30-second connect, write and read timeouts
         * and ServerTimeInterceptor added as an application interceptor.
         */
        fun createHttpClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.writeTimeout(30, TimeUnit.SECONDS)
            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.addInterceptor(ServerTimeInterceptor)

            return builder.build()
        }

        /**
         * Base64.decode runs outside the try, so malformed input throws to the caller; in
         * RefreshToken that reaches its catch and reports code -1.
         */
        fun aesDecrypt(data: String, keyInfo: CreditSystemAesKey): String {
            val keyBytes = keyInfo.keyBytes
            val ivBytes = keyInfo.hashBytes
            var raw = Base64.decode(data, Base64.DEFAULT)
            try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val key = SecretKeySpec(keyBytes, "AES")
                val spec = IvParameterSpec(ivBytes)
                cipher.init(Cipher.DECRYPT_MODE, key, spec)
                raw = cipher.doFinal(raw)
            } catch (ex: Exception) {
                Log.e("[AIEditorCryptoUtil]", "aes_decrypt ex:" + ex.message)
            }
            // String(ByteArray) uses the platform default charset, which is UTF-8 on Android.
            return String(raw)
        }
    }
}
