package ai.effect

import android.util.Base64
import app.background.DomainConfig
import app.settings.SettingsPrefs
import com.google.gson.Gson
import java.nio.charset.StandardCharsets
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import magicdesigner.EffectResponse

/**
 * Base of every request to the AI edit server. A session is opened with [createSession] (the
 * server answers the session id, token and upload urls of the sources), the effect is applied with
 * [start] (the form built by [prepareRequest] from the subclass's [addFormParts] and, for paid
 * features, its encrypted [addConsumptionPart]), its progress read with [queryStatus], and the
 * session closed with [release]. Each request is signed with the session key: the signature is
 * AES-GCM over the session token with a nonce of the session id and the time. The protocol is the
 * one RenroZo's InvitationGenerator speaks.
 */
abstract class ImageSession(val endpoint: Endpoint, val feature: Feature) {

    /** The server's API of each feature family, under the edit server's host. */
    enum class Endpoint(val path: String) {
        TTI("/tti"),
        TTS("/tts"),
        TXT("/txt"),
        PDBG("/pdbg"),
        PHOTO("/photo"),
        FRES("/fres"),
        EXT("/ext")
    }

    /** The effect a session applies, as the server names it. */
    enum class Feature(val value: String) {
        AIImage("text_to_image"),
        ZaltaVik("text_to_sticker"),
        BackgroundRemoval("background_removal"),
        ElmeTo("enhance"),
        ImageToText("image_to_text"),
        ImgNsfwChecker("nsfw_check"),
        ImageToImage("image_to_image"),
        ProductBackground("product_background"),
        BrateVexImageToImage("try_on"),
        ElteTia("magic_designer"),
        QuaveRio("image_to_video")
    }

    var session = EditServerSessionInfo()

    var client: OkHttpClient? = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** What the server answered to [start]: the task id and its polling frequency. */
    var applyResult: MyEditServerApplyResult? = null

    /** The last answer of [queryStatus]. */
    var latestResponse = QueryStatusResponse()

    private var applyRequest: Request? = null

    /** The path of [endpoint] under the host. */
    val apiPrefix: String
        get() = endpoint.path

    /** The request signature for [time]: hex of the session token encrypted with the session key. */
    fun requestKey(time: Long): String {
        val nonce = CryptoUtils.SessionCipherKey.createNonce(session.sId, time)
        val encrypted = CryptoUtils.encrypt(session.sKey, nonce, session.sToken) ?: return ""
        return encrypted.joinToString("") { String.format("%02x", it) }
    }

    /** Adds the subclass's form fields (sources, style, prompt, ...) to the apply form. */
    open fun addFormParts(requestBody: MultipartBody.Builder) {}

    /** Adds the encrypted credit consumption of a paid feature to the apply form. */
    open fun addConsumptionPart(requestBody: MultipartBody.Builder, seq: Long) {}

    /**
     * Opens a session for [params] (e.g. "sources" as a JSON list of file names and sizes). A
     * fresh AES key is made for the session and sent wrapped with the server's RSA public key,
     * with the app's receipt encrypted under it; the server's answer (session id and tokens,
     * the media ids and upload urls of the sources) comes back encrypted with the same key.
     */
    fun createSession(params: Map<String, String>) {
        val sessionKey = CryptoUtils.SessionCipherKey()
        val srcKey = sessionKey.getKey()
        val nonce = sessionKey.getIV()
        val receipt = ReceiptInfo().apply {
            setProductToAdDirector()
            setVersion("1.0")
            setVersionTypeToDeluxe()
            setPlatform("android")
        }
        val receiptEncoded = Base64.encodeToString(
            CryptoUtils.encrypt(srcKey, nonce, Gson().toJson(receipt).toByteArray(StandardCharsets.UTF_8)), Base64.NO_WRAP)
        val keyEncrypted = Base64.encodeToString(
            CryptoUtils.RsaKeyHelper.encryptWithPublicKey(srcKey, CryptoUtils.RsaKeyHelper.parsePublicKey(serverPublicKey())),
            Base64.NO_WRAP)
        val form = FormBody.Builder().apply {
            add("key", keyEncrypted)
            add("timestamp", sessionKey.createdAt.toString())
            add("receipt", receiptEncoded)
            for ((k, v) in params) add(k, v)
        }.build()
        val text = execute(Request.Builder().url("${baseUrl()}$apiPrefix/effect").post(form).build())
        val effect = Gson().fromJson(text, EffectResponse::class.java)
        fun decrypt(value: String?): ByteArray? = value?.let {
            CryptoUtils.decrypt(srcKey, nonce, Base64.decode(it, Base64.DEFAULT))
        }
        session = EditServerSessionInfo(
            pToken = decrypt(effect.pToken),
            sToken = decrypt(effect.sToken),
            sId = effect.sId?.toInt() ?: 0,
            pKey = decrypt(effect.pKey),
            pIv = decrypt(effect.pIv),
            sKey = srcKey,
            mediaId = effect.mediaId,
            mediaInfo = effect.mediaInfo,
            receiptValidation = decrypt(effect.receiptValidation)
        )
    }

