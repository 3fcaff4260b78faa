/*
 * Holds the template grid state as LiveData, which TemplateLoadCallback fills once a paged request
 * completes.
 */
package app.template2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filter.ui.LutFilterInfo
import com.torletro.videoaddesigner.util.MultiPageRequestWrapper

class TemplateViewModel : ViewModel() {
    val contents = MutableLiveData(ArrayList<LutFilterInfo>())
    val templatesByCategory = MutableLiveData(LinkedHashMap<String?, String?>())
    /**
     * Read by TemplateLoadCallback, which puts it at the front of the grid.
     */
    var selectedTemplate: LutFilterInfo? = null
    val isLoading = MutableLiveData<Boolean>()

    /**
     * Each call builds a new request pipeline and starts it.
     */
    fun loadTemplates() = MultiPageRequestWrapper(TemplateRequest(),
            TemplateResponseConverter(this), TemplatePageLoader(),
            TemplateResponseParser(), TemplateLoadCallback(this)).startRequests()

    companion object { const val DEFAULT_INDEX = 0 }
}
