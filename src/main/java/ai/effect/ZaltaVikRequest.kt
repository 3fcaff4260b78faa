package ai.effect

import okhttp3.MultipartBody

/**
 * The AI sticker's text-to-sticker request (the edit server's /tts, DomainConfig.getTtsUrl): a
 * session of the sticker effect whose apply form carries the user's prompt. The effect's name
 * (Feature.ZaltaVik, "text_to_sticker") is assumed: no caller names one.
 */
class ZaltaVikRequest(val prompt: String) : ImageSession(Endpoint.TTS, Feature.ZaltaVik) {
    override fun addFormParts(requestBody: MultipartBody.Builder) {
        requestBody.addFormDataPart("user_prompt", prompt)
        requestBody.addFormDataPart("need_bad_word_check", "true")
    }
}
