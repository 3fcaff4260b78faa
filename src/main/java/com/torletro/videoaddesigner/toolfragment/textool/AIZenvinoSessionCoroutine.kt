/*
 * Gets a zenvino effect result over HTTP in three stages: create a session unless the stored one
 * reports status Init, send the text and options to apply the effect, then poll the session until
 * it is done. Session creation generates an AES key and IV, encrypts a JSON receipt with them,
 * wraps the key with an RSA public key, and stores the server's decrypted session data, sequence,
 * key and receipt id in AIZenvinoSession. The effect call and the polling read those stored values
 * plus the input text, mode, language and tone held there. Session and effect failures return a
 * response whose status is an AIZenvinoResult name, while running out of polls returns a default
 * AIZenvinoResponse. The test-domain setting switches both the host and the public key.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.net.Uri
import android.util.Base64
import app.zenvino.api.AIZenvinoEffectData
import app.zenvino.api.AIZenvinoErrorResponse
import app.zenvino.api.AIZenvinoPayload
import app.zenvino.api.AIZenvinoRequest
import app.zenvino.api.AIZenvinoResponse
import app.zenvino.api.AIZenvinoResult
import app.background.DomainConfig
import com.google.gson.Gson
import zenvino.AIZenvinoCrypto
import zenvino.AIZenvinoCrypto.AIZenvinoCryptoKeys
import zenvino.AIZenvinoSession
import kotlinx.coroutines.delay
import app.log.LogHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import app.settings.SettingsPrefs
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.Ref

/**
 * Creates or reuses a zenvino session, submits the effect request, then polls for the result. The
 * shared pollCount limits the polls, and the caller sees the remaining count.
 */
