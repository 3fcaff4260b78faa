/*
 * Shows three upload cards, for top, bottom and shoes, and keeps the chosen product photos in a
 * view model shared with the parent fragment. Tapping a card opens the activity's media picker.
 * The picked uri goes to setSlotPhoto, which writes a new slot map to outfitPhotos. The observer
 * on outfitPhotosLive then rebinds all three cards, showing a placeholder or the photo for each
 * one. The binding is valid only between onCreateView and onDestroyView.
 */
package bratevex.ui

import bratevex.viewmodel.TryOnInputState
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.CardItemBinding10
import app.binding.ThreeItemBinding
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.bratevex.BrateVexActivity
import com.torletro.videoaddesigner.bratevex.data.OutfitSlot
import com.torletro.videoaddesigner.bratevex.data.ProductPhoto

class TryOnOutfitFragment : Fragment() {
    private var binding: ThreeItemBinding? = null

    /**
     * Scoping the view model to the parent fragment lets sibling fragments share the same state.
     * First access throws if there is no parent fragment.
     */
    private val viewModel: TryOnInputState by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ThreeItemBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here means every binding!! use after the view is destroyed would
        // throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSlot(
            binding!!.firstItem,
            OutfitSlot.TOP,
            R.string.bratevex_upload_top,
            R.drawable.bratevex_preview_upload_top,
            { pickPhoto(OutfitSlot.TOP) }
        )
        setupSlot(
            binding!!.secondItem,
            OutfitSlot.BOTTOM,
            R.string.bratevex_upload_bottom,
            R.drawable.bratevex_preview_upload_bottom,
            { pickPhoto(OutfitSlot.BOTTOM) }
        )
        setupSlot(
            binding!!.thirdItem,
            OutfitSlot.SHOES,
            R.string.bratevex_upload_shoes,
            R.drawable.bratevex_preview_upload_shoes,
            { pickPhoto(OutfitSlot.SHOES) }
        )
        // The observer is tied to viewLifecycleOwner, so it stops with the view. A slot with no
        // entry in the map gets null and shows its placeholder.
        viewModel.outfitPhotosLive.observe(viewLifecycleOwner) { photos ->
            bindPhoto(binding!!.firstItem, photos.get(OutfitSlot.TOP))
            bindPhoto(binding!!.secondItem, photos.get(OutfitSlot.BOTTOM))
            bindPhoto(binding!!.thirdItem, photos.get(OutfitSlot.SHOES))
        }
    }

    fun pickPhoto(outfitSlot: OutfitSlot) {
        val brateVexActivity = activity as? BrateVexActivity
        // Outside BrateVexActivity the tap does nothing.
        if (brateVexActivity != null) {
            val slot = outfitSlot
            // Whatever uri the picker returns is stored for the captured slot, and a null uri
            // clears that slot.
            brateVexActivity.showMediaPicker(1, null) { uri ->
                setSlotPhoto(uri, slot)
            }
        }
    }

    fun setSlotPhoto(uri: Uri?, outfitSlot: OutfitSlot) {
        val productPhoto = if (uri != null) ProductPhoto(uri, outfitSlot) else null
        // A fresh map is built from the current value instead of changing that value in place. For
        // example, {TOP, SHOES} plus a BOTTOM uri gives {TOP, BOTTOM, SHOES}, and a null uri for
        // TOP gives {SHOES}.
        val mutableMap = mutableMapOf<OutfitSlot, ProductPhoto>()
        val outfitPhotos: Map<OutfitSlot, ProductPhoto> =
            viewModel.outfitPhotos.value ?: emptyMap()
        mutableMap.putAll(outfitPhotos)
        // A missing photo clears the slot
        if (productPhoto == null) {
            mutableMap.remove(outfitSlot)
        } else {
            mutableMap.put(outfitSlot, productPhoto)
        }
        viewModel.outfitPhotos.value = mutableMap
    }

    /**
     * The placeholder area and the primary button both run onTakePhoto, while the secondary button
     * clears only this card's slot.
     */
    fun setupSlot(
        binding: CardItemBinding10,
        slot: OutfitSlot,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        onTakePhoto: Function0<Unit>
    ) {
        binding.caption.setText(this.getString(titleRes))
        binding.avatar.setImageResource(iconRes)
        binding.content.setOnClickListener { onTakePhoto() }
        binding.secondaryButton.setOnClickListener { setSlotPhoto(null, slot) }
        binding.primaryButton.setOnClickListener { onTakePhoto() }
    }

    companion object {
        /**
         * This uses no fragment state, so it lives in the companion. A null photo shows the
         * placeholder content and hides the photo card.
         */
        fun bindPhoto(binding: CardItemBinding10, photo: ProductPhoto?) {
            if (photo == null) {
                binding.content.setVisibility(View.VISIBLE)
                binding.card.setVisibility(View.GONE)
                return
            }
            binding.content.setVisibility(View.GONE)
            binding.card.setVisibility(View.VISIBLE)
            val imageView = binding.icon
            // Glide ties the load to the image view, fitting the whole photo inside the view.
            Glide.with(imageView).load(photo.localUri).fitCenter().into(imageView)
        }
    }
}
