package bratevex.ui

import com.torletro.videoaddesigner.bratevex.data.ProductPhoto

/** Photo callbacks of [TryOnTabsFragment]; selector 2 removes the photo from the clothing items. */
class TryOnTabsCallback(private val fragment: TryOnTabsFragment, private val which: Int) :
    Function1<ProductPhoto, Unit> {
    override fun invoke(photo: ProductPhoto) {
        when (which) {
            2 -> fragment.removePhoto(photo)
            else -> fragment.onAddClick()
        }
    }
}
