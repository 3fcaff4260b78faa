package ai.effect

import android.util.Base64
import app.data.QuaveRioSessionApplyEffectParams
import app.quaverio.MiscFunctionLambda
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.myeditserver.serverparam.LongCreditPurchase
import java.io.File
import java.nio.charset.StandardCharsets
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The QuaveRio (image to video) session on the edit server: [createSession] opens it for one
 * source image under a credit [LongCreditPurchase], [applyEffect] uploads the image saved at
 * [uploadImagePath] and applies the video effect with the request's parameters and the encrypted
 * credit consumption, and [registerNotification] asks the server to push when the video is made.
 * A stored session is reopened from its sessionInfo to poll it (results, resultUrl) and download
 * its files (getVideoItems, getThumbnailPath, downloadFile, saveDownloadedFile).
 */
class QuaveRioSession() : ImageSession(Endpoint.EXT, Feature.QuaveRio) {

    /** A stored session (SessionApplyResult.sessionInfo) reopened to poll it and fetch its files. */
    constructor(sessionInfo: EditServerSessionInfo) : this() {
        session = sessionInfo
    }

    data class CheckServerBusyResult(val isBusy: Boolean)

    private var purchase: LongCreditPurchase? = null
    private var applyParams: QuaveRioSessionApplyEffectParams? = null

    /** The opened session (id, tokens, the source's upload url). */
    val sessionInfo: EditServerSessionInfo
        get() = session

    /** Whether the server turns new tasks away; an unanswered check counts as busy. */
    fun isServerBusy(): Boolean = try {
        val text = execute(Request.Builder().url("${baseUrl()}$apiPrefix/effect/busy").build())
        Gson().fromJson(text, CheckServerBusyResult::class.java).isBusy
    } catch (e: Exception) {
        e.printStackTrace()
        true
    }

    /** Opens the session for the source image [fileName] of [fileSize] bytes, paid by [purchase]. */
    fun createSession(purchase: LongCreditPurchase, fileName: String, fileSize: Long) {
        this.purchase = purchase
        createSession(mapOf("sources" to "[${MiscFunctionLambda(15).invoke(fileName to fileSize)}]"))
    }

    /** The id the credit server knows this task's consumption by. */
    fun consumeTaskId(): String? = purchase?.consumeTaskID

    /** Where the image to upload is saved before [applyEffect]. */
    fun uploadImagePath(): String =
        App.getBaseStorageDir() + File.separator + "image_to_video" + File.separator + "upload_${session.sId}.jpg"

    /** Uploads the saved image to the session's source and applies the effect with [params]. */
    fun applyEffect(params: QuaveRioSessionApplyEffectParams) {
        val url = session.mediaInfo?.firstOrNull()?.url ?: throw IllegalStateException("createSession gave no upload url")
        upload(File(uploadImagePath()), url)
        applyParams = params
        prepareRequest()
        start()
    }

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        requestBody.addFormDataPart("source", session.mediaId.toString())
        val fields: JsonObject = Gson().toJsonTree(applyParams ?: return).asJsonObject
        for ((key, value) in fields.entrySet()) {
            if (!value.isJsonNull) requestBody.addFormDataPart(key, value.asString)
        }
    }

    override fun addConsumptionPart(requestBody: MultipartBody.Builder, seq: Long) {
        val receipt = purchase?.generateReceipt() ?: return
        val nonce = CryptoUtils.SessionCipherKey.createNonce(session.sId, seq)
        val encrypted = CryptoUtils.encrypt(session.sKey, nonce, receipt.toByteArray(StandardCharsets.UTF_8))
            ?: throw Exception("Failed to encrypt QuaveRio consumption")
        requestBody.addFormDataPart("consumption", Base64.encodeToString(encrypted, Base64.NO_WRAP))
    }

    /** Asks the server to push [title]/[message] with [deepLink] to the device [token] when the video is done. */
    fun registerNotification(token: String?, title: String, message: String, deepLink: String) {
        if (token == null) return
        val time = System.currentTimeMillis()
        val url = String.format("${baseUrl()}$apiPrefix/effect/%s-%s-%s/notification", requestKey(time), session.sId, time)
        val form = FormBody.Builder()
            .add("token", token)
            .add("title", title)
            .add("message", message)
            .add("url", deepLink)
            .build()
        execute(Request.Builder().url(url).post(form).build())
    }
    /** The files of the last status answer; the first is the video. */
    fun results(): List<ServerQueryFile> = latestResponse.files

    fun resultUrl(): String? = results().firstOrNull()?.url

    fun getVideoItems(): List<ServerQueryFile> = results().filter { it.name.endsWith(".mp4", ignoreCase = true) }

    /** The still of the result, if the last answer holds one; else "". */
    fun getThumbnailPath(): String =
        results().firstOrNull { !it.name.endsWith(".mp4", ignoreCase = true) }?.url ?: ""

    /**
     * The video items and still are read from the last answer's files at each call: no state is
     * held to reset, and the files stay for the download that follows.
     */
    fun resetVideoState() {}

    /** Moves a finished download from its temporary name to its final one. */
    fun saveDownloadedFile(tmpPath: String, path: String) {
        File(tmpPath).copyTo(File(path), true)
    }

    companion object {
        /** Downloads url into path. */
        @JvmStatic
        fun downloadFile(url: String, path: String) {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw Exception(response.message)
                val body = response.body ?: throw Exception("Empty response")
                File(path).outputStream().use { body.byteStream().copyTo(it) }
            }
        }
    }
}
