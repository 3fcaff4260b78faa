/*
 * Shows a bottom sheet at 0.9 height scale that lists background style entries in a vertical
 * RecyclerView and marks one of them as selected. onCreate builds the fixed list of StyleItem
 * entries into bgImageItems, and onViewCreated hands that same list to an ElteTiaBgImageAdapter.
 * It then selects and scrolls to the entry whose categoryGuid matches the "select_category_guid"
 * argument. The lifecycle order matters: the list is filled in onCreate and binding is set in
 * onCreateView, before onViewCreated reads both. The view model's error stream only triggers a
 * full list refresh, and the confirm button closes the sheet.
 */
package com.torletro.videoaddesigner.eltetia.fragment

import viewmodel.ElteTiaBgImageViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaBgImageAdapter
import com.torletro.videoaddesigner.ui.widget.BaseBottomSheet
import app.binding.RadioListBinding

class ElteTiaBgImageBottomSheet : BaseBottomSheet(heightScale = 0.9f) {
    /**
     * Contract for the object held in clickListener; its single method receives the StyleItem
     * concerned.
     */
    interface ItemClickListener {
        fun onClicked(item: ElteTiaBgImageAdapter.StyleItem)
    }

    companion object {

    }

    private lateinit var binding: RadioListBinding

    /**
     * Public and nullable, so a host may leave it unset; nothing in this class assigns it.
     */
    var clickListener: ItemClickListener? = null

    private val viewModel: ElteTiaBgImageViewModel by viewModels()

