/*
 * Holds, as LiveData, the artwork list, the session/status pairs and the errors that an artwork
 * screen observes. startObserving starts a coroutine that collects the stored session list into an
 * ArtworkListCollector. It also registers one ArtworkSessionListener in the shared
 * QuaveRioSessionQueryManager.sessionList, and onCleared removes that listener again.
 * retryAssetItem downloads a session's files again on IO. Exceptions thrown there reach
 * ExceptionHandler, which logs them and posts them to mutableErrors.
 */
package app.peltelin

import ai.effect.ModelOptions
import ai.effect.QueryStatusResponse
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.BitmapUtils2
import app.background.QuaveRioHelper
import app.data.QuaveRioSessionApplyEffectParams
import app.data.SessionApplyResult
import app.log.LogHelper
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter.QuaveRioArtworkItemData
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalyticsTracker : ViewModel() {
    companion object {
        const val defaultFlag = 0
        /**
         * Returns the stored apply parameters unchanged when isValidSize holds and throws for
         * custom ones; otherwise each missing field gets a default. Example: if effectScene is
         * null it becomes "none", so mode keeps the stored mode, or, if that is null, takes the
         * Std value for a standard session and Pro otherwise. With effectScene "x" and vendor
         * Kling, mode becomes "none".
         */
        private fun AnalyticsTracker.resolveSession(
            result: SessionApplyResult,
            sourcePath: String,
        ): QuaveRioSessionApplyEffectParams {
            val sessionParams = result.applyEffectParameters
            if (sessionParams.isValidSize) {
                return sessionParams
            }
            if (sessionParams.isCustom) {
                throw IllegalStateException("Legacy custom credit session is missing resolved applyEffect payload")
            }

            // Fill in the values missing from an older session.
            val imageSize = BitmapUtils2.getImageSize(sourcePath)
            val standard = sessionParams.isStandard
            val serviceModel = sessionParams.model.orEmpty()
            val defaultMode = if (standard) ModelOptions.Mode.Std.value else ModelOptions.Mode.Pro.value
            val effectScene = sessionParams.effectScene ?: "none"
            val vendor = sessionParams.vendor ?: ModelOptions.Provider.Kling.value
            val mode = if (effectScene != "none" && vendor != "Pixverse") {
                "none"
            } else {
                sessionParams.mode ?: defaultMode
            }

            // A stored dimension of zero or less is replaced from the image file, width from
            // numerator and height from denominator. For example, a stored 0x1280 with an image
            // size of 720/1280 gives 720x1280.
            val repaired = sessionParams.copy(
                sources = sessionParams.sources ?: "[1]",
                sourceWidth = sessionParams.sourceWidth.takeIf { it > 0 } ?: imageSize.numerator,
                sourceHeight = sessionParams.sourceHeight.takeIf { it > 0 } ?: imageSize.denominator,
                processingDuration = sessionParams.processingDuration,
                vendor = vendor,
                mode = mode,
                sound = sessionParams.sound ?: "none",
                effectScene = effectScene,
                model = serviceModel,
                needBadWordCheck = sessionParams.needBadWordCheck
            )

            return repaired
        }
    }

    val mutableArtworkList = MutableLiveData<List<QuaveRioArtworkItemData>>()
    val mutableSessions = MutableLiveData<Pair<SessionApplyResult, QueryStatusResponse>>()
    val mutableErrors = MutableLiveData<Throwable>()
    var sessionListener: ArtworkSessionListener? = null
    /**
     * Registered under the CoroutineExceptionHandler key, so any coroutine launched with it in its
     * context sends uncaught exceptions to handleException.
     */
    val exceptionHandler: ExceptionHandler =
        ExceptionHandler(CoroutineExceptionHandler, this@AnalyticsTracker)
    /**
     * Safe to call again for the listener, which is created once and added only if the list does
     * not already contain it. Each call, however, launches another collecting coroutine in
     * viewModelScope.
     */
    fun startObserving() {
        this.viewModelScope.launch {
            SessionObserverJob(this@AnalyticsTracker).run()
        }
        sessionListener = sessionListener ?: ArtworkSessionListener(this)
        QuaveRioSessionQueryManager.sessionList.also {
            sessionListener?.let { listener ->
                if (!it.contains(listener)) {
                    it.add(listener)
                }
            }
        }
    }

    /**
     * Removing the listener here stops the shared list from keeping a reference to this tracker
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        sessionListener?.let {
            QuaveRioSessionQueryManager.sessionList.remove(it)
        }
    }

    val artworkList = mutableArtworkList
    val sessions = mutableSessions

    /**
     * The row's retry button: the session's files are fetched again (on IO); the row shows the
     * retry as in progress until its new state is posted.
     */
    fun retryAssetItem(item: QuaveRioArtworkItemData) {
        // Setting value rather than calling postValue publishes the retrying state synchronously,
        // so this method must be called on the main thread.
        item.isRetry = true
        mutableSessions.value = item.session to item.response
        viewModelScope.launch(exceptionHandler + Dispatchers.IO) {
            try {
                QuaveRioHelper.downloadSessionFiles(item.session)
            } finally {
                item.isRetry = false
                mutableSessions.postValue(item.session to item.response)
            }
        }
    }

    class ExceptionHandler(
        key: CoroutineContext.Key<*>,
        private val viewModel: AnalyticsTracker,
    ) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogHelper.info(
                "QuaveRioArtworkViewModel",
                "exceptionHandler: $exception"
            )
            viewModel.mutableErrors.postValue(exception)
        }
    }
}
