package zenvino

import android.util.Base64
import app.settings.SettingsPrefs
import app.zenvino.api.AIZenvinoEffectData
import app.zenvino.api.AIZenvinoResponse
import app.zenvino.api.AIZenvinoSessionInfo
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.nio.charset.StandardCharsets

/**
 * The one session of the AI text service (ZenVino): what the next effect request sends, the session
 * the server granted (decrypted session data, sequence, key and receipt id) and the last status
 * reply. A new session answers "Init" until an effect has run on it.
 */
object AIZenvinoSession {
    var inputText = ""
    var mode = ""
    var language = ""
    var tone = ""
    var effectData = AIZenvinoEffectData()
    var defaultResponse = AIZenvinoResponse()
    val store = Store()

    class Store {
        var info: AIZenvinoSessionInfo? = null
        private var sequence = 0
        private var key: ByteArray? = null
        private var receiptId: String? = null

        fun setData(data: ByteArray) {
            info = Gson().fromJson(String(data, StandardCharsets.UTF_8), AIZenvinoSessionInfo::class.java)
            defaultResponse = AIZenvinoResponse(status = "Init")
        }

        fun setSequence(sequence: Int) {
            this.sequence = sequence
        }

        fun setKey(key: ByteArray) {
            this.key = key
        }

        fun setReceiptId(receiptId: String?) {
            this.receiptId = receiptId
        }

        fun receiptId(): String? = receiptId
    }

    /**
     * The nonce that signs a request made at [time]: the session token encrypted with the session
     * key over the session id and time, Base64 for the URL; empty without a session.
     */
    @JvmStatic
    fun buildNonce(time: Long): String {
        val info = store.info ?: return ""
        val encrypted = AIZenvinoCrypto.encrypt(info.sKey, AIZenvinoCrypto.createNonce(info.sID, time), info.sToken)
        return Base64.encodeToString(encrypted, Base64.URL_SAFE or Base64.NO_WRAP)
    }

    /**
     * The session's status: the last reply, or with [force] a fresh one asked from the server (null
     * when there is no session or the query fails).
     */
    @JvmStatic
    fun getResponse(force: Boolean): AIZenvinoResponse? {
        if (store.info == null) return null
        if (!force) return defaultResponse
        return try {
            val time = System.currentTimeMillis()
            val host = if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.textfx.example/txt/effect" else "https://textfx.example/txt/effect"
            val url = String.format("$host/%s-%s-%s", buildNonce(time), store.receiptId(), time)
            val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body?.string()
            Gson().fromJson(body, AIZenvinoResponse::class.java)?.also { defaultResponse = it }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Forgets the texts and effect of the last request; the session itself is kept. */
    @JvmStatic
    fun reset() {
        inputText = ""
        mode = ""
        language = ""
        tone = ""
        effectData = AIZenvinoEffectData()
    }

    /** Drops the session, so the next request creates a new one. */
    @JvmStatic
    fun clear() {
        reset()
        store.info = null
        store.setReceiptId(null)
        defaultResponse = AIZenvinoResponse()
    }
}
