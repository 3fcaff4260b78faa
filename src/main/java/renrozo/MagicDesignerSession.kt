package renrozo

import ai.effect.CryptoUtils
import ai.effect.EditServerSessionInfo
import ai.effect.ImageSession
import ai.effect.RenroZoQueryStatusResponse
import app.invitation.model.DescriptionInfo
import app.settings.SettingsPrefs
import app.zenvino.api.LanguageCode
import com.google.gson.Gson
import magicdesigner.EffectApplyResult
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The magic-designer server session RenroZo's InvitationGenerator drives: it opens the session
 * (sessionInfo, client), applies the "Invitation" mode with [params] built from [eventInfo], and
 * polls the task ([query]) until its posts (the title and body text of each invitation, as
 * RenroZoQueryStatusResponse reads them) are done.
 * Requests are signed like ImageSession's: the session token encrypted with the session key.
 */
class MagicDesignerSession {

    /** What the server is told about the event. [genPrompt] is the event's own image prompt, if any. */
    data class EventInfo(
        val language: LanguageCode = LanguageCode.unknown,
        val title: String = "",
        val topicKeyword: String = "",
        val imageKeyword: String = "",
        val genPrompt: String? = null
    ) {
        companion object {
            fun from(info: DescriptionInfo) = EventInfo(
                info.language, info.title, info.description, info.imageDescribe, info.imageDescribe.ifEmpty { null })
        }
    }

    /** The API path under the host, and the effect applied. */
    data class Config(val path: String, val name: String)

    var sessionInfo = EditServerSessionInfo()
    var client: OkHttpClient? = null
    var applyResult = EffectApplyResult()
    internal var pollResult = RenroZoQueryStatusResponse()
    var eventInfo = EventInfo()
    val params = LinkedHashMap<String, String>()
    val config = Config(ImageSession.Endpoint.TXT.path.removePrefix("/"), ImageSession.Feature.ElteTia.value)
    val effectConfig: Config
        get() = config

    private fun baseUrl(): String =
        if (SettingsPrefs.isServiceTestDomainEnabled()) "https://demo.api.example/" else "https://api.example/"

    /** The request signature for [time]: hex of the session token encrypted with the session key. */
    fun signature(time: Long): String {
        val nonce = CryptoUtils.SessionCipherKey.createNonce(sessionInfo.sId, time)
        val encrypted = CryptoUtils.encrypt(sessionInfo.sKey, nonce, sessionInfo.sToken) ?: return ""
        return encrypted.joinToString("") { String.format("%02x", it) }
    }

    /**
     * Reads the session's state (with [withTask], its applied task's); null before a session is
     * open. The answer is kept as [pollResult].
     */
    internal fun query(withTask: Boolean): RenroZoQueryStatusResponse? {
        val httpClient = client ?: return null
        if (sessionInfo.sKey == null) return null
        val time = System.currentTimeMillis()
        var url = String.format(baseUrl() + config.path + "/effect/%s-%s-%s", signature(time), sessionInfo.sId, time)
        if (withTask && applyResult.taskId != -1) url += "/${applyResult.taskId}"
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw Exception(response.message)
            val text = response.body?.string() ?: return null
            pollResult = Gson().fromJson(text, RenroZoQueryStatusResponse::class.java)
        }
        return pollResult
    }
}
