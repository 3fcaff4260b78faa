package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dorvarix.StyleDataSource
import app.log.LogHelper
import dorvarix.model.StyleCategory
import dorvarix.model.StyleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The magic designer's background sheet: the product background styles by category (the
 * AIProductBG_Style contents the sheet's rows and preview guids name), and why the last load
 * failed.
 */
class ElteTiaBgImageViewModel : ViewModel() {

    /** The styles by category, once getFilterList has loaded them. */
    val styles = MutableLiveData<Map<StyleCategory, List<StyleItem>>>()

    /** The message of the last failed load; set only when a load fails. */
    val error = MutableLiveData<String>()

    /** Loads the styles from the server off the main thread. */
    fun getFilterList() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                styles.postValue(StyleDataSource().loadStyles())
            } catch (e: Exception) {
                LogHelper.error("ElteTiaBgImageViewModel", "getFilterList: ${e.message}")
                error.postValue(e.message.orEmpty())
            }
        }
    }
}
