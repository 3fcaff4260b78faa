package app.dorvarix

import dorvarix.model.ProductBackgroundResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.BitmapUtils
import app.background.ExecutorDispatcher
import app.background.SourceInfo
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BackgroundViewModel : ViewModel() {
    val tag = BackgroundViewModel::class.java.getSimpleName()
    val repository = SyteVoCrypto()

    val loadingMutable = MutableLiveData<AICProductBackgroundResultLoadingEvent?>()
    val resultMutable = MutableLiveData<ProductBackgroundResult?>()
    val errorMutable = MutableLiveData<AICProductBackgroundResultErrorEvent?>()
    val progressMutable = MutableLiveData<Exception?>()

    val loading: LiveData<AICProductBackgroundResultLoadingEvent?> = loadingMutable
    val result: LiveData<ProductBackgroundResult?> = resultMutable
    val error: LiveData<AICProductBackgroundResultErrorEvent?> = errorMutable
    val progress: LiveData<Exception?> = progressMutable

    val dispatcher = ExecutorDispatcher()
    val exceptionHandler = BackgroundErrorHandler(CoroutineExceptionHandler.Key, this)

    var job: Job? = null

    /** The product cut out of the photo the screen was opened with; null in project mode. */
    val cutoutResultLiveData = MutableLiveData<BitmapUtils.CutoutResult?>()
    val photoInfo: LiveData<BitmapUtils.CutoutResult?>
        get() = cutoutResultLiveData

    /** Cuts the product out of [source]; progress arrives on [loading], failures on [progress]. */
    fun cutout(source: SourceInfo) {
        viewModelScope.launch(exceptionHandler) { CutoutCoroutine(source, this@BackgroundViewModel).run() }
    }

    /** Loads the server's key point (PrimaryCoroutine). */
    fun loadKeyPoint() = startPrimary()

    fun startPrimary() {
        viewModelScope.launch { PrimaryCoroutine(this@BackgroundViewModel).run() }
    }

    fun startSecondary() {
        viewModelScope.launch { SecondaryCoroutine(this@BackgroundViewModel).run() }
    }

    /**
     * Asks the server for [renderCount] backgrounds behind the product in [file] (the composed
     * canvas) in the style [styleId]; the custom style sends [userPrompt] or [keywordsPrompt]. Each
     * finished image arrives on [result], a failure on [error]. [cutoutId] names the product's cutout on the server.
     */
    fun generateBackground(
        cutoutId: String?,
        file: File,
        styleId: String,
        userPrompt: String,
        keywordsPrompt: List<String>,
        isMainImage: Boolean,
        isHighQuality: Boolean,
        renderCount: Long
    ) {
        isGenerationPaused = false
        job = viewModelScope.launch(CoroutineExceptionHandler { _, e -> errorMutable.postValue(AICProductBackgroundResultErrorEvent(e as? Exception ?: Exception(e))) }) {
            ImageGenerationCoroutine(0L, file, styleId, userPrompt, "", keywordsPrompt, isMainImage, isHighQuality, renderCount, this@BackgroundViewModel).run()
        }
    }

    /** While paused, the generation ([job]) holds its results back. */
    @Volatile
    var isGenerationPaused = false

    fun pauseGeneration() {
        isGenerationPaused = true
    }

    fun resumeGeneration() {
        isGenerationPaused = false
    }

    fun stopGeneration() {
        job?.cancel()
        job = null
        isGenerationPaused = false
    }

    override fun onCleared() {
        super.onCleared()
        dispatcher.executor.shutdown()
    }

    class BackgroundErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val viewModel: BackgroundViewModel
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.progressMutable.postValue(exception as? Exception ?: Exception(exception))
        }
    }
}