class AIZenvinoSessionCoroutine(private val pollCount: Ref.IntRef) {
    suspend fun execute(): AIZenvinoResponse {
        var response = AIZenvinoSession.getResponse(force = false)
        val host = "https://textfx.example/txt/effect"
        // A stored response with status Init is reused and the whole key exchange is skipped; null
        // or any other status starts a new session.
        if (response == null || response.status() != "Init") {
            // Generate AES key and IV
            val generateKeyIV = AIZenvinoCryptoKeys()
            // The key and IV encrypt the receipt here and later decrypt the session data, so both
            // must come from this one AIZenvinoCryptoKeys instance.
            val aesKey = generateKeyIV.key
            val aesIV = generateKeyIV.iv

            // Request receipt
            val aiZenvinoRequestData = AIZenvinoRequest()
            // All four fill calls run before Gson serializes the request, so the receipt JSON
            // carries app, device, OS and user info.
            aiZenvinoRequestData.fillAppInfo()
            aiZenvinoRequestData.fillDeviceInfo()
            aiZenvinoRequestData.fillOsInfo()
            aiZenvinoRequestData.fillUserInfo()
            val requestData = Gson().toJson(aiZenvinoRequestData)
            val receipt = AIZenvinoCrypto.encrypt(
                aesKey,
                aesIV,
                requestData.toByteArray(StandardCharsets.UTF_8)
            )
            // NO_WRAP keeps the Base64 on one line for the form value; the wrapped key below is
            // encoded the same way.
            val receiptBase64 = Base64.encodeToString(receipt, Base64.NO_WRAP)

            // RSA-2048, OAEP, Key size in bits: 2048, Digest: SHA-256, MGF1
            val publicKey =
                if (SettingsPrefs.isServiceTestDomainEnabled()) "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuqiCZL99SXQCMr2h51x9\n" +
                    "                    8Zk3UPjiNrzbPddBIA8h1RM3VJghbKjX7D5HChgVIeAy0PTWHWExTiMJCaSN14rp\n" +
                    "                    2GWpN4/OKVutXNA0QVEYzoyni/xrhdIQ9QEaqtFePzDnIW515auVDOBNQTCz00hw\n" +
                    "                    1OS+zqUXCVcDmMUp0uRHMVpRkEn9dWzHChQQaB6NZFyeG6yqjES0wMVrtScHz4By\n" +
                    "                    9rgOMMDLvIZGAUlkRVN5VPd5tYbfRgfoNEApocNTsZ4DJlP7XdSzyl5PHHH55tJF\n" +
                    "                    c2rNEzRrJ/QT0YfnLruLhktH/Pcp9zXXnF9/VKvefKQnITwaD0dX6vZ2htotfFUp\n" +
                    "                    qQIDAQAB" else "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtvujIyahk6iftVcwDe/N\n" +
                    "                    2IN6f6YDebIE/y9HlOe78HjywtLB4f39MkBJyQItum8IaoPn+cS2JHTDG9oGgSuE\n" +
                    "                    47kLqVQH51rZ7Aw+L19Sv8B+8p7CsDDtOM2QjR7ypa/cAugt0ao0t9eH+vMkiMhs\n" +
                    "                    YkZ6uvUDgod+KskwjyDTaGXlAlSc8Orztn44xsGSCxUz86lgsuzRE0VHPYdVHYYM\n" +
                    "                    V8xT3qhExvtNobu2z2wxRUM4TLN397CkANGQLScnQlbG92MMVsFoSBrycSCjv6zU\n" +
                    "                    lBFMmnVR4l5m5CHGbe/2/iNXjhf1aA7XpJVZ/2HybuDUUDSjnsTNDqXU/p2++GT8\n" +
                    "                    WQIDAQAB"
            var pubKey: PublicKey? = null
            try {
                // Header and footer lines are removed if present, then the embedded newlines and
                // indentation are stripped by the whitespace regex before decoding to X.509 bytes.
                val key: String = publicKey.replace("-----BEGIN RSA PUBLIC KEY-----", "")
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END RSA PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                val byteArray = Base64.decode(key.replace("\\s+".toRegex(), ""), Base64.DEFAULT)
                val keySpec = X509EncodedKeySpec(byteArray)
                // On a parse failure the error is logged and pubKey stays null.
                pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            } catch (e: Exception) {
                LogHelper.error("AIZenvinoServerAPI", e.toString())
            }
            var encryptedAesKey: ByteArray? = null
            try {
                // OAEP with SHA-256 wraps the raw AES key so it can travel next to the receipt it
                // encrypted.
                val cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, pubKey)
                encryptedAesKey = cipher.doFinal(aesKey)
            } catch (e: Exception) {
                LogHelper.error("AIZenvinoServerAPI", e.toString())
            }
            val encryptedAesKeyBase64 = Base64.encodeToString(encryptedAesKey, Base64.NO_WRAP)
            DomainConfig()
            val uri = Uri.parse(
                if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.textfx.example/txt/effect" else "https://textfx.example/txt/effect"
            ).buildUpon().build()
            // The form carries the wrapped key, the timestamp from the same key object, and the
            // encrypted receipt.
            val form = FormBody.Builder()
            form.add("key", encryptedAesKeyBase64)
            form.add("timestamp", generateKeyIV.timestamp.toString())
            form.add("receipt", receiptBase64)
            val body = form.build()
            val requestBuilder = Request.Builder()
                .url(uri.toString())
                .post(body)
            val requestKey = requestBuilder.build()
            var success = false
            try {
                // These 15-second read and write limits apply only to the session request;
                // fetchEffect builds a client with default settings.
                val timeout = 15000
                val clientBuilder = OkHttpClient.Builder()
                    .readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                val client = clientBuilder.build()
                val response = client.newCall(requestKey).execute()
                // A non-2xx reply throws into the outer catch, so success stays false and an
                // UNKNOWN status is returned.
                if (!response.isSuccessful) {
                    response.close()
                    throw Exception(response.message)
                }
                val bodyValue = response.body?.string()
                if (bodyValue != null) {
                    val gson = Gson()
                    val cwResponse: AIZenvinoPayload =
                        gson.fromJson<AIZenvinoPayload>(bodyValue, AIZenvinoPayload::class.java)

                    // A missing sequence is stored as 0.
                    val sequence = cwResponse.sequence()?.toInt() ?: 0
                    val sessionData = cwResponse.sessionData()
                    val result = Base64.decode(sessionData, Base64.DEFAULT)
                    var output = result
                    try {
                        // GCM decrypts with the same key and IV; a failed tag check or bad data is
                        // logged and rethrown, ending in the UNKNOWN result like any other
                        // failure.
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                        val secretKeySpec = SecretKeySpec(aesKey, "AES")
                        val iv = IvParameterSpec(aesIV)
                        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
                        output = cipher.doFinal(result)
                    } catch (e: Exception) {
                        LogHelper.error("AIZenvinoServerAPI", e.toString())
                        throw e
                    }
                    // The receipt id stored here becomes part of the effect URL built below.
                    AIZenvinoSession.apply {
                        store.setData(output)
                        store.setSequence(sequence)
                        store.setKey(aesKey)
                        store.setReceiptId(cwResponse.receiptId())
                    }
                    // Success is set only after a non-null body decrypts and is stored; a null
                    // body also counts as failure.
                    success = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!success) {
                // Stop to call on-cloud AI processing
                LogHelper.info("AIZenvinoFragment", "createSession failed")
                val error = (AIZenvinoResult.UNKNOWN).toString()
                return AIZenvinoResponse(status = error)
            }
        }

        // Apply effects
        val unixTime = System.currentTimeMillis()
        // The nonce and the URL share one timestamp, so both carry the same moment.
        val nonce = AIZenvinoSession.buildNonce(unixTime)
        DomainConfig()
        val sessionUrl = if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.textfx.example/txt/effect" else host
        var url = "$sessionUrl/%s-%s-%s"
        // For example nonce n, receipt id r and time 1000 give the base URL followed by /n-r-1000.
        url = String.format(url, nonce, AIZenvinoSession.store.receiptId(), unixTime)

        // Apply effect
        val form1 = FormBody.Builder()
        // need_bad_word_check is always sent as true; language and rephrase_tone are added only
        // when non-empty.
        form1.add("effect", "AIZenvino")
        form1.add("input_text", AIZenvinoSession.inputText)
        form1.add("mode", AIZenvinoSession.mode)
        form1.add("need_bad_word_check", "true")
        if (AIZenvinoSession.language.isNotEmpty()) {
            form1.add("language", AIZenvinoSession.language)
        }
        if (AIZenvinoSession.tone.isNotEmpty()) {
            form1.add("rephrase_tone", AIZenvinoSession.tone)
        }
        val body1 = form1.build()
        // The effect is sent as a PATCH to the session URL.
        val request = Request.Builder()
            .url(url)
            .patch(body1)
        val effectRequest = request.build()
        val effectResp = fetchEffect(effectRequest)
        // Any result other than SUCCESS ends here, with the result's name as the response status,
        // e.g. BAD_WORD.
        if (effectResp != AIZenvinoResult.SUCCESS) {
            // Stop to call on-cloud AI processing
            if (effectResp == AIZenvinoResult.BAD_WORD) {
                LogHelper.info("AIZenvinoFragment", "applyEffects, BAD_WORD")
            } else {
                LogHelper.info("AIZenvinoFragment", "applyEffects, error: " + effectResp)
            }
            return AIZenvinoResponse(status = effectResp.toString())
        }

        run {
            // The interval from the parsed effect data is scaled to milliseconds, e.g. 2 gives
            // 2000.
            val waitTime = (AIZenvinoSession.effectData.result().interval() * 1000).toLong()
            // Errors and failures are polled again without waiting until the count runs out
            do {
                // Post-decrement compares the old value: a budget of 20 allows polls at 20 down to
                // 0, 21 in all, then returns a default response and leaves the count at -2.
                if (pollCount.element-- < 0) {
                    LogHelper.debug("AIZenvinoFragment", "queryStatusResponse polling max")
                    return AIZenvinoResponse()
                }
                response = AIZenvinoSession.getResponse(force = true)
                // Error and failed states are logged and polled again with no delay, each costing
                // one unit of the budget; only a pending state waits.
                if (response != null && !response.done()) {
                    if (response.error()) {
                        LogHelper.debug(
                            "AIZenvinoFragment",
                            "queryStatusResponse error: ${response.status()} - ${response.data()}"
                        )
                    } else if (response.failed()) {
                        LogHelper.debug(
                            "AIZenvinoFragment",
                            "queryStatusResponse failed: " + response.status()
                        )
                    } else {
                        delay(waitTime)
                    }
                }
            } while (response != null && !response.done())
            // Reached when the response is done or null; the session's defaultResponse is
            // returned, not the local response.
            return AIZenvinoSession.defaultResponse
        }
    }

