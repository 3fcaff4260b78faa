package renvavan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The RenroZo result page's view model: the list of generated templates the page shows.
 * ResetPagesStep and LoadEmptyPagesStep post an empty list to it.
 */
class RenvaVanSelector : ViewModel() {
    @JvmField
    val templateLiveData = MutableLiveData<List<Any>>()
}
