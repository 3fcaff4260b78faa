/*
 * Builds a product-background request from the media size, style, prompts, mask file and batch
 * size, and can also fetch the supported styles. setParams fills formFields and maskFile and then
 * calls prepareRequest; addFormParts writes those fields and, when a mask is present, the mask
 * file as a file part. addConsumptionPart blocks for an effect token, looks up the feature's
 * credit info and adds an encrypted consumption record, unless consumptionEnabled is false.
 * fetchStyles makes a conditional GET keyed by an ETag and returns the parsed styles with the new
 * tag.
 */
package ai.effect

import android.util.Base64
import android.util.Size
import android.webkit.MimeTypeMap
import com.torletro.videoaddesigner.credit.ApplyEffectTokenCallback
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.google.gson.Gson
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class ProductBackgroundRequest : ImageSession(Endpoint.PDBG, Feature.ProductBackground) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    val formFields = LinkedHashMap<String, String>()
    var maskFile: File? = null
    /**
     * When false, addConsumptionPart adds nothing; setParams sets it from needConsume.
     */
    var consumptionEnabled = true

    override fun addConsumptionPart(requestBody: MultipartBody.Builder, seq: Long) {
        // Skipped entirely, so no token is requested and no consumption part is sent.
        if (!consumptionEnabled) return
        val applyTokenWaiter = CountDownLatch(1)
        // Plain local vars captured by the anonymous callback; Kotlin lets the closure assign
        // them, and they are read only after the latch opens.
        var caught: Exception? = null
        var isMember = false
        var memberToken: String? = null
        var uniqueId: String? = null
        CreditManager.getInstance().applyEffectToken(object : ApplyEffectTokenCallback {
            override fun onComplete(_isMember: Boolean, _memberToken: String?, _uniqueId: String?) {
                isMember = _isMember
                memberToken = _memberToken
                uniqueId = _uniqueId
                applyTokenWaiter.countDown()
            }

            override fun onError(errorMsg: String) {
                caught = Exception("Get apply effect token failed: $errorMsg")
                applyTokenWaiter.countDown()
            }
        })
        // Blocks with no timeout until the callback counts the latch down.
        applyTokenWaiter.await()
        caught?.let { throw it }
        val feature = CreditFeature.ProductBackground
        // Uses the plain actionId() without a suffix.
        val (featureId, featureKey) = feature.run { Pair(featureId, actionId()) }
        val info = CreditManager.getInstance().getFeatureCreditInfo(featureId, featureKey)
            ?: throw Exception("Cannot get credit feature info for ProductBackground")
        val nonce = CryptoUtils.SessionCipherKey.createNonce(session.sId, seq)
        val consumption = JSONObject().run {
            put("unique_id", uniqueId)
            if (isMember)
                put("member_token", memberToken)
            put("feature_id", info.feature_id)
            put("total_credit", info.credit)
            put("unit", 1)
            put("action_id", info.action_id)
            put("cl_sid", "YOUR_CL_SID")
            val encrypted = CryptoUtils.encrypt(session.sKey,
                nonce, this.toString().toByteArray(StandardCharsets.UTF_8))
                ?: throw Exception("Failed to encrypt ProductBackground consumption")
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }
        requestBody.addFormDataPart("consumption", consumption)
    }

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        for ((k, v) in formFields)
            requestBody.addFormDataPart(k, v)
        // Without a mask file, only the text fields are sent.
        val file = maskFile ?: return
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.path)
        // If no extension is found, the MIME type becomes an empty string, and a null lookup
        // result also becomes "" below. toMediaTypeOrNull then yields null, so the part carries no
        // content type.
        val mimeType = if (fileExtension != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        } else {
            ""
        }
        val mediaType = (mimeType ?: "").toMediaTypeOrNull()
        val maskBody = file.asRequestBody(mediaType)
        // The part is named mask_file and uses the file's own name as its filename.
        val part = MultipartBody.Part.createFormData("mask_file", file.name, maskBody)
        requestBody.addPart(part)
    }

    fun setParams(
        mediaSize: Size,
        maskFile: File,
        styleId: String,
        userPrompt: String,
        keywordsPrompt: List<String>,
        needTranslate: Boolean,
        needBadWordCheck: Boolean,
        batchSize: Long,
        needConsume: Boolean
    ) {
        this.consumptionEnabled = needConsume
        // source is the session's media id, so the session must already hold one when this runs.
        formFields["source"] = session.mediaId.toString()
        formFields["width"] = mediaSize.width.toString()
        formFields["height"] = mediaSize.height.toString()
        formFields["style_id"] = styleId
        // Builds a JSON-style array by hand; each keyword is quoted and escaped as a JSON string,
        // e.g. ["a", "b"].
        formFields["keywords_prompt"] = "[" + keywordsPrompt.joinToString(", ") { JSONObject.quote(it) } + "]"
        formFields["user_prompt"] = userPrompt
        formFields["need_translate"] = needTranslate.toString()
        formFields["need_bad_word_check"] = needBadWordCheck.toString()
        formFields["batch_size"] = batchSize.toString()
        this.maskFile = maskFile
        // prepareRequest runs only after every field and the mask are set.
        prepareRequest()
    }

    /**
     * Returns null on a 304, on any failure, or on a successful reply with a null body; otherwise
     * returns the parsed styles and the response's ETag, which may be null.
     */
    fun fetchStyles(etag: String?): Pair<EditServerStyles, String?>? {
        val url = "${baseUrl()}$apiPrefix/effect/$apiPrefix/styles/supported"
        val req = Request.Builder().apply {
            url(url)
            get()
            // With no etag, an empty If-None-Match value is sent.
            addHeader("If-None-Match", etag ?: "") // returns 304 if matched
        }.build()

        try {
            // Uses the session's shared client; if it is null, the thrown exception is caught
            // below and the method returns null.
            val call = client?.newCall(req) ?: throw Exception("Client is null")
            call.execute().use { resp ->
                if (resp.code == 304) return null
                if (!resp.isSuccessful) {
                    throw Exception(resp.message)
                }
                val newEtag = resp.headers.get("ETag")
                val body = resp.body?.string()
                if (body != null) {
                    val serverStyle = Gson().fromJson(body, EditServerStyles::class.java)
                    return Pair(serverStyle, newEtag)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