    //
    // AIZenvinoFetchEffect
    //
    private fun fetchEffect(req: Request): AIZenvinoResult {
        try {
            val response = OkHttpClient()
                .newCall(req)
                .execute()
            if (!response.isSuccessful) {
                // Only a 400 whose error type and message match exactly becomes BAD_WORD; other
                // 400s and other codes throw and end as UNKNOWN.
                if (response.code == 400) {
                    val body = response.body?.string()
                    if (body != null) {
                        val gson = Gson()
                        val errorResponse: AIZenvinoErrorResponse =
                            gson.fromJson<AIZenvinoErrorResponse>(
                                body,
                                AIZenvinoErrorResponse::class.java
                            )
                        if (errorResponse.error().type() == "BadRequest" && errorResponse.error()
                                .message() == "Bad words are detected."
                        ) {
                            return AIZenvinoResult.BAD_WORD
                        }
                    }
                }
                response.close()
                throw Exception(response.message)
            }
            val body = response.body?.string()
            if (body != null) {
                val gson = Gson()
                // The parsed effect data is kept in AIZenvinoSession, where the polling loop reads
                // its interval.
                AIZenvinoSession.effectData =
                    gson.fromJson<AIZenvinoEffectData>(body, AIZenvinoEffectData::class.java)
                return AIZenvinoResult.SUCCESS
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on any exception or on a successful reply with a null body.
        return AIZenvinoResult.UNKNOWN
    }
}
