/*
 * Runs one text-to-image job against the remote service and streams its progress to producerScope.
 * When AIImageManager.fetchRemoteInfo(false) does not report a session in "Init" status, it opens
 * a new session: it seals a receipt with AES-GCM under a fresh session key, wraps that key with an
 * RSA public key, posts both to the TTI URL, and stores the returned token, id, key and mediaId in
 * AIImageManager.config. It then waits for CreditManager to supply member and unique-id tokens.
 * Next it posts an apply-effect request carrying a consumption record sealed with the stored
 * token, and saves any credit update in the reply. Finally it polls the remote status, sending
 * each status to the channel.
 */
package aiprompt

import ai.effect.CryptoUtils
import ai.style.AIImageApplyEffectResponse
import ai.style.AIImageCreateSessionResponse
import ai.style.AIImageQueryStatusResponse
import ai.style.AIImageReceiptInfo
import aiimage.server.AIImageManager
import aiimage.server.AesGcm
import aiimage.server.TokenCallback
import android.net.Uri
import android.util.Base64
import app.background.DomainConfig
import app.billing.GoogleBillingWrapper
import coroutines.CoroutineLauncher
import app.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.FormBody
import okhttp3.Request
import app.settings.SettingsPrefs
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import org.json.JSONObject
import util.PathUtils
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

