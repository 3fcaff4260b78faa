package app.dorvarix

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.log.LogHelper
import dorvarix.model.StyleCategory
import dorvarix.model.StyleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * State of the product background screen shared by its preview and custom scene fragments: the
 * background styles by category, and the custom scene's inputs (assisted keywords or a manual
 * prompt) with the error of the last generate attempt.
 */
class DorvaRixViewModel : ViewModel() {

    /**
     * Styles by category, loaded from the server when the screen opens; empty when loading
     * fails.
     */
    val styles = MutableLiveData<Map<StyleCategory, List<StyleItem>>>()

    /**
     * True for the assisted input (keywords), false for the manual prompt; unset counts as
     * assisted.
     */
    val useHighQualityLiveData = MutableLiveData<Boolean>()

    /**
     * The assisted inputs: the subject, then the details.
     */
    val keywordsPrompt = MutableLiveData<List<String>>()

    /**
     * The manual prompt.
     */
    val userPrompt = MutableLiveData<String>()

    val confirmChecked = MutableLiveData<Boolean>()

    /**
     * The error that stopped the last generate attempt; null while there is none.
     */
    val errorState = MutableLiveData<Exception?>()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val loaded = try {
                StyleDataSource().loadStyles()
            } catch (e: Exception) {
                LogHelper.error("DorvaRixViewModel", "loadStyles: ${e.message}")
                emptyMap()
            }
            styles.postValue(loaded)
        }
    }
}
