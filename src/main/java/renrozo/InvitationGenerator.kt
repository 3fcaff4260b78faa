/*
 * Runs one invitation-generation round against the effect server and fills the owner fragment with
 * the returned titles and body texts. When the session query does not report status "Init", it
 * makes a fresh session key, encrypts a receipt with it and wraps the key with the server's RSA
 * public key. It then stores the decrypted tokens from the reply on sessionInfo and the HTTP
 * client on the session. The effect request reuses that client and carries an encrypted
 * consumption record, built after CreditManager returns tokens through a latch. Polling follows
 * until the session reports done, then an optional randomized delay, then the continuation resumes
 * with true.
 */
package renrozo

import android.util.Base64
import androidx.preference.PreferenceManager
import app.billing.GoogleBillingWrapper
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import ai.effect.ApplyEffectTokenLatch
import ai.effect.CryptoUtils
import magicdesigner.EffectApplyResult
import magicdesigner.EffectResponse
import ai.effect.ReceiptInfo
import ai.effect.ServerErrorResponse
import magicdesigner.ServerStatusCode
import ai.effect.ServerStatusException
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import app.feature.RemoteConfigHolder
import app.settings.SettingsPrefs
import java.nio.charset.StandardCharsets
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Holds only the fragment whose magicSession, templateViewModel, pendingItems and isLocked state
 * generate reads and writes.
 */