suspend fun CoroutineScope.produceTextToImage(
    producerScope: ProducerScope<AiImageResultDataSource.Result>
): AIImageQueryStatusResponse {
    // Polling interval in milliseconds; it stays 0 until the apply-effect reply supplies
    // polling.freq.
    var delay = 0f
    // Create session
    var createSessionResponse = AIImageManager.fetchRemoteInfo(false)
    // A session is reused only when the fetched status is exactly "Init"; a null result or any
    // other status makes a new session.
    if (createSessionResponse == null || createSessionResponse.status != "Init") {
        // get key and nonce
        val sessionKey = AesGcm.SessionKey()

        // The same key and nonce are used twice: to seal the receipt here, and later to open the
        // session token sent back.
        val key = sessionKey.key
        val nonce = sessionKey.nonce

        // The setters take no arguments, so every value comes from AIImageReceiptInfo itself.
        val receiptInfo = AIImageReceiptInfo()
        receiptInfo.setProduct()
        receiptInfo.setVersion()
        receiptInfo.setVersionType()
        receiptInfo.setPlatform()

        // The receipt is sent as JSON, sealed with AES-GCM, then Base64 with NO_WRAP so the form
        // field holds a single line.
        val plainBody = Gson().toJson(receiptInfo)
        val payload = AesGcm.encrypt(key, nonce, plainBody.toByteArray(Charsets.UTF_8))
        // create post body
        val receiptBody = Base64.encodeToString(payload, Base64.NO_WRAP)

        // The branch follows SettingsPrefs.isServiceTestDomainEnabled(); each literal is the
        // Base64 body of an X.509 key, split over lines with indentation inside the string.
        val domainKeyHex = if (SettingsPrefs.isServiceTestDomainEnabled()) {
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuqiCZL99SXQCMr2h51x9\n" +
            "                    8Zk3UPjiNrzbPddBIA8h1RM3VJghbKjX7D5HChgVIeAy0PTWHWExTiMJCaSN14rp\n" +
            "                    2GWpN4/OKVutXNA0QVEYzoyni/xrhdIQ9QEaqtFePzDnIW515auVDOBNQTCz00hw\n" +
            "                    1OS+zqUXCVcDmMUp0uRHMVpRkEn9dWzHChQQaB6NZFyeG6yqjES0wMVrtScHz4By\n" +
            "                    9rgOMMDLvIZGAUlkRVN5VPd5tYbfRgfoNEApocNTsZ4DJlP7XdSzyl5PHHH55tJF\n" +
            "                    c2rNEzRrJ/QT0YfnLruLhktH/Pcp9zXXnF9/VKvefKQnITwaD0dX6vZ2htotfFUp\n" +
            "                    qQIDAQAB"
        } else {
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtvujIyahk6iftVcwDe/N\n" +
            "                    2IN6f6YDebIE/y9HlOe78HjywtLB4f39MkBJyQItum8IaoPn+cS2JHTDG9oGgSuE\n" +
            "                    47kLqVQH51rZ7Aw+L19Sv8B+8p7CsDDtOM2QjR7ypa/cAugt0ao0t9eH+vMkiMhs\n" +
            "                    YkZ6uvUDgod+KskwjyDTaGXlAlSc8Orztn44xsGSCxUz86lgsuzRE0VHPYdVHYYM\n" +
            "                    V8xT3qhExvtNobu2z2wxRUM4TLN397CkANGQLScnQlbG92MMVsFoSBrycSCjv6zU\n" +
            "                    lBFMmnVR4l5m5CHGbe/2/iNXjhf1aA7XpJVZ/2HybuDUUDSjnsTNDqXU/p2++GT8\n" +
            "                    WQIDAQAB"
        }
        var publicKey: PublicKey? = null
        try {
            // PEM header and footer lines are removed if present, then all whitespace, including
            // the line breaks and indentation in the literal, so Base64.decode sees one continuous
            // string.
            var exportString = domainKeyHex
            exportString = exportString.replace("-----BEGIN RSA PUBLIC KEY-----", "")
            exportString = exportString.replace("-----BEGIN PUBLIC KEY-----", "")
            exportString = exportString.replace("-----END RSA PUBLIC KEY-----", "")
            exportString = exportString.replace("-----END PUBLIC KEY-----", "")
            exportString = exportString.replace("\\s+".toRegex(), "")
            val buffer = Base64.decode(exportString, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            val keySpec = X509EncodedKeySpec(buffer)
            // If parsing throws, the error is logged and publicKey stays null.
            publicKey = keyFactory.generatePublic(keySpec)
        } catch (e: Exception) {
            LogHelper.error("AIImageServerAPI", e.toString())
        }

        var encryptedBytes: ByteArray? = null
        try {
            // Only the raw AES session key goes through RSA-OAEP with SHA-256; the receipt itself
            // is never RSA-encrypted.
            val cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            encryptedBytes = cipher.doFinal(key)
        } catch (e: Exception) {
            LogHelper.error("AIImageServerAPI", e.toString())
        }
        val encryptedKey = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)

        val uri = Uri.parse(DomainConfig.getTtiUrl()).buildUpon().build()

        // The form carries three fields: the wrapped key, the session key's timestamp and the
        // sealed receipt.
        val httpFormBuilder = FormBody.Builder()
        httpFormBuilder.add("key", encryptedKey)
        httpFormBuilder.add("timestamp", sessionKey.timestamp.toString())
        httpFormBuilder.add("receipt", receiptBody)
        val httpFormBody = httpFormBuilder.build()

        val reqBuilder = Request.Builder()
        reqBuilder.url(uri.toString())
        reqBuilder.post(httpFormBody)
        val request = reqBuilder.build()

        // Session creation uses its own client with 15-second connect and read timeouts; the
        // apply-effect call below uses a default OkHttpClient.
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS)
        clientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS)
        val client = clientBuilder.build()

        // execute() blocks the calling thread inside this suspend function; a non-2xx reply closes
        // the response and throws with its status message.
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw Exception(response.message)
        }

        val responseString = response.body?.string()
        // With a null body nothing is stored, and config keeps whatever session values it had
        // before.
        if (responseString != null) {
            // The !! turns a null parse result into a NullPointerException.
            val respData = PathUtils.fromJson(AIImageCreateSessionResponse::class.java, responseString)!!

            // A missing s_id is stored as 0.
            val sid = respData.s_id?.toInt() ?: 0
            var token = Base64.decode(respData.s_token, Base64.DEFAULT)
            try {
                // The session token comes back sealed with the same key and nonce that encrypted
                // the receipt. If decryption fails, the failure is passed on and no token is stored.
                val cipher5 = Cipher.getInstance("AES/GCM/NoPadding")
                val keySpec = SecretKeySpec(key, "AES")
                val specr = IvParameterSpec(nonce)
                cipher5.init(Cipher.DECRYPT_MODE, keySpec, specr)

                token = cipher5.doFinal(token)
            } catch (e: Exception) {
                LogHelper.error("AIImageServerAPI", e.toString())
                throw e
            }
            // Later steps read these fields: sToken seals the consumption record and opens
            // u_token, and sID goes into the URL and the nonce.
            AIImageManager.config.sToken = token
            AIImageManager.config.sID = sid
            AIImageManager.config.sKey = key
            AIImageManager.config.mediaId = respData.mediaId
        }
    }

    // Apply effect
    val timestamp = System.currentTimeMillis()

    val signature = AIImageManager.buildSignature(timestamp)
    // For example, signature abc, sID 42 and timestamp 1000 give the TTI URL followed by
    // /abc-42-1000.
    val url = String.format(
        "${DomainConfig.getTtiUrl()}/%s-%s-%s",
        signature,
        AIImageManager.config.sID, timestamp)
    // This nonce both seals the consumption record and opens u_token in the reply.
    val nonce = AesGcm.SessionKey.buildNonce(AIImageManager.config.sID, timestamp)

    val httpFormBuilder = FormBody.Builder()
    // The effect name, version "3" and the two "true" flags are fixed; the other values are read
    // from AIImageManager properties.
    httpFormBuilder.add("effect", "TextToImage")
    httpFormBuilder.add("style_id", AIImageManager.tokenValue)
    httpFormBuilder.add("style_prompt", AIImageManager.tokenSecret)
    httpFormBuilder.add("user_prompt", AIImageManager.serverUrl)
    httpFormBuilder.add("version", "3")
    httpFormBuilder.add("aspect_ratio", AIImageManager.serverPath)
    httpFormBuilder.add("need_bad_word_check", "true")
    httpFormBuilder.add("need_translate", "true")

    // The latch, with a count of 1, and the Ref holders let the callback-based token request be
    // awaited here: TokenCallback fills the holders, await blocks until the latch counts down, and
    // any stored exception is then rethrown.
    val latch = CountDownLatch(1)
    val useMember = Ref.BooleanRef()
    val memberToken = Ref.ObjectRef<String?>()
    val uniqueId = Ref.ObjectRef<String?>()
    val exception = Ref.ObjectRef<Exception?>()
    CreditManager.getInstance().applyEffectToken(TokenCallback(useMember, memberToken, uniqueId, latch, exception))
    latch.await()
    exception.element?.let {
        throw it
    }

    val ttiCreditInfos = CreditManager.getInstance().getCreditInfos(CreditFeature.TextToImage.featureId)
    if (ttiCreditInfos.isNullOrEmpty()) {
        throw Exception("Cannot get credit feature list for TextToImage")
    }
    // Only the first credit info in the list is used.
    val ttiCreditInfo = ttiCreditInfos[0]

    val consumptionJson = JSONObject()

    // Android's JSONObject.put drops the key when the value is null, so a null unique id leaves
    // unique_id out.
    consumptionJson.put("unique_id", uniqueId.element)
    if (useMember.element) {
        consumptionJson.put("member_token", memberToken.element)
    }
    consumptionJson.put("feature_id", ttiCreditInfo.feature_id)
    // The cost is four units of the per-unit credit; for example, credit 5 gives total_credit 20.
    consumptionJson.put("total_credit", ttiCreditInfo.credit * 4)
    consumptionJson.put("unit", 4)
    consumptionJson.put("action_id", ttiCreditInfo.action_id)
    consumptionJson.put("cl_sid", "YOUR_CL_SID")
    // The record is sealed with config.sToken, not with the session key that sealed the receipt.
    val consumptionPayload = AesGcm.encrypt(
        AIImageManager.config.sToken, nonce, consumptionJson.toString().toByteArray(Charsets.UTF_8))

    val consumptionBody = Base64.encodeToString(consumptionPayload, Base64.NO_WRAP)
    httpFormBuilder.add("consumption", consumptionBody)

    // relax_mode is considered only when checkAppReady returns true. It is then added when
    // remaining credit is below the total cost, for example 15 left against a cost of 20.
    if (GlfxUtils.checkAppReady(App.getInstance(), "getInstance(...)", GoogleBillingWrapper.Companion, App.getInstance())) {
        val hasRemainCredit = CreditManager.getInstance().remainCredit.get() >= ttiCreditInfo.credit * 4
        if (!hasRemainCredit) {
            httpFormBuilder.add("relax_mode", "true")
        }
    }

    val applyEffectsPostBody = httpFormBuilder.build()

    val applyEffectsRequest = Request.Builder()
        .url(url)
        .post(applyEffectsPostBody)
        .build()

    try {
        // A non-2xx reply throws with the response body text as its message.
        val response = OkHttpClient().newCall(applyEffectsRequest).execute()
        if (!response.isSuccessful) {
            throw Exception(response.body?.string())
        }
        val responseString = response.body?.string()
        if (responseString != null) {
            val applyEffectsResponse = Gson().fromJson<AIImageApplyEffectResponse>(
                responseString, AIImageApplyEffectResponse::class.java)
            // The whole reply is kept as usageState, which also supplies the polling frequency
            // below.
            AIImageManager.usageState = applyEffectsResponse
            LogHelper.debug(AIImageManager.TAG, "[TTI][applyEffects] task_id=${applyEffectsResponse.task_id} consume_task_id=${applyEffectsResponse.consume_task_id}")

            val uToken = applyEffectsResponse.u_token
            if (uToken != null) {
                // u_token is opened with the same sToken and nonce that sealed the consumption
                // record; a null result from decrypt skips saving.
                val decodeToken = Base64.decode(uToken, Base64.DEFAULT)
                val creditJsonBytes = CryptoUtils.decrypt(AIImageManager.config.sToken, nonce, decodeToken)
                creditJsonBytes?.let {
                    val creditResponseStr = String(it, Charsets.UTF_8)
                    CreditManager.getInstance().saveCreditResponse(creditResponseStr)
                }
            }
        }
    } finally {
        // Credit is refreshed whether the apply-effect call succeeded or threw.
        CreditManager.getInstance().refreshCredit(null, isSubThread = false, forceRefresh = false)
    }

    // freq is in seconds; for example, freq 2 gives a 2000 ms wait between polls.
    delay = AIImageManager.usageState.polling.freq * 1000L

    // Poll the remote state until it is done or gone
    do {
        // A null result ends the loop at once. In that case the return value comes from
        // AIImageManager.remoteStatus rather than from this fetch.
        createSessionResponse = AIImageManager.fetchRemoteInfo(true)
        if (createSessionResponse != null) {
            // Every non-null status is sent to the channel, with an empty string and false flags.
            // send suspends while the channel has no room.
            producerScope.send(
                AiImageResultDataSource.Result(
                    "",
                    false,
                    AiImageResultDataSource.LogData(createSessionResponse.status, false, 0L)
                )
            )

            val info = createSessionResponse
            // A done status ends the loop right after it is sent. An error status cancels this
            // scope with an exception built from the status and skips the wait. Any other status
            // waits delay milliseconds before the next fetch.
            if (!info.isDone) {
                if (info.isError) {
                    cancel(CoroutineLauncher.createException(info.status, null))
                } else {
                    kotlinx.coroutines.delay(delay.toLong())
                }
            }
        }
    } while (createSessionResponse != null && !createSessionResponse.isDone)

    return AIImageManager.remoteStatus
}
