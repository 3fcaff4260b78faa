package bratevex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.bratevex.data.ProductPhoto
import com.torletro.videoaddesigner.bratevex.data.TryOnModel

/**
 * What the try-on tabs screen has selected: the tab (page 0 a single clothing item, page 1 an outfit
 * set, page 2 the user's models), the clothing-item photos picked so far and the model to dress.
 */
class TryOnSelectionViewModel : ViewModel() {

    /** The selected tab; the tab bar and the pager both follow it. */
    class TabSelection {
        val selectedTab = MutableLiveData(0)

        fun selectTab(position: Int) {
            if (selectedTab.value != position) {
                selectedTab.value = position
            }
        }
    }

    @JvmField
    val tabs = TabSelection()

    val clothingPhotos = MutableLiveData<List<ProductPhoto>>(emptyList())

    /** The models the user uploaded. */
    val userModels = MutableLiveData<List<TryOnModel>>(emptyList())

    val selectedModel = MutableLiveData<TryOnModel?>(null)
}
