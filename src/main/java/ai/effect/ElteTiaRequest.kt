/*
 * Builds a multipart ElteTia request whose fields come from settings, plus an encrypted
 * credit-consumption part. setParams copies settings into formFields and then calls
 * prepareRequest, and addFormParts later writes those fields out. addConsumptionPart blocks until
 * an effect token arrives, looks up the credit info for the marketing-post action, and encrypts a
 * JSON consumption record with the session key and a nonce built from the session id and seq.
 */
package ai.effect

import android.util.Base64
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody
import org.json.JSONObject
import eltetia.model.ElteTiaResultInfo

class ElteTiaRequest : ImageSession(Endpoint.TXT, Feature.ElteTia) {
    val formFields = LinkedHashMap<String, String>()
    var settings = ElteTiaResultInfo()

    override fun addConsumptionPart(requestBody: MultipartBody.Builder, seq: Long) {
        // Apply for an effect token and wait for the result
        val applyTokenWaiter = CountDownLatch(1)
        // Ref holders let ApplyTokenCallback write the token results that this method reads after
        // the latch opens.
        val caught = Ref.ObjectRef<Exception?>()
        val isMember = Ref.BooleanRef()
        val memberToken = Ref.ObjectRef<String?>()
        val uniqueId = Ref.ObjectRef<String?>()
        CreditManager.getInstance().applyEffectToken(ApplyTokenCallback(isMember,
            memberToken, uniqueId, applyTokenWaiter, caught))
        // Waits with no timeout until onComplete or onError counts the latch down.
        applyTokenWaiter.await()
        caught.element?.let { throw it }
        // Get credit feature information
        val feature = CreditFeature.ElteTia
        // The action id is derived with the "_marketingpost" suffix, so it differs from the plain
        // actionId() that other features use.
        val (featureId, featureKey) = feature.run { Pair(featureId, feature.actionId("_marketingpost"))}
        val info = CreditManager.getInstance().getFeatureCreditInfo(featureId, featureKey) ?: throw Exception("Cannot get credit feature info for ElteTia")
        val nonce = CryptoUtils.SessionCipherKey.createNonce(session.sId, seq)
        val consumption = JSONObject().run {
            put("unique_id", uniqueId.element)
            // member_token is added only for members; non-members send unique_id alone.
            if (isMember.element) put("member_token", memberToken.element)
            put("feature_id", info.feature_id)
            put("total_credit", info.credit)
            put("unit", 1)
            put("action_id", info.action_id)
            put("cl_sid", "YOUR_CL_SID")
            // The JSON text is encrypted as UTF-8 bytes; a null result from encrypt becomes an
            // exception, so no unencrypted consumption is ever sent.
            val encrypted = CryptoUtils.encrypt(session.sKey, nonce, this.toString().toByteArray(
                StandardCharsets.UTF_8))
                ?: throw Exception("Failed to encrypt ElteTia consumption")
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
            // value.
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }
        requestBody.addFormDataPart("consumption", consumption)
    }

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        for ((k, v) in formFields)
            requestBody.addFormDataPart(k, v)
    }

    fun setParams() {
        formFields["batch_size"] = settings.batchSize.toString()
        formFields["need_bad_word_check"] = "true"
        formFields["information"] = settings.information
        formFields["keyword"] = settings.keyword
        formFields["language"] = settings.language
        // Asks the server to generate a prompt only when no image is set: an empty settings.image
        // gives "true", anything else gives "false".
        if (settings.image.isEmpty()) {
            formFields["gen_prompt"] = "true"
        } else {
            formFields["gen_prompt"] = "false"
        }
        prepareRequest()
    }

}
