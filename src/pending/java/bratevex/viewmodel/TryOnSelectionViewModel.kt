package bratevex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.bratevex.data.ProductPhoto

/**
 * What the try-on tabs screen has selected: the product-photo mode tab (page 0 a single clothing
 * item, page 1 an outfit set) and the clothing-item photos picked so far.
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
}
