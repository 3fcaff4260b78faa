package bratevex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.bratevex.data.OutfitSlot
import com.torletro.videoaddesigner.bratevex.data.ProductPhoto

/** The try-on input: the outfit photo chosen for each slot (top, bottom, shoes). */
class TryOnInputState : ViewModel() {
    val outfitPhotos = MutableLiveData<Map<OutfitSlot, ProductPhoto>>(emptyMap())

    val outfitPhotosLive: LiveData<Map<OutfitSlot, ProductPhoto>>
        get() = outfitPhotos
}
