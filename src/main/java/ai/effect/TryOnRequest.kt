/*
 * Builds a BrateVex image-to-image try-on request from a list of media ids, a prompt, an aspect
 * ratio and a resolution. uploadMockSources creates a session from generated source entries;
 * getMediaIds and getMediaUrl then read the ids and URLs from session.mediaInfo. setParams
 * rebuilds formFields and calls prepareRequest. addConsumptionPart waits for an effect token, then
 * adds a consumption record encrypted with the session key.
 */
package ai.effect

import android.util.Base64
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.google.gson.Gson
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody
import org.json.JSONArray
import org.json.JSONObject

class TryOnRequest : ImageSession(Endpoint.EXT, Feature.BrateVexImageToImage) {
    val formFields = LinkedHashMap<String, String>()
    var consumptionEnabled: Boolean = true

    fun setParams(
        mediaIds: List<String>,
        userPrompt: String,
        aspectRatio: String,
        resolution: String,
        styleId: String = "Style_001_Custom_Gemini"
    ) {
        // Always re-enables consumption; no setParams argument turns it off.
        this.consumptionEnabled = true
        // Clearing first drops fields left over from an earlier request.
        formFields.clear()
        // The ids are sent as a JSON string array, e.g. listOf("12", "34") becomes ["12","34"].
        formFields["sources"] = Gson().toJson(mediaIds) // JSON string array
        formFields["style_id"] = styleId
        // The batch size is fixed at one image per request.
        formFields["batch_size"] = "1"
        formFields["user_prompt"] = userPrompt
        formFields["aspect_ratio"] = aspectRatio
        formFields["resolution"] = resolution

        prepareRequest()
    }

    override fun addConsumptionPart(requestBody: MultipartBody.Builder, seq: Long) {
        if (!consumptionEnabled) return
        val applyTokenWaiter = CountDownLatch(1)
        val caught = Ref.ObjectRef<Exception?>()
        val isMember = Ref.BooleanRef()
        val memberToken = Ref.ObjectRef<String?>()
        val uniqueId = Ref.ObjectRef<String?>()
        CreditManager.getInstance().applyEffectToken(
            ApplyEffectTokenWaiter(
                isMember,
                memberToken,
                uniqueId,
                applyTokenWaiter,
                caught
            )
        )
        // Blocks with no timeout until the latch passed above is counted down.
        applyTokenWaiter.await()
        // If the token step stored an exception, it is rethrown here and no consumption part is
        // added.
        caught.element?.let { throw it }
        // Get credit feature information
        val feature = CreditFeature.BrateVex
        // Uses the plain actionId() without a suffix.
        val (featureId, featureKey) = feature.run { Pair(featureId, actionId()) }
        val info = CreditManager.getInstance().getFeatureCreditInfo(featureId, featureKey)
            ?: throw Exception("Cannot get credit feature info for BrateVex")
        val nonce = CryptoUtils.SessionCipherKey.createNonce(session.sId, seq)
        val consumption = JSONObject().run {
            put("unique_id", uniqueId.element)
            if (isMember.element) put("member_token", memberToken.element)
            put("feature_id", info.feature_id)
            put("total_credit", info.credit)
            put("unit", 1)
            put("action_id", info.action_id)
            put("cl_sid", "YOUR_CL_SID")
            val encrypted = CryptoUtils.encrypt(
                session.sKey, nonce, this.toString().toByteArray(
                    StandardCharsets.UTF_8
                )
            )
                ?: throw Exception("Failed to encrypt BrateVex consumption")
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }
        requestBody.addFormDataPart("consumption", consumption)
    }

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        for ((k, v) in formFields)
            requestBody.addFormDataPart(k, v)
    }

    // Creates a session with placeholder source entries for models and poses
    fun uploadMockSources(modelCount: Int, poseCount: Int) {
        // Zero models are rejected, but poseCount may be zero or negative, in which case no pose
        // entries are added.
        if (modelCount <= 0) {
            throw IllegalArgumentException("AI Try-On batch requires at least one model")
        }
        val sources = JSONArray()
        // One timestamp is shared by all entries, so model and pose names differ only by index and
        // suffix.
        val now = System.currentTimeMillis()
        val totalModels = modelCount
        val totalPoses = poseCount
        for (i in 0 until totalModels) {
            sources.put(
                JSONObject().apply {
                    // For example, with now = 1000 and i = 0 the name is "1000_0_aaa.png"; poses
                    // use "_bbb" instead, and every filesize is 123.
                    put("filename", "${now}_${i}_aaa.png")
                    put("filesize", 123)
                }
            )
        }
        for (j in 0 until totalPoses) {
            sources.put(
                JSONObject().apply {
                    put("filename", "${now}_${j}_bbb.png")
                    put("filesize", 123)
                }
            )
        }
        // Sends the array as a single "sources" form field.
        createSession(mapOf<String, String>().toMutableMap().apply {
            put("sources", sources.toString())
        })
    }

    fun getMediaIds(): List<Int> {
        // Returns an empty list when mediaInfo is null.
        return session.mediaInfo
            ?.map { it.id }
            ?: emptyList()
    }

    fun getMediaUrl(mediaIndex: Int): String {
        val mediaInfos = session.mediaInfo
            ?: throw Exception("createSession not called or returned no mediaInfo")
        // Valid indexes run from 0 to size - 1; anything else throws instead of returning a URL.
        if (mediaIndex < 0 || mediaIndex >= mediaInfos.size) {
            throw IndexOutOfBoundsException("mediaIndex=$mediaIndex out of size ${mediaInfos.size}")
        }
        // A null url throws rather than returning an empty string.
        return mediaInfos[mediaIndex].url
            ?: throw Exception("mediaInfo[$mediaIndex].url is null")
    }

    companion object
}
