package bratevex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.bratevex.data.TryOnResult

/**
 * The BrateVex (try-on) screens' shared state: the results generated so far, in order, and the
 * index of the result the result page opens on.
 */
class BrateVexViewModel : ViewModel() {
    val generatedResultsLive = MutableLiveData<List<TryOnResult>>(emptyList())

    var resultCount = 0
}
