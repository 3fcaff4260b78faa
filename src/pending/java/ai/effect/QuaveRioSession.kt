package ai.effect

import android.util.Base64
import app.data.QuaveRioSessionApplyEffectParams
import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.myeditserver.serverparam.LongCreditPurchase
import java.io.File
import java.nio.charset.StandardCharsets
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * The image-to-video (QuaveRio) session on the AI edit server. A new one is opened with
 * createSession (the picked image's name and size as its one source, the credit purchase kept for
 * the consumption part), the image saved at uploadImagePath is uploaded and the effect applied with
 * applyEffect, and the finished video announced to the device with registerNotification. A stored
 * session (its sessionInfo) is reopened with the second constructor to poll it and fetch its files.
 */
class QuaveRioSession() : ImageSession(Endpoint.ITV, Feature.ImageToVideo) {

    constructor(sessionInfo: EditServerSessionInfo) : this() {
        session = sessionInfo
    }

    val sessionInfo: EditServerSessionInfo
        get() = session

    private var purchase: LongCreditPurchase? = null
    private var params: QuaveRioSessionApplyEffectParams? = null

    /** Any failure or an unreadable answer counts as busy, as BusyCheckRequest does. */
    fun isServerBusy(): Boolean {
        return try {
            val request = Request.Builder().url("${baseUrl()}$apiPrefix/effect/busy").build()
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) return true
                val body = response.body?.string() ?: return true
                Gson().fromJson(body, MyEditServerBusyStatus::class.java)?.isBusy ?: true
            }
        } catch (e: Exception) {
            true
        }
    }

    fun createSession(purchase: LongCreditPurchase, fileName: String, fileSize: Long) {
        this.purchase = purchase
        val sources = JSONArray().put(JSONObject().put("filename", fileName).put("filesize", fileSize))
        createSession(mapOf("sources" to sources.toString()))
    }

    fun consumeTaskId(): String? = purchase?.consumeTaskID

    /** Where the image to upload is saved: the session's folder of image_to_video. */
    fun uploadImagePath(): String =
        App.getBaseStorageDir() + File.separator + "image_to_video" + File.separator + session.sId +
            File.separator + "upload.jpg"

    /** Uploads the saved image to the session's source url, then applies the effect with params. */
    fun applyEffect(params: QuaveRioSessionApplyEffectParams) {
        this.params = params
        val uploadUrl = session.mediaInfo?.firstOrNull()?.url ?: throw Exception("createSession returned no upload url")
        upload(File(uploadImagePath()), uploadUrl)
        prepareRequest()
        start()
    }

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        val p = params ?: return
        requestBody.addFormDataPart("sources", Gson().toJson(listOf(session.mediaInfo?.firstOrNull()?.id ?: session.mediaId)))
        requestBody.addFormDataPart("duration", p.durationSeconds.toString())
        requestBody.addFormDataPart("width", p.sourceWidth.toString())
        requestBody.addFormDataPart("height", p.sourceHeight.toString())
        requestBody.addFormDataPart("need_bad_word_check", if (p.needBadWordCheck) "1" else "0")
        val fields = linkedMapOf(
            "user_prompt" to p.userPrompt, "camera_prompt" to p.cameraPrompt, "action_id" to p.actionId,
            "vendor" to p.vendor, "mode" to p.mode, "sound" to p.sound, "effect_scene" to p.effectScene,
            "model" to p.model, "camera_movements" to p.cameraMovements, "style_id" to p.styleId,
            "video_extend_prompt" to p.videoExtendPrompt, "aspect_ratio" to p.aspectRatio,
            "resolution" to p.resolution
        )
        for ((k, v) in fields) if (!v.isNullOrEmpty()) requestBody.addFormDataPart(k, v)
    }

    /** The credit purchase's receipt, encrypted with the session key for this request. */
    override fun addConsumptionPart(requestBody: MultipartBody.Builder, seq: Long) {
        val receipt = purchase ?: return
        val nonce = CryptoUtils.SessionCipherKey.createNonce(session.sId, seq)
        val encrypted = CryptoUtils.encrypt(session.sKey, nonce, receipt.generateReceipt().toByteArray(StandardCharsets.UTF_8))
            ?: throw Exception("Failed to encrypt QuaveRio consumption")
        requestBody.addFormDataPart("consumption", Base64.encodeToString(encrypted, Base64.NO_WRAP))
    }

    /** Asks the server to push the given message (and its deep link) to this device when the video is done. */
    fun registerNotification(token: String?, title: String, message: String, link: String) {
        if (token.isNullOrEmpty()) return
        val time = System.currentTimeMillis()
        val url = String.format("${baseUrl()}$apiPrefix/effect/%s-%s-%s/notification", requestKey(time), session.sId, time)
        val form = FormBody.Builder()
            .add("token", token).add("title", title).add("message", message).add("link", link)
            .build()
        OkHttpClient().newCall(Request.Builder().url(url).post(form).build()).execute().close()
    }

    /** The files of the last status answer; the first is the video. */
    fun results(): List<ServerQueryFile> = latestResponse.files

    fun resultUrl(): String? = results().firstOrNull()?.url

    fun getVideoItems(): List<ServerQueryFile> = results().filter { it.name.endsWith(".mp4", ignoreCase = true) }

    /** The still of the result, if the last answer holds one; else "". */
    fun getThumbnailPath(): String =
        results().firstOrNull { !it.name.endsWith(".mp4", ignoreCase = true) }?.url ?: ""

    /** Forgets the last answer's files, so the video is read again from the server. */
    fun resetVideoState() {
        latestResponse = QueryStatusResponse()
    }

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
