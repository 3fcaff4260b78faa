package app.background

import ai.effect.QueryStatusResponse
import java.io.File
import java.io.IOException

/**
 * STAND-IN: the cut-out server session CutoutFlow drives (set the upload's parameters, start a
 * session, upload the resized picture, load the polling config, poll the status, read the result
 * files). The server is the maker's and can't be had, so starting a session fails with an
 * IOException, as when the server is not reached, and CutoutFlow takes its local segmentation.
 */
class CutoutSession {

    /** The polling settings the server hands out; the interval is in seconds. */
    class Config(private val intervalSeconds: Long = 2L) {
        class Polling(private val intervalSeconds: Long) {
            fun intervalSeconds(): Long = intervalSeconds
        }

        fun polling(): Polling = Polling(intervalSeconds)
    }

    /** The parameters the next session is started with (file name and size). */
    val params = HashMap<String, String>()

    var config = Config()

    /** The last status the server answered. */
    var response = QueryStatusResponse()

    fun setParams(values: Map<String, String>) {
        params.clear()
        params.putAll(values)
    }

    /** Opens a session and returns its id. */
    fun startSession(): String = throw IOException("the cut-out server is not available")

    fun upload(file: File, sessionId: String) {
        throw IOException("the cut-out server is not available")
    }

    fun loadConfig() {
        throw IOException("the cut-out server is not available")
    }

    /** The session's status; with throwErrors a failed request throws, else it gives null. */
    fun pollStatus(throwErrors: Boolean): QueryStatusResponse? {
        if (throwErrors) throw IOException("the cut-out server is not available")
        return null
    }
}