    /** The server's RSA public key that wraps the session key (the stage server's under the test domain). */
    private fun serverPublicKey(): String =
        if (SettingsPrefs.isServiceTestDomainEnabled()) "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuqiCZL99SXQCMr2h51x9" +
            "8Zk3UPjiNrzbPddBIA8h1RM3VJghbKjX7D5HChgVIeAy0PTWHWExTiMJCaSN14rp" +
            "2GWpN4/OKVutXNA0QVEYzoyni/xrhdIQ9QEaqtFePzDnIW515auVDOBNQTCz00hw" +
            "1OS+zqUXCVcDmMUp0uRHMVpRkEn9dWzHChQQaB6NZFyeG6yqjES0wMVrtScHz4By" +
            "9rgOMMDLvIZGAUlkRVN5VPd5tYbfRgfoNEApocNTsZ4DJlP7XdSzyl5PHHH55tJF" +
            "c2rNEzRrJ/QT0YfnLruLhktH/Pcp9zXXnF9/VKvefKQnITwaD0dX6vZ2htotfFUp" +
            "qQIDAQAB"
        else "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtvujIyahk6iftVcwDe/N" +
            "2IN6f6YDebIE/y9HlOe78HjywtLB4f39MkBJyQItum8IaoPn+cS2JHTDG9oGgSuE" +
            "47kLqVQH51rZ7Aw+L19Sv8B+8p7CsDDtOM2QjR7ypa/cAugt0ao0t9eH+vMkiMhs" +
            "YkZ6uvUDgod+KskwjyDTaGXlAlSc8Orztn44xsGSCxUz86lgsuzRE0VHPYdVHYYM" +
            "V8xT3qhExvtNobu2z2wxRUM4TLN397CkANGQLScnQlbG92MMVsFoSBrycSCjv6zU" +
            "lBFMmnVR4l5m5CHGbe/2/iNXjhf1aA7XpJVZ/2HybuDUUDSjnsTNDqXU/p2++GT8" +
            "WQIDAQAB"

    /** Builds the signed apply request from the subclass's form fields and consumption. */
    fun prepareRequest() {
        val seq = System.currentTimeMillis()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        body.addFormDataPart("effect", feature.value)
        addFormParts(body)
        addConsumptionPart(body, seq)
        val url = String.format("${baseUrl()}$apiPrefix/effect/%s-%s-%s", requestKey(seq), session.sId, seq)
        applyRequest = Request.Builder().url(url).post(body.build()).build()
    }

    /** Applies the effect: sends the request of [prepareRequest] and keeps the server's answer. */
    fun start() {
        if (applyRequest == null) prepareRequest()
        val text = execute(applyRequest!!)
        applyResult = Gson().fromJson(text, MyEditServerApplyResult::class.java)
    }

    /**
     * Runs a whole session as EnhanceRunner drives its own: opens it with [params], uploads [files]
     * to the urls it gave (in order), applies the effect once [configure] has filled the form, and
     * polls until done (an error status throws); [latestResponse] then holds the result files.
     */
    suspend fun run(params: Map<String, String>, files: List<File>, configure: () -> Unit = {}) {
        createSession(params)
        files.forEachIndexed { i, file ->
            upload(file, session.mediaInfo?.getOrNull(i)?.url ?: throw IOException("no upload url"))
        }
        configure()
        start()
        val pollMs = ((applyResult?.polling?.freq ?: 1f) * 1000f).toLong()
        var state = queryStatus(this, true)
        while (state != null && !state.isDone()) {
            if (state.isError()) throw IOException("the ${feature.value} session failed")
            delay(pollMs)
            state = queryStatus(this, true)
        }
    }

    /** Closes the session on the server; the session info is cleared once the server answered. */
    fun release() {
        val time = System.currentTimeMillis()
        val url = String.format("${baseUrl()}$apiPrefix/effect/%s-%s-%s", requestKey(time), session.sId, time)
        client?.newCall(Request.Builder().url(url).delete().build())?.enqueue(TaskResponseCallback(this))
    }

    protected fun execute(request: Request): String {
        val response = client?.newCall(request)?.execute() ?: throw Exception("Client is null")
        response.use {
            if (!it.isSuccessful) throw Exception(it.message)
            return it.body?.string() ?: throw Exception("Empty response")
        }
    }

    companion object {
        @JvmStatic
        fun baseUrl(): String = DomainConfig.getTtiUrl().removeSuffix("/tti/effect")

        /**
         * Reads the state of the session's task (with [withTask], of its task id); null when the
         * session has no key yet.
         */
        @JvmStatic
        fun queryStatus(task: ImageSession, withTask: Boolean): QueryStatusResponse? {
            if (task.session.sKey == null) return null
            val time = System.currentTimeMillis()
            var url = String.format("${baseUrl()}${task.apiPrefix}/effect/%s-%s-%s",
                task.requestKey(time), task.session.sId, time)
            val taskId = task.applyResult?.task_id ?: -1
            if (withTask && taskId != -1) url += "/$taskId"
            val text = task.execute(Request.Builder().url(url).build())
            return Gson().fromJson(text, QueryStatusResponse::class.java).also { task.latestResponse = it }
        }

        /** Writes [bitmap] as a JPEG to [path], the file a session then uploads. */
        @JvmStatic
        fun saveBitmap(bitmap: android.graphics.Bitmap, path: String) {
            File(path).parentFile?.mkdirs()
            File(path).outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, it) }
        }

        /** Uploads a source file to the signed url the session gave for it. */
        @JvmStatic
        fun upload(file: File, url: String) {
            val request = Request.Builder()
                .url(url)
                .put(file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                .build()
            OkHttpClient().newCall(request).execute().use {
                if (!it.isSuccessful) throw Exception(it.message)
            }
        }
    }
}