    /**
     * Starts empty and is replaced in onCreate; the adapter receives this list in onViewCreated,
     * so the order of entries fixes the adapter positions.
     */
    private var bgImageItems = mutableListOf<ElteTiaBgImageAdapter.StyleItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fifteen entries in a fixed order, so position 3 is always the winter entry; the first
        // two pass no thumbnailGuids, and each of the other thirteen passes three. The list is
        // rebuilt on every onCreate, including when the fragment is recreated.
        bgImageItems = mutableListOf(
            ElteTiaBgImageAdapter.StyleItem(
                "",
                getString(R.string.magic_design_original_background),
                label = App.getResString(R.string.original)
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Custom",
                getString(R.string.magic_design_bg_style_custom)
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Gradient",
                getString(R.string.magic_design_bg_style_gradient),
                thumbnailGuids = listOf(
                    "Style_014_Gradient_02",
                    "Style_014_Gradient_01",
                    "Style_014_Gradient_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Winter",
                getString(R.string.magic_design_bg_style_winter),
                thumbnailGuids = listOf(
                    "Style_013_Winter_04",
                    "Style_013_Winter_02",
                    "Style_013_Winter_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Silk",
                getString(R.string.magic_design_bg_style_silk),
                thumbnailGuids = listOf(
                    "Style_009_Silk_01",
                    "Style_009_Silk_02",
                    "Style_009_Silk_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Simple_Color",
                getString(R.string.magic_design_bg_style_simple),
                thumbnailGuids = listOf(
                    "Style_001_Simple-Color_04",
                    "Style_001_Simple-Color_05",
                    "Style_001_Simple-Color_07"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Marble",
                getString(R.string.magic_design_bg_style_marble),
                thumbnailGuids = listOf(
                    "Style_003_Marble_01",
                    "Style_003_Marble_02",
                    "Style_003_Marble_04"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Wood",
                getString(R.string.magic_design_bg_style_wood),
                thumbnailGuids = listOf(
                    "Style_004_Wood_04",
                    "Style_004_Wood_01",
                    "Style_004_Wood_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Greenery",
                getString(R.string.magic_design_bg_style_greenery),
                thumbnailGuids = listOf(
                    "Style_008_Greenery_01",
                    "Style_008_Greenery_02",
                    "Style_008_Greenery_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Bathroom",
                getString(R.string.magic_design_bg_style_bathroom),
                thumbnailGuids = listOf(
                    "Style_002_Bathroom_01",
                    "Style_002_Bathroom_02",
                    "Style_002_Bathroom_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Beach",
                getString(R.string.magic_design_bg_style_beach),
                thumbnailGuids = listOf(
                    "Style_005_Beach_01",
                    "Style_005_Beach_02",
                    "Style_005_Beach_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Water",
                getString(R.string.magic_design_bg_style_water),
                thumbnailGuids = listOf(
                    "Style_006_Water_01",
                    "Style_006_Water_02",
                    "Style_006_Water_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Floral",
                getString(R.string.magic_design_bg_style_Floral),
                thumbnailGuids = listOf(
                    "Style_007_Floral_01",
                    "Style_007_Floral_02",
                    "Style_007_Floral_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Black_Friday",
                getString(R.string.magic_design_bg_style_black_friday),
                thumbnailGuids = listOf(
                    "Style_010_Black-friday_01",
                    "Style_010_Black-friday_02",
                    "Style_010_Black-friday_03"
                )
            ),
            ElteTiaBgImageAdapter.StyleItem(
                "AIProductBG_Nature",
                getString(R.string.magic_design_bg_style_nature),
                thumbnailGuids = listOf(
                    "Style_011_Nature_01",
                    "Style_011_Nature_02",
                    "Style_011_Nature_03"
                )
            )
        )

        // One empty thumbnail path per preview guid
        bgImageItems.forEach { item ->
            item.thumbnails = item.thumbnailGuids.map { guid ->
                ""
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before onViewCreated, because binding is lateinit and reading it earlier
        // throws.
        binding = RadioListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyText.setText(getString(R.string.search_empty))

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = ElteTiaBgImageAdapter().apply {
            items = bgImageItems
            // The handler gets this sheet rather than the listener itself, so it can reach the
            // sheet's current members when it is invoked.
            listener = AdapterClickHandler(this@ElteTiaBgImageBottomSheet)
        }
        binding.list.apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
        // The selection is matched by string equality against each entry's categoryGuid; a null
        // bundle or a missing key falls back to the default shown here.
        val selectCategoryGuid = arguments?.getString("select_category_guid") ?: ""
        val index = adapter.items.indexOfFirst {
            it.categoryGuid == selectCategoryGuid
        }
        // Example: with "AIProductBG_Winter" passed, index is 3. The old selected row is rebound
        // with payload false, selectedPosition becomes 3, and row 3 is rebound with payload true.
        // An unmatched value gives -1, which leaves the adapter's own default selection untouched
        // and skips the scroll.
        if (index >= 0) {
            adapter.notifyItemChanged(adapter.selectedPosition, false)
            adapter.selectedPosition = index
            adapter.notifyItemChanged(index, true)
        }
        // Rebinds every row after the targeted notifications, so all rows reflect the final
        // selectedPosition.
        adapter.notifyDataSetChanged()

        // Posting defers the scroll until after the pending layout pass, when the list has been
        // measured. The safe cast skips the scroll silently if the layout manager was replaced by
        // another type.
        binding.root.post {
            if (index >= 0) {
                (binding.list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    index,
                    0
                )
                // Offset 0 pins the selected row to the top edge of the list; the invalidate
                // requests a redraw after the jump.
                binding.list.invalidate()
            }
        }
        // Empty messages are ignored, and each non-empty one forces a full rebind of the list. The
        // observer uses the fragment itself as the lifecycle owner.
        viewModel.error.observe(this) dispatchCallback@{ text ->
            if (text.isNotEmpty()) {
                adapter.notifyDataSetChanged()
            }
        }
        // Called after the observer is registered, so any error this request produces reaches the
        // callback above.
        viewModel.getFilterList()

        // Only dismisses the sheet; no adapter state is read here.
        binding.confirmButton.setOnClickListener {
            dismiss()
        }
    }

}
