package app.background

import ai.effect.BackgroundRemovalTask
import ai.effect.ImageSession
import ai.effect.QueryStatusResponse
import java.io.File
import java.io.IOException

/**
 * The cut-out server session CutoutFlow drives (set the upload's parameters, start a session,
 * upload the resized picture, load the polling config, poll the status, read the result files):
 * the AI edit server's background-removal effect (ai.effect.BackgroundRemovalTask) through
 * ImageSession's session path. When it fails, CutoutFlow takes its local segmentation.
 */
class CutoutSession {

    /** The polling settings the server hands out; the interval is in seconds. */
    class Config(private val intervalSeconds: Float = 2f) {
        class Polling(private val intervalSeconds: Float) {
            fun intervalSeconds(): Float = intervalSeconds
        }

        fun polling(): Polling = Polling(intervalSeconds)
    }

    /** The parameters the next session is started with (file name and size). */
    val params = HashMap<String, String>()

    var config = Config()

    /** The last status the server answered. */
    var response = QueryStatusResponse()

    private var task = BackgroundRemovalTask()

    fun setParams(values: Map<String, String>) {
        params.clear()
        params.putAll(values)
    }

    /** Opens a session and returns its id. */
    fun startSession(): String {
        task = BackgroundRemovalTask()
        task.createSession(params)
        return task.session.sId.toString()
    }

    fun upload(file: File, sessionId: String) {
        ImageSession.upload(file, task.session.mediaInfo?.firstOrNull()?.url ?: throw IOException("no upload url for session $sessionId"))
    }

    /** Applies the effect; the server's answer gives the polling interval. */
    fun loadConfig() {
        task.prepareRequest()
        task.start()
        config = Config(task.applyResult?.polling?.freq ?: 2f)
    }

    /** The session's status; with throwErrors a failed request throws, else it gives null. */
    fun pollStatus(throwErrors: Boolean): QueryStatusResponse? = try {
        ImageSession.queryStatus(task, true)?.also { response = it }
    } catch (e: Exception) {
        if (throwErrors) throw e
        null
    }
}
