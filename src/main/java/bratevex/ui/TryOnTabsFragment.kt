package bratevex.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.tryon.PhotoAdapter
import bratevex.viewmodel.BrateVexViewModel
import bratevex.viewmodel.TryOnInputState
import bratevex.viewmodel.TryOnSelectionViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.bratevex.BrateVexActivity
import com.torletro.videoaddesigner.bratevex.data.ProductPhoto
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import java.io.File

/**
 * The try-on's first screen: one tab per product-photo mode (page 0 a single clothing item,
 * page 1 the outfit set of TryOnOutfitFragment) and page 2 the user's models (YourModelsFragment);
 * the pages share this fragment's view models. Its generate button dresses the model and opens the
 * result page (TryOnResultsFragment).
 */
class TryOnTabsFragment : Fragment(R.layout.bratevex_tabs) {

    val selectionViewModel: TryOnSelectionViewModel by viewModels()

    /** The outfit set's photos, TryOnOutfitFragment's input. */
    private val inputState: TryOnInputState by viewModels()
    private val resultsViewModel: BrateVexViewModel by activityViewModels()

    /** The clothing-item photos; built by CallbackFactory's selector 1. */
    val photoAdapter: PhotoAdapter by lazy { CallbackFactory(this, 1).invoke() as PhotoAdapter }

    private var tabLayout: TabLayout? = null
    private var pager: ViewPager2? = null
    private val pageListener = OwnerPageListener(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.close_button).setOnClickListener(ClickAction(this, 0))
        val tabs = view.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = view.findViewById<ViewPager2>(R.id.pager)
        tabLayout = tabs
        pager = viewPager
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 3

            override fun createFragment(position: Int): Fragment =
                when (position) {
                    0 -> TryOnPhotosFragment()
                    1 -> TryOnOutfitFragment()
                    else -> YourModelsFragment()
                }
        }
        TabLayoutMediator(tabs, viewPager) { tab, position ->
            tab.setText(
                when (position) {
                    0 -> R.string.bratevex_tab_clothing_item
                    1 -> R.string.bratevex_tab_outfit_set
                    else -> R.string.bratevex_tab_your_models
                }
            )
        }.attach()
        viewPager.registerOnPageChangeCallback(pageListener)
        selectionViewModel.tabs.selectedTab.observe(viewLifecycleOwner) { position ->
            if (viewPager.currentItem != position) viewPager.currentItem = position
        }
        selectionViewModel.clothingPhotos.observe(viewLifecycleOwner) { photos ->
            photoAdapter.photos = photos
        }
        val feature = CreditFeature.BrateVex
        view.findViewById<CreditButtonV3>(R.id.bratevex_generate).apply {
            configure(feature.featureId, feature.actionId(), 1)
            setOnClickListener { generate() }
        }
    }

    /**
     * The generate step: the selected model dressed in the clothing items (or else the outfit set);
     * without both nothing is sent. It costs the feature's credits; the result page follows the run.
     */
    fun generate() {
        val model = selectionViewModel.selectedModel.value ?: return
        val modelPath = model.localUri?.path ?: return
        val clothes = selectionViewModel.clothingPhotos.value.orEmpty()
            .ifEmpty { inputState.outfitPhotos.value.orEmpty().values.toList() }
        if (clothes.isEmpty()) return
        val feature = CreditFeature.BrateVex
        val credit = CreditManager.getInstance().getFeatureCreditInfo(feature.featureId, feature.actionId())?.credit ?: 2
        if (CreditManager.getInstance().remainCredit.get() < credit) {
            NotEnoughCreditDialog.show(parentFragmentManager)
            return
        }
        resultsViewModel.generate(model.id, File(modelPath), clothes.map { File(it.localUri.path!!) })
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, TryOnResultsFragment()).addToBackStack(null).commit()
    }

    override fun onDestroyView() {
        pager?.unregisterOnPageChangeCallback(pageListener)
        pager = null
        tabLayout = null
        super.onDestroyView()
    }

    /** Selects the tab of [position] in the tab bar, e.g. after the pager was swiped. */
    fun selectModelTab(position: Int) {
        val tabs = tabLayout ?: return
        if (tabs.selectedTabPosition != position) tabs.selectTab(tabs.getTabAt(position))
    }

    /** The add cell: one photo from the picker joins the clothing items. */
    fun onAddClick() {
        val activity = activity as? BrateVexActivity ?: return
        activity.showMediaPicker(1, null) { uri ->
            if (uri != null) {
                selectionViewModel.clothingPhotos.value =
                    selectionViewModel.clothingPhotos.value.orEmpty() + ProductPhoto(uri)
            }
        }
    }

    fun removePhoto(photo: ProductPhoto) {
        selectionViewModel.clothingPhotos.value = selectionViewModel.clothingPhotos.value.orEmpty() - photo
    }

    fun close() {
        activity?.finish()
    }
}

/** Page 0 of [TryOnTabsFragment]: the clothing-item photos in a grid. */
class TryOnPhotosFragment : Fragment() {
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 3)
        list.adapter = (requireParentFragment() as TryOnTabsFragment).photoAdapter
        return list
    }
}
