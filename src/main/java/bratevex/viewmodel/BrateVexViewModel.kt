package bratevex.viewmodel

import ai.effect.TryOnRequest
import androidx.lifecycle.MutableLiveData
import app.background.BitmapUtils
import app.quaverio.MiscFunctionLambda
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.bratevex.data.TryOnResult
import java.io.File
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The BrateVex (try-on) screens' shared state: the results generated so far, in order, and the
 * index of the result the result page opens on.
 */
class BrateVexViewModel : ViewModel() {
    val generatedResultsLive = MutableLiveData<List<TryOnResult>>(emptyList())

    var resultCount = 0

    /**
     * Dresses the model of [modelId] (its photo [model]) in [clothes] on the edit server's try-on
     * effect (TryOnRequest): the model and the clothes are the session's sources, in that order.
     * The result, or a failed result with the error, joins [generatedResultsLive].
     */
    fun generate(modelId: String, model: File, clothes: List<File>) {
        val files = listOf(model) + clothes
        resultCount = generatedResultsLive.value.orEmpty().size
        viewModelScope.launch(Dispatchers.IO) {
            val request = TryOnRequest()
            val result = try {
                val sources = files.joinToString(prefix = "[", postfix = "]") { MiscFunctionLambda(15).invoke(it.name to it.length()) as String }
                request.run(mapOf("sources" to sources), files) {
                    request.setParams(request.getMediaIds().map { it.toString() }, "", "1:1", "1K")
                }
                val output = request.latestResponse.files.firstOrNull() ?: throw IOException("no result file")
                val target = File(App.instance.cacheDir, "bratevex_" + output.name)
                BitmapUtils.downloadFile(target, output.url)
                TryOnResult(modelId, target.path)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TryOnResult(modelId, null, isError = true, errorMessage = e.message)
            }
            withContext(Dispatchers.Main) {
                generatedResultsLive.value = generatedResultsLive.value.orEmpty() + result
            }
        }
    }
}
