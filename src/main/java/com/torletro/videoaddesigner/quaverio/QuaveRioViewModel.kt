package com.torletro.videoaddesigner.quaverio

import android.util.Size
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.PromptStyleKey
import app.data.QuaveRioAIModelAdapterItemData
import app.data.QuaveRioAIModelModeInfo
import app.data.QuaveRioInspirationAdapterItemData
import app.data.QuaveRioPromptItem
import app.quaverio.ParallelLoadCoroutine
import app.quaverio.QuaveRioCMSDataSource
import app.quaverio.remote.QuaveRioCmsRepository
import com.android.billingclient.api.ProductDetails
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the QuaveRio (image to video) form: the AI models, inspirations and UI translations
 * loaded from the CMS, the prompt styles, the chosen model, mode (quality), duration, aspect
 * ratio, sound and prompt, the source image, and the credit products of the feature.
 */
class QuaveRioViewModel : ViewModel() {

    /** Why the form cannot be shown: which of the three CMS lists came back empty. */
    enum class EmptyListReason {
        AI_MODEL_LIST_EMPTY,
        INSPIRATION_LIST_EMPTY,
        UI_TRANSLATION_LIST_EMPTY
    }

    /**
     * The form's choices as the prompt setting screen starts from them: model guid, duration in
     * seconds, aspect ratio, sound, the quality (mode) index, the prompt, and whether the prompt
     * panel is shown.
     */
    data class SubmitParams(
        val guidId: String,
        val durationIndexString: String,
        val aspectIndexString: String,
        val soundIndex: Int,
        val durationString: Int,
        val promptText: String,
        val isPromptMode: Boolean
    )

    /** The credit products (consumable in-app products) of QuaveRio as the billing client gave them. */
    class IapState {
        val productDetails = MutableLiveData<List<ProductDetails>>()

        fun setProductDetails(details: List<ProductDetails>) {
            productDetails.postValue(details)
        }
    }

    val repository = QuaveRioCmsRepository()
    val mappingSource = QuaveRioCMSDataSource()

    @JvmField
    val aiModelList = MutableLiveData<List<QuaveRioAIModelAdapterItemData>>()
    @JvmField
    val inspirationList = MutableLiveData<List<QuaveRioInspirationAdapterItemData>>()
    @JvmField
    val localizedNames = MutableLiveData<HashMap<String, String>>()
    @JvmField
    val emptyState = MutableLiveData<EmptyListReason?>()
    @JvmField
    val promptStyleMap = MutableLiveData<Map<PromptStyleKey, List<QuaveRioPromptItem>>>()
    val error = MutableLiveData<Exception>()
    val isLoading = MutableLiveData(false)
    val isSyncing = MutableLiveData(false)
    val iapState = IapState()

    var promptTemplateDefaultSize: Size? = null
    var sourceFile: File? = null

    var selectedModelGuid = ""
    var selectedModeIndex = 0
    var selectedDuration = ""
    var selectedAspectRatio = ""
    var soundIndex = 0
    var prompt = ""
    var aiModelApplySubmitParams: SubmitParams? = null

    private val exceptionHandler = QuaveRioViewModelExceptionHandler(CoroutineExceptionHandler, this)

    /** Loads the AI models, inspirations and UI translations (in parallel) from the CMS store. */
    fun loadData() {
        isLoading.value = true
        viewModelScope.launch(exceptionHandler) { ParallelLoadCoroutine(this@QuaveRioViewModel) }
    }

    fun finishLoading() {
        isLoading.postValue(false)
    }

    /** Loads the inspiration prompts grouped by style into [promptStyleMap]. */
    fun loadAiModelApplySettings() {
        isSyncing.value = true
        viewModelScope.launch(exceptionHandler) {
            try {
                val mapping = withContext(Dispatchers.IO) { mappingSource.fetchPromptStyles() }
                promptStyleMap.value = mapping
            } finally {
                finishSync()
            }
        }
    }

    fun finishSync() {
        isSyncing.postValue(false)
    }

    fun findModel(guid: String): QuaveRioAIModelAdapterItemData? =
        aiModelList.value?.firstOrNull { it.guid == guid }

    fun getSelectedModel(): QuaveRioAIModelAdapterItemData? = findModel(selectedModelGuid)

    val selectedModeInfo: QuaveRioAIModelModeInfo?
        get() = getSelectedModel()?.getModeInfo(selectedModeIndex)

    /** The prompt length the selected model accepts; 1000 when the model gives none. */
    val maxPromptLength: Int
        get() = getSelectedModel()?.promptCharLimit?.takeIf { it > 0 } ?: 1000

    fun getSelectedImagePath(): String = sourceFile?.absolutePath.orEmpty()

    fun applyPrompt(text: String?) {
        prompt = text.orEmpty()
    }

    /** Restores the form from the choices of an earlier submission. */
    fun applySubmitParams(params: SubmitParams) {
        selectedModelGuid = params.guidId
        selectedDuration = params.durationIndexString
        selectedAspectRatio = params.aspectIndexString
        soundIndex = params.soundIndex
        selectedModeIndex = params.durationString
        prompt = params.promptText
    }

    fun getSubmitParams(): SubmitParams = SubmitParams(
        guidId = selectedModelGuid,
        durationIndexString = selectedDuration,
        aspectIndexString = selectedAspectRatio,
        soundIndex = soundIndex,
        durationString = selectedModeIndex,
        promptText = prompt,
        isPromptMode = true
    )

    /** The credit action id of a style card in the standard or the pro quality: the credit button prices it, generate charges it. */
    fun getCardCreditActionId(isStandard: Boolean): String =
        if (isStandard) "genvideo_1_sec_kling_2.5std_tmpl" else "genvideo_1_sec_kling_2.5pro_tmpl"
}
