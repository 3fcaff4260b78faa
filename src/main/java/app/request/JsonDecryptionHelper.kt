package app.request

import apirequest.ResponseInfo.ResultCode
import app.launcher.UiActionRunnable
import com.torletro.videoaddesigner.App
import org.json.JSONObject

/**
 * Stand-in base of the member-server requests whose answers come back encrypted for the app
 * (the PC subscription query): the app's hidden data is not decoded here. run() builds the
 * subclass's request and then reports UnsupportedOperationException("hidden data is not decoded")
 * on the main thread through onDecryptFailure, so callers take their failure path. publicKeyPem
 * and keyId are the server key the request would be sealed with; useDebugUrl picks the test server.
 */
abstract class JsonDecryptionHelper(
    protected val publicKeyPem: String,
    protected val keyId: String,
    protected val useDebugUrl: Boolean
) : Runnable {

    abstract fun buildRequestJson(): JSONObject

    abstract fun getRequestUrl(): String

    abstract fun handleResponse(json: JSONObject)

    abstract fun onRequestFailed(e: Exception, code: ResultCode)

    override fun run() {
        try {
            buildRequestJson()
            throw UnsupportedOperationException("hidden data is not decoded: " + getRequestUrl())
        } catch (e: Exception) {
            App.runOnMainThread(UiActionRunnable(17, this, e))
        }
    }

    /** A decoded answer: the subclass reads it. */
    fun onDecryptSuccess(json: JSONObject) {
        handleResponse(json)
    }

    fun onDecryptFailure(e: Exception, code: ResultCode) {
        onRequestFailed(e, code)
    }
}