class InvitationGenerator(val owner: AiZenvinoFragment) {
    /**
     * Blocks its thread on network calls and a CountDownLatch, so it must not run on the main
     * thread; success is delivered through continuation, while every failure is thrown instead of
     * resuming it.
     */
    suspend fun generate(scope: CoroutineScope, continuation: Continuation<Boolean>) {
        owner.magicSession.let { session ->
            val params = LinkedHashMap<String, String>()
            // sessionInfo is changed in place below, so later reads of session.sessionInfo.sId and
            // sKey see the handshake values.
            val sessionInfo = session.sessionInfo
            // Open a new server session unless the current one is still in its initial state
            if (session.query(false)?.status != "Init") {
                // A new symmetric key and IV for each handshake; srcKey is kept as
                // sessionInfo.sKey and later encrypts the consumption record.
                val sessionKey = CryptoUtils.SessionCipherKey()
                val srcKey = sessionKey.getKey()
                val nonce = sessionKey.getIV()
                // The receipt JSON is encrypted with the session key and IV, then Base64 encoded
                // with NO_WRAP so it has no line breaks inside a form field.
                val receiptEncoded = Base64.encodeToString(
                    CryptoUtils.encrypt(srcKey, nonce, Gson().toJson(ReceiptInfo().apply {
                        setProductToAdDirector()
                        setVersion("1.0")
                        setVersionTypeToDeluxe()
                        setPlatform("android")
                    }).toByteArray(StandardCharsets.UTF_8)), Base64.NO_WRAP)
                // The public key is picked by the same test-domain switch as the URL below, so the
                // wrapped key goes to the server that matches it.
                val serverKey =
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
                // Wraps the raw session key with RSA so the server side can recover it for the
                // receipt and its encrypted reply.
                val receiptEncrypted = Base64.encodeToString(
                    CryptoUtils.RsaKeyHelper.encryptWithPublicKey(
                        srcKey, CryptoUtils.RsaKeyHelper.parsePublicKey(serverKey)
                    ), Base64.NO_WRAP
                )
                // Both this handshake URL and the effect URL below depend on
                // isServiceTestDomainEnabled, so they must stay in step with the key choice.
                val effectUrl = (if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.api.example/" else "https://api.example/") +
                    session.config.path + "/effect"
                val formBody = FormBody.Builder().apply {
                    add("key", receiptEncrypted)
                    add("timestamp", sessionKey.createdAt.toString())
                    add("receipt", receiptEncoded)
                    for (param in params) {
                        add(param.key, param.value)
                    }

                }.build()
                val request = Request.Builder().apply {
                    url(effectUrl)
                    post(formBody)
                }.build()
                try {
                    // 15-second connect and read timeouts; the client is stored on the session
                    // because the effect call below throws "Client is null" without one.
                    val httpClient = OkHttpClient.Builder().connectTimeout(15000L, TimeUnit.MILLISECONDS)
                        .readTimeout(15000L, TimeUnit.MILLISECONDS).build()
                    session.client = httpClient
                    var res = httpClient.newCall(request).execute()
                    // A non-2xx reply aborts generation with the HTTP status message.
                    if (!res.isSuccessful) {
                        res.close()
                        throw Exception(res.message)
                    }
                    res.body?.string()?.let { resultX ->
                        var effect = Gson().fromJson(resultX, EffectResponse::class.java)
                        // A missing sId becomes 0, and that 0 then appears in the effect URL and
                        // the credit nonce.
                        val sId = effect.sId?.toInt() ?: 0
                        // sToken is always decrypted; the optional fields below are decrypted only
                        // when present and otherwise stay null.
                        val sToken = CryptoUtils.decrypt(srcKey, nonce, Base64.decode(effect.sToken, Base64.DEFAULT))
                        val pToken = effect.pToken?.let {
                            CryptoUtils.decrypt(srcKey, nonce, Base64.decode(it, Base64.DEFAULT))
                        }
                        val pKey = effect.pKey?.let {
                            CryptoUtils.decrypt(srcKey, nonce, Base64.decode(it, Base64.DEFAULT))
                        }
                        val pIv = effect.pIv?.let {
                            CryptoUtils.decrypt(srcKey, nonce, Base64.decode(it, Base64.DEFAULT))
                        }
                        val receiptValidation = effect.receiptValidation?.let {
                            CryptoUtils.decrypt(srcKey, nonce, Base64.decode(it, Base64.DEFAULT))
                        }
                        // Every field is written from the same reply, so sessionInfo reflects a
                        // single handshake.
                        sessionInfo.pToken = pToken
                        sessionInfo.sToken = sToken
                        sessionInfo.sId = sId
                        sessionInfo.sKey = srcKey
                        sessionInfo.pKey = pKey
                        sessionInfo.pIv = pIv
                        sessionInfo.mediaId = effect.mediaId
                        sessionInfo.mediaInfo = effect.mediaInfo
                        sessionInfo.receiptValidation = receiptValidation
                    }
                } catch (e: Exception) {
                    // Logs and rethrows so the caller still receives the failure.
                    e.printStackTrace()
                    throw e
                }
            }

            // Apply the invitation effect
            session.params["language"] = session.eventInfo.language.code
            session.params["version"] = "4"
            session.params["mode"] = "Invitation"
            session.params["event_title"] = session.eventInfo.title
            session.params["topic_keyword"] = session.eventInfo.topicKeyword
            session.params["image_keyword"] = session.eventInfo.imageKeyword
            // The flag is inverted: "true" is sent when no genPrompt is set locally.
            session.params["gen_prompt"] = if (session.eventInfo.genPrompt == null) "true" else "false"
            session.params["batch_size"] = "3"
            session.params["need_bad_word_check"] = "true"
            val now = System.currentTimeMillis()
            // Signature, session id and the same millisecond timestamp form the last path segment,
            // e.g. effect/sign-42-123456; now is reused for the credit nonce below.
            val sign = session.signature(now)
            val url = String.format(
                (if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.api.example/" else "https://api.example/") +
                    session.config.path + "/effect/%s-%s-%s",
                sign,
                session.sessionInfo.sId,
                now
            )
            // The builder stays open so the consumption part can be appended once the credit
            // tokens arrive.
            val form = MultipartBody.Builder()
                .apply {
                    setType(MultipartBody.FORM)
                    addFormDataPart("effect", session.effectConfig.name)
                    for (entry in session.params.entries) {
                        addFormDataPart(entry.key, entry.value)
                    }

                }
            // These Ref holders let the latch callback hand back its outcome: success flag, the
            // two tokens and any error.
            val success = Ref.BooleanRef()
            val basicToken = Ref.ObjectRef<String?>()
            val cryptToken = Ref.ObjectRef<String?>()
            val countDown = CountDownLatch(1)
            val error = Ref.ObjectRef<Exception?>()
            CreditManager.getInstance()
                .applyEffectToken(
                    ApplyEffectTokenLatch(
                        success,
                        basicToken,
                        cryptToken,
                        countDown,
                        error
                    )
                )
            // Waits with no timeout until countDown reaches zero, so the Ref values above are read
            // only after the callback has set them.
            countDown.await()
            if (error.element != null) {
                throw error.element!!
            } else {
                val feature = CreditFeature.ElteTia
                // The feature and its "_invitation" action id select which credit entry is
                // consumed; a null entry aborts the request.
                val featureName = feature.actionId("_invitation")
                val creditInfo = CreditManager.getInstance().getFeatureCreditInfo(feature.featureId, featureName)

                if(creditInfo != null) {
                    // Nonce built from the same sId and now that appear in the request URL.
                    val nonceCredit = CryptoUtils.SessionCipherKey.createNonce(session.sessionInfo.sId, now)
                    val jsonInfo = JSONObject()
                    jsonInfo.put("unique_id", cryptToken.element)
                    // member_token is added only when the token call reported success; unique_id
                    // is put every time, even if null.
                    if (success.element) {
                        jsonInfo.put("member_token", basicToken.element)
                    }
                    jsonInfo.put("feature_id", creditInfo.feature_id)
                    jsonInfo.put("total_credit", creditInfo.credit)
                    jsonInfo.put("unit", 1)
                    jsonInfo.put("action_id", creditInfo.action_id)
                    jsonInfo.put("cl_sid", "YOUR_CL_SID")

                    // A null from encrypt aborts with an exception instead of sending an empty
                    // consumption part.
                    val credit = Base64.encodeToString(
                        CryptoUtils.encrypt(
                            session.sessionInfo.sKey,
                            nonceCredit,
                            jsonInfo.toString().toByteArray(StandardCharsets.UTF_8)
                        )
                            ?: throw java.lang.Exception("Failed to encrypt RenroZo consumption"), Base64.NO_WRAP)

                    form.addFormDataPart("consumption", credit)
                } else {
                    throw Exception("Cannot get credit feature info for RenroZo")
                }
            }

            var bodyRequest = Request.Builder().apply {
                url(url)
                post(form.build())
            }.build()
            // Uses the client stored during a handshake; when this call skipped the handshake, the
            // client left by an earlier one is used.
            var request = if (owner.magicSession.client != null) {
                owner.magicSession.client!!.newCall(bodyRequest).execute()
            } else {
                throw Exception("Client is null")
            }
            request.let { res ->
                val successful = res.isSuccessful
                val body = res.body
                if (successful) {
                    body?.string()?.let { res1 ->
                        owner.magicSession.applyResult =
                            Gson().fromJson(res1, EffectApplyResult::class.java)
                    }
                } else {
                    // An error reply without a body falls back to the HTTP message.
                    val res1 = body?.string() ?: throw Exception(res.message)
                    val status = Gson().fromJson(
                        res1,
                        ServerErrorResponse::class.java
                    ).error.status
                    // Status strings are compared ignoring case, so a status differing from
                    // TIMEOUT's value only in case maps to TIMEOUT; anything unmatched becomes
                    // ERROR.
                    val code: ServerStatusCode =
                        if (status.equals(ServerStatusCode.BAD_WORDS.value, true)) ServerStatusCode.BAD_WORDS
                        else if (status.equals(ServerStatusCode.CANCELLED.value, true)) ServerStatusCode.CANCELLED
                        else if (status.equals(ServerStatusCode.TIMEOUT.value, true)) ServerStatusCode.TIMEOUT
                        else if (status.equals(ServerStatusCode.ABANDONED.value, true)) ServerStatusCode.ABANDONED
                        else ServerStatusCode.ERROR
                    throw ServerStatusException(code)
                }
            }

            // The server's estimated time in seconds becomes the poll interval in milliseconds,
            // e.g. 5 gives 5000 ms; it is read once, not refreshed between polls.
            var timeout = owner.magicSession.applyResult.polling.estimatedTime.toLong() * 1000L
            // Loops until the result is done; a null result ends the loop at once, and a not-done
            // result that reports an error aborts.
            do {
                val result = session.query(true)
                result?.let {
                    if (!it.isDone()) {
                        if (it.isError()) {
                            throw Exception("Error in ElteTiaSessionHelper")
                        }
                        delay(timeout)
                    }
                }
            } while (result != null && !result.isDone())

            // Only the first post's texts are used; an empty posts list throws here.
            val pending =
                session.pollResult.posts[0].resultTexts
            // pendingItems keeps the full items, while the view model receives only strings.
            owner.pendingItems = pending
            var titles =
                mutableListOf<String>()
            var body =
                mutableListOf<String>()
               // Each item yields a title and a body at the same index in the two lists.
               for (item in pending) {
                   titles.add(item.title)
                   body.add(item.bodyText)
               }
            // clear then addAll replaces the contents in place rather than swapping the list
            // objects.
            owner.templateViewModel.titles.apply {
                clear()
                addAll(titles)
            }
            owner.templateViewModel.body.apply {
                clear()
                addAll(body)
            }
            // The throttle applies only when the owner is not locked and at least one text came
            // back.
            if (!owner.isLocked &&  session.pollResult.posts[0].resultTexts.isNotEmpty()) {
                val defer = scope.async(Dispatchers.IO) {
                    // This result decides whether throttling can apply, and the same check below
                    // decides which usage counter is read.
                    val isSubscribed = GlfxUtils.checkAppReady(
                        App.getInstance(),
                        "getInstance(...)",
                        GoogleBillingWrapper.Companion,
                        App.getInstance()
                    )
                    RemoteConfigHolder.getInstance()
                    val limit = RemoteConfigHolder.getLong2("event_invitation_defer_threshold")
                    val key =
                        if (GlfxUtils.checkAppReady(
                                App.getInstance(),
                                "getInstance(...)",
                                GoogleBillingWrapper.Companion,
                                App.getInstance()
                            )
                        ) "preference_key_event_invitation_premium_used_times" else "preference_key_event_invitation_free_used_times"
                    // A missing set is read as empty; each entry is parsed as a Long, so a
                    // non-numeric entry throws.
                    val config = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext).getStringSet(key, HashSet())
                    // Only the uses made today count towards the limit
                    var times = config?.map { it.toLong() }?.filter {
                        // Entries are epoch milliseconds, and integer division by 86400000 gives a
                        // UTC day index, e.g. 90000000 and 100000000 both fall on day 1, so only
                        // entries from the current UTC day count.
                        val today = System.currentTimeMillis() / 86400000
                        val day = it / 86400000
                        today == day
                    }?.toMutableList() ?: mutableListOf()
                    // When today's count reaches limit, waits 75–100% of
                    // event_invitation_defer_time seconds, e.g. time 20 gives 15000 to 20000 ms; a
                    // limit of 0 or less turns this off.
                    if (isSubscribed && limit > 0 && times.size >= limit) {
                        RemoteConfigHolder.getInstance()
                        val time = RemoteConfigHolder.getLong2("event_invitation_defer_time")
                        val randos = Random.nextFloat() * 0.25f + 0.75f
                        delay((randos * time * 1000).toLong())
                    }
                }
                // Awaiting here means the caller sees success only after any throttle delay.
                defer.await()
            }
            continuation.resumeWith(Result.success(true))
        }
    }

}
