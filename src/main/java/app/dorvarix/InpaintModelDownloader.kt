/*
 * Makes sure the inpaint model file exists under the app's base storage directory. If the file is
 * absent, it asks the service's AIModel/contents endpoint, passing the language and content
 * version. It parses the JSON into an AIModelResponse and launches a ModelFileDownload for the
 * first listed model on the main dispatcher in the caller's scope. If the URL does not parse, the
 * body is missing or the list is empty, nothing happens. A failed status is only logged.
 */
package app.dorvarix

import sytevo.ui.CommonUtils
import aimodel.AIModelResponse
import util.SharedHelpers
import app.background.DomainConfig
import app.background.LocaleUtils
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class InpaintModelDownloader(private val viewModel: BackgroundViewModel) {
    suspend fun run(scope: CoroutineScope) {
        val storageDir = App.getBaseStorageDir()
        val separator = File.separator
        val modelPath = "$storageDir${separator}ObjectRemovalModel${separator}inpaint.clalite"

        if (SharedHelpers.fileExists(modelPath)) {
            return // Model already exists
        }

        // Ensure directory exists
        File(modelPath).parentFile?.mkdir()

        val baseUrl = DomainConfig().serviceUrl
        val requestUrl = CommonUtils.concatTwo(baseUrl, "AIModel/contents")
        val httpUrlBuilder = requestUrl.toHttpUrlOrNull()

        if (httpUrlBuilder != null) {
            val builder = httpUrlBuilder.newBuilder()
            builder.addQueryParameter("lang", LocaleUtils.getLanguageCode())
            builder.addQueryParameter("contentVer", "1.0")

            val httpRequest = Request.Builder().url(builder.build()).build()
            val httpClient = OkHttpClient()

            // execute blocks the calling thread, so run must not be called on the main thread. use
            // closes the response on every path.
            httpClient.newCall(httpRequest).execute().use { response ->
                if (response.isSuccessful) {
                    response.body?.string()?.let { json ->
                        val modelData = Gson().fromJson(json, AIModelResponse::class.java)
                        // Only the first model in the list is downloaded; any others are ignored.
                        modelData.getContentList().firstOrNull()?.let { model ->
                            scope.launch(Dispatchers.Main) {
                                ModelFileDownload(
                                    model,
                                    modelPath
                                ).run()
                            }
                        }
                    }
                } else {
                    LogHelper.debug(viewModel.tag, "Request failed")
                }
            }
        }
    }
}
