package ai.effect

import android.util.Base64
import app.settings.SettingsPrefs
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Base of every request to the AI edit server. A session is opened with [createSession] (the
 * server answers the session id, token and upload urls of the sources), the effect is applied with
 * [start] (the form built by [prepareRequest] from the subclass's [addFormParts] and, for paid
 * features, its encrypted [addConsumptionPart]), its progress read with [queryStatus], and the
 * session closed with [release]. Each request is signed with the session key: the key is AES-GCM
 * over the session token with a nonce of the session id and the time.
 */
abstract class ImageSession(val endpoint: Endpoint, val feature: Feature) {

    /** The server's API of each feature family, under the edit server's host. */
    enum class Endpoint(val path: String) {
        TTI("/tti"),
        TXT("/txt"),
        PDBG("/pdbg"),
        PHOTO("/photo"),
        FRES("/fres"),
        EXT("/ext")
    }

    /** The effect a session applies, as the server names it. */
    enum class Feature(val value: String) {
        AIImage("text_to_image"),
        BackgroundRemoval("background_removal"),
        ElmeTo("enhance"),
        ImageToText("image_to_text"),
        ImgNsfwChecker("nsfw_check"),
        ImageToImage("image_to_image"),
        ProductBackground("product_background"),
        BrateVexImageToImage("try_on"),
        ElteTia("magic_designer")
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

    fun baseUrl(): String =
        if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.editor.example" else "https://editor.example"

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
     * Opens a session for [params] (e.g. "sources" as a JSON list of file names and sizes). The
     * session key is made here and sent to the server encrypted with the server's public key.
     */
    fun createSession(params: Map<String, String>) {
        val cipherKey = CryptoUtils.SessionCipherKey()
        val serverKey = execute(Request.Builder().url("${baseUrl()}$apiPrefix/session/key").build())
        val publicKey = CryptoUtils.RsaKeyHelper.parsePublicKey(serverKey)
            ?: throw Exception("Cannot read the server key")
        val encryptedKey = CryptoUtils.RsaKeyHelper.encryptWithPublicKey(cipherKey.getKey(), publicKey)
            ?: throw Exception("Cannot encrypt the session key")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("feature", feature.value)
            addFormDataPart("key", Base64.encodeToString(encryptedKey, Base64.NO_WRAP))
            for ((k, v) in params) addFormDataPart(k, v)
        }.build()
        val text = execute(Request.Builder().url("${baseUrl()}$apiPrefix/session").post(body).build())
        session = Gson().fromJson(text, EditServerSessionInfo::class.java).also { it.sKey = cipherKey.getKey() }
    }

    /** Builds the signed apply request from the subclass's form fields and consumption. */
    fun prepareRequest() {
        val seq = System.currentTimeMillis()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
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

    /** Closes the session on the server; the session info is cleared once the server answered. */
    fun release() {
        val time = System.currentTimeMillis()
        val url = String.format("${baseUrl()}$apiPrefix/effect/%s-%s-%s", requestKey(time), session.sId, time)
        client?.newCall(Request.Builder().url(url).delete().build())?.enqueue(TaskResponseCallback(this))
    }

    private fun execute(request: Request): String {
        val response = client?.newCall(request)?.execute() ?: throw Exception("Client is null")
        response.use {
            if (!it.isSuccessful) throw Exception(it.message)
            return it.body?.string() ?: throw Exception("Empty response")
        }
    }

    companion object {
        /**
         * Reads the state of the session's task (with [withTask], of its task id); null when the
         * session has no key yet.
         */
        @JvmStatic
        fun queryStatus(task: ImageSession, withTask: Boolean): QueryStatusResponse? {
            if (task.session.sKey == null) return null
            val time = System.currentTimeMillis()
            var url = String.format("${task.baseUrl()}${task.apiPrefix}/effect/%s-%s-%s",
                task.requestKey(time), task.session.sId, time)
            val taskId = task.applyResult?.task_id ?: -1
            if (withTask && taskId != -1) url += "/$taskId"
            val text = task.execute(Request.Builder().url(url).build())
            return Gson().fromJson(text, QueryStatusResponse::class.java).also { task.latestResponse = it }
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
