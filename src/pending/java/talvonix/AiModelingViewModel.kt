package talvonix

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * The TalvoNix (product on model) screens' shared view model: the model images the user added,
 * the model the next run uses, and the run's result slots with its busy flag.
 */
open class AiModelingViewModel(application: Application) : AndroidViewModel(application) {

    val context: Context
        get() = getApplication()

    /** Paths of the model images the user added. */
    val modelsData = MutableLiveData<List<String>>()

    /** The model the next run is made with. */
    val currentData = MutableLiveData<ModelSource?>()

    /** One slot per requested result, in request order. */
    val results = MutableLiveData<List<ImageSlot>>()

    /** True while a run is in progress; editing a result waits for it. */
    val resultsState = MutableLiveData<Boolean>()

    /**
     * Replaces the slot whose index is [index] by what [transform] makes of it. Runs of several
     * slots call this from worker threads, so the new list is posted.
     */
    fun updateItem(index: Int, transform: (ImageSlot) -> Any?) {
        val slots = results.value ?: return
        results.postValue(slots.map { if (it.index == index) transform(it) as ImageSlot else it })
    }

    companion object {
        @JvmStatic
        fun updateItem(owner: AiModelingViewModel, index: Int, transform: (ImageSlot) -> Any?) =
            owner.updateItem(index, transform)
    }
}
