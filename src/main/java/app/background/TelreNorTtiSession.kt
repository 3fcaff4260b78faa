/*
 * Holds the state of one text-to-image session: a request store, an "ElteTiaTTI" folder in
 * external cache created on construction, an attempt counter and a fresh random UUID.
 * ProgressResult carries a progress value with optional task and result details.
 */
package app.background

import ai.effect.AIImageRequest
import ai.effect.ServerQueryFile
import com.torletro.videoaddesigner.App
import java.io.File

class TelreNorTtiSession {
    companion object

    data class ProgressResult(
        val progress: Float,
        val taskKey: String? = null,
        val userPrompt: String? = null,
        val batchSize: Long? = null,
        val results: List<ServerQueryFile>? = null,
    )

    val tag = TelreNorTtiSession::class.java.simpleName

    val store = AIImageRequest()
    val cacheDir = File(App.instance.applicationContext.externalCacheDir, "ElteTiaTTI")

    var attempts: Int = 0
    val sessionId = java.util.UUID.randomUUID().toString()

    init {
        if (!cacheDir.exists()) cacheDir.mkdirs()
    }
}
