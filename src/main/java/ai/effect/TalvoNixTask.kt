/*
 * Runs one image-to-image edit job against the EXT endpoint. setSources opens a server session for
 * the inputs, and configure fills the form fields and starts the task. The multipart overrides
 * then send every formParams entry and, while ready is set, an encrypted credit consumption part.
 * Building that part blocks the calling thread until the credit manager delivers an apply-effect
 * token, then encrypts a JSON record with the session key. Source ids and urls are read back from
 * the session's mediaInfo.
 */
package ai.effect

import android.util.Base64
import app.quaverio.MiscFunctionLambda

import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.data.FeatureCreditInfo

import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class TalvoNixTask : ImageSession(ImageSession.Endpoint.EXT, ImageSession.Feature.ImageToImage) {
    companion object {
        const val FORMAT_VERSION: Int = 0
        /**
         * Every field is written before start, so addFormParts sees the whole map. Sources become
         * a bracketed list, for example ids 3 and 7 give "[3,7]"; batch_size is always "1".
         */
        fun configure(task: TalvoNixTask,
                      mediaIds: List<*>,
                      userPrompt: String,
                      aspectRatio: String,
                      resolution: String,
        ) {
            task.ready = true
            task.formParams.let { i ->
                i["sources"] = mediaIds.joinToString(",", "[", "]")
                i["style_id"] = "Style_001_Custom_Gemini"
                i["user_prompt"] = userPrompt
                i["batch_size"] = 1.toString()
                i["aspect_ratio"] = aspectRatio
                i["resolution"] = resolution
            }
            task.start()
        }
    }

    /**
     * Insertion-ordered, so addFormParts sends the fields in the order configure first wrote them.
     */
    val formParams = mutableMapOf<String, String>()

    /** The session's id; a copy made for one effect shares it with the task it was copied from. */
    var sessionId: Int
        get() = session.sId
        set(value) {
            session.sId = value
        }

    /** The applied task as its polling reads it: the task id and the server's time estimate. */
    class AppliedTask(result: MyEditServerApplyResult?) {
        /**
         * A null result gives task id -1 and a default ServerPolling, so reading the task never
         * fails for lack of a result.
         */
        val taskId: Int = result?.task_id ?: -1
        val estimate: ServerPolling = result?.polling ?: ServerPolling()
    }

    /**
     * Rebuilt from applyResult on every read rather than cached.
     */
    val task: AppliedTask
        get() = AppliedTask(applyResult)

    /** Fills the form and applies the effect (see the companion's configure). */
    fun configure(mediaIds: List<*>, userPrompt: String, aspectRatio: String, resolution: String) =
        configure(this, mediaIds, userPrompt, aspectRatio, resolution)

    /** This task's state (with [withTask], its applied task's). */
    fun queryStatus(withTask: Boolean): QueryStatusResponse? = ImageSession.queryStatus(this, withTask)

    override fun addConsumptionPart(requestBody: okhttp3.MultipartBody.Builder, seed: Long) {
        // While ready is false the request carries no consumption field.
        if(!ready)
            return
        val creditInfo: FeatureCreditInfo?

        // Wait until the apply-effect token request has finished
        val latch = CountDownLatch(1)
        val success = Ref.BooleanRef()
        val memberToken = Ref.ObjectRef<String?>()
        val uniqueId = Ref.ObjectRef<String?>()
        val error = Ref.ObjectRef<Exception?>()
        CreditManager.getInstance().applyEffectToken(
            EffectTokenCallback(success, memberToken, uniqueId, latch, error)
        )
        // Waits without a timeout until onComplete or onError has run.
        latch.await()
        // A token failure is rethrown here, before any credit lookup.
        error.element?.let { throw it }
        val id = CreditFeature.TalvoNix
        creditInfo = CreditManager.getInstance().getFeatureCreditInfo(id.featureId, id.actionId())

        // Missing credit info aborts the request rather than sending a consumption without feature
        // and credit values.
        creditInfo ?: throw Exception("Cannot get credit feature info for TalvoNix")

        // The nonce comes from the session id and the seed passed in by the caller.
        val key = CryptoUtils.SessionCipherKey.createNonce(session.sId, seed)
        val consumption = JSONObject().apply {
            put("unique_id", uniqueId.element)
            // member_token is put only when the token request reported success; with org.json a
            // null id or token leaves its key out.
            if (success.element)
                put("member_token", memberToken.element)
            put("feature_id", creditInfo.feature_id)
            put("total_credit", creditInfo.credit)
            put("unit", 1)
            put("action_id", creditInfo.action_id)
            put("cl_sid", "YOUR_CL_SID")
        }
        // The UTF-8 JSON text is encrypted with the session's sKey; a null result aborts, and the
        // bytes are sent as Base64 without line breaks.
        val encrypted = CryptoUtils.encrypt(session.sKey, key, consumption.toString().toByteArray(StandardCharsets.UTF_8))
            ?: throw Exception("Failed to encrypt TalvoNix consumption")
        requestBody.addFormDataPart("consumption", Base64.encodeToString(encrypted, Base64.NO_WRAP))
    }

    override fun addFormParts(requestBody: okhttp3.MultipartBody.Builder) {
        for ((key, value) in formParams) requestBody.addFormDataPart(key, value)
    }

    /**
     * The init block below runs after this initialiser, so a new task starts with ready set to
     * true.
     */
    var ready = false

    /**
     * Set the source image(s) for task.
     * @param sources List of image/video urls to be used as input.
     */
    fun setSources(sources: List<*>) {
        // Each (name, size) pair becomes {"filename":…,"filesize":…}, joined with ", ".
        val joined = sources.joinToString(prefix = "[", postfix = "]", transform = { MiscFunctionLambda(15).invoke(it) as String })

        // The joined list is sent as the single "sources" field of the session request.
        this.createSession(mapOf(
            "sources" to joined
        ))
    }

    fun getSourceIds(): List<Int> {
        val list = session.mediaInfo
        // Gives an empty list when the session has no mediaInfo.
        return list?.map { it.id } ?: listOf()
    }

    fun getSourceUrl(i: Int): String {
        val list = session.mediaInfo
            ?: throw IllegalStateException("createSession not called or returned no mediaInfo")
        // Valid indices run from 0 to size minus 1; with two sources, i = 2 throws.
        if(i < 0 || i >= list.size)
            throw IndexOutOfBoundsException("index=$i out of range ${list.size}")
        return list[i].url
            ?: throw IllegalStateException("mediaInfo[$i].url is null")
    }

    /**
     * Runs after the field initialisers above, so ready ends up true for every new task.
     */
    init {
        ready = true
    }
}
