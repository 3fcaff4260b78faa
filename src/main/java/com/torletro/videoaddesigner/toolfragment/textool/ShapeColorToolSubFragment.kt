/*
 * Lets the user recolour each shape group of a motion-graphics clip using two horizontal lists:
 * one swatch per shape group, and a list of palette colours. onViewCreated builds the palette list
 * first, then the group list from the clip in timelineUnit, and finally binds group 0 in a posted
 * runnable. Binding a group puts a default entry in the shared view model and selects and centres
 * the palette entry that matches the group's current colour. Picking a palette colour redraws the
 * swatches with that colour on the selected group and reports it through listener. timelineUnit,
 * clipExtraInfo and sceneProvider must be set before the view is created, and onDestroyView clears
 * listener and timelineUnit.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.FragmentShapeColorToolSubFragmentBinding
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.CenterSmoothScroller
import app.ui.scroll.FirstDividerItemDecoration
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.ToolUnderlineItemDecoration
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.ShapeColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontColorViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.ShapeColorItem
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.cheetah.movie.MovieEffectClip
import android.util.Size

/**
 * Visible-item count given to the palette list's layout manager; the group list uses the clip's
 * shape count instead.
 */
private const val RECYCLER_VIEW_VISIBLE_ITEMS = 8f

class ShapeColorToolSubFragment : ViewDestroyingFragment(), ToolSubFragment {

    /**
     * Assigned in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentShapeColorToolSubFragmentBinding
    /**
     * Read only by getMappingColor; while it is null, default colours are shown without palette
     * mapping.
     */
    var sceneProvider: ToolListenerSceneProvider? = null
    var listener: MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener? = null
    /**
     * Its timelineClip is cast to MotionGraphicsClip wherever it is used, so any other clip type
     * throws ClassCastException. If it is null when the view is created, no group list is built
     * and binding a group does nothing.
     */
    var timelineUnit: MovieEffectClip? = null
    /**
     * Holds the clip's default shape colours; while it is null, the default palette entry is
     * white.
     */
    var clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? = null

    // The older callers (the colour picker listener, DispatchListener/DispatchCallback) name the
    // listener toolListener and the unit textItem/selectedUnit.
    var toolListener: MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener?
        get() = listener
        set(value) { listener = value }
    var textItem: MovieEffectClip?
        get() = timelineUnit
        set(value) { timelineUnit = value }
    val selectedUnit: MovieEffectClip?
        get() = timelineUnit
    var sceneIndex = 0
    var previewSize = Size(0, 0)

    /** True while the custom colour picker opened from the colour list is showing. */
    private var colorPickerShown = false

    fun setPickerShowing(showing: Boolean) {
        colorPickerShown = showing
    }

    /** A tap on shape group [position] binds that shape's colours, as the shape list does. */
    fun selectColorItem(position: Int) {
        onBindShapeColor(position)
    }

    /**
     * Sets the fill colour of shape [shapeIndex] of [clip] and shows it on that shape's swatch; the
     * other swatches keep the clip's fill colours, or stroke colours where fill is disabled.
     */
    fun applyShapeColor(clip: MotionGraphicsClip, shapeIndex: Int, color: Int) {
        // The colour is split into RGB channels, so its alpha is not stored: 0x80FF0000 is stored
        // as red 255, green 0, blue 0.
        clip.setShapeColor(shapeIndex, Color.red(color), Color.green(color), Color.blue(color), true)
        val shapeColorItems = mutableListOf<ShapeColorItem>()
        // Titles number groups from 1, so index 0 shows as the group label followed by " 1".
        for (i in 0 until clip.shapeCount) {
            shapeColorItems += ShapeColorItem()
                .setImageRes(R.drawable.text_tool_shape_group)
                .setMaskImageRes(R.drawable.text_tool_shape_group_mask)
                .setTitle(getString(R.string.text_tool_group) + " ${i + 1}")
                .setColor(if (i == shapeIndex) color else if (clip.hasShapeFill(i)) clip.shapeFillColors[i] else clip.shapeStrokeColors[i])
        }
        (binding.shapeColorRecyclerView.adapter as ShapeColorAdapter?)?.setToolItems(shapeColorItems)
    }

    override fun releaseResources() {
        // onDestroyView clears the listener and the unit.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here; the fragment manager adds the returned root to container.
        binding = FragmentShapeColorToolSubFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The palette list must have its adapter before onBindShapeColor runs, because binding
        // does nothing without it.
        initColors()
        initShapeGroup()

        // Posted to the view's queue so group 0 is bound after both lists have their adapters and
        // layout managers.
        binding.root.post {
            onBindShapeColor(0)
        }

        binding.backButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun getMappingColor(originalColor: Int): Int {
        // Maps through the scene editor's palette when sceneProvider is set; with no provider,
        // 0xFFFF0000 comes back unchanged.
        return sceneProvider?.let { it.sceneEditor.mapToPaletteColor(originalColor) } ?: originalColor
    }

    private fun initColors() {
        // Scoped to this fragment, so the lookup in onBindShapeColor gets the same instance, and
        // its default entry reaches the observer below.
        val viewModel = ViewModelProvider(this)[FontColorViewModel::class.java]
        val adapter = FontColorAdapter()
        val layoutManager = VisibleItemsLinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false,
            RECYCLER_VIEW_VISIBLE_ITEMS
        )
        val firstDividerItemDecoration = FirstDividerItemDecoration(context, RecyclerView.HORIZONTAL)
        // The divider drawable is set only when both the context and the drawable are available;
        // otherwise the decoration keeps its own.
        context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.text_tool_font_color_divider
            )?.let { drawable ->
                firstDividerItemDecoration.drawable = drawable
            }
        }

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again when it is re-created.
        viewModel.fontColorItems.observe(viewLifecycleOwner, Observer {
            adapter.setColors(it)
        })

        adapter.fontColorItemListener = object : FontColorAdapter.FontColorItemListener {
            override fun onFontColorSelected(item: TextStyleItem2, position: Int) {
                binding.colorToolContainer.fontColorRecyclerView.smoothScrollToPosition(position)
                timelineUnit?.let {
                    val clip = it.timelineClip as MotionGraphicsClip
                    val selectedColor = item.color
                    val shapeColorRecyclerView = binding.shapeColorRecyclerView
                    val shapeColorAdapter = shapeColorRecyclerView.adapter
                            as ShapeColorAdapter
                    // The group that receives the colour is whichever swatch the group adapter
                    // currently marks as selected.
                    val selectedShapeIndex = shapeColorAdapter.selectedPosition
                    val newShapeColors = mutableListOf<ShapeColorItem>()
                    for (i in 0 until clip.shapeCount) {
                        val groupColor =
                            if (i == selectedShapeIndex) selectedColor else if (clip.hasShapeFill(i)) clip.shapeFillColors[i] else clip.shapeStrokeColors[i]
                        val groupTitle = getString(R.string.text_tool_group) + " ${i + 1}"
                        newShapeColors += ShapeColorItem()
                            .setImageRes(R.drawable.text_tool_shape_group)
                            .setMaskImageRes(R.drawable.text_tool_shape_group_mask)
                            .setTitle(groupTitle)
                            .setColor(groupColor)
                    }
                    shapeColorAdapter.setToolItems(newShapeColors)

                    // This method never calls setShapeColor; the clip's colours change only if
                    // listener acts on this call.
                    listener?.onShapeColorChanged(clip, selectedShapeIndex, selectedColor)
                }
            }
        }
        binding.colorToolContainer.fontColorRecyclerView.let {
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.addItemDecoration(firstDividerItemDecoration)
        }
    }

    private fun initShapeGroup() {
        timelineUnit?.let {
            val clip = it.timelineClip as MotionGraphicsClip
            val shapeCount = clip.shapeCount

            val shapeColorItems = mutableListOf<ShapeColorItem>()
            for (i in 0 until shapeCount) {
                val groupColor =
                    if (clip.hasShapeFill(i)) clip.shapeFillColors[i] else clip.shapeStrokeColors[i]
                val groupTitle = getString(R.string.text_tool_group) + " ${i + 1}"

                shapeColorItems += ShapeColorItem()
                    .setImageRes(R.drawable.text_tool_shape_group)
                    .setMaskImageRes(R.drawable.text_tool_shape_group_mask)
                    .setTitle(groupTitle)
                    .setColor(groupColor)
            }

            // Each tap on a group swatch rebinds the palette to that group through
            // onBindShapeColor.
            val adapter = ShapeColorAdapter()
            adapter.setToolItems(shapeColorItems)
            adapter.listener = (object :
                ShapeColorAdapter.ShapeColorGroupItemListener {
                override fun onItemClicked(position: Int, previousPosition: Int) {
                    onBindShapeColor(position)
                }
            })
            // Its visible-item count equals the number of shape groups, unlike the palette's fixed
            // count.
            val layoutManager = VisibleItemsLinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false,
                shapeCount.toFloat()
            )
            binding.shapeColorRecyclerView.addItemDecoration(ToolUnderlineItemDecoration())
            binding.shapeColorRecyclerView.let { recyclerView ->
                recyclerView.adapter = adapter
                recyclerView.layoutManager = layoutManager
            }
        }
    }

    /**
     * Refreshes the palette adapter, adds the group's default colour to the view model, and then
     * selects and centres the palette entry equal to the group's current colour.
     */
    private fun onBindShapeColor(position: Int) {
        timelineUnit?.let {
            val clip = it.timelineClip as MotionGraphicsClip
            binding.colorToolContainer.fontColorRecyclerView.adapter?.also { colorAdapterNotNull ->
                colorAdapterNotNull as FontColorAdapter
                colorAdapterNotNull.notifyDataSetChanged()

                val fontColorViewModel = ViewModelProvider(this)[FontColorViewModel::class.java]
                // default color
                val defaultShapeIndex = position
                // Default colours are recorded once per clip info: the first bind takes every
                // group's fill colour, or its stroke colour when the group has no fill. With two
                // groups where group 1 has no fill and a blue stroke, the stored list is [fill 0,
                // blue], and later recolouring leaves it unchanged.
                val defaultFontColor = clipExtraInfo?.let { clipInfo ->
                    if (clipInfo.motionGraphicsDefaultShapeColors.isEmpty()) {
                        clipInfo.motionGraphicsDefaultShapeColors = mutableListOf<Int>().apply {
                            for (i in 0 until clip.shapeCount) {
                                add(if (clip.hasShapeFill(i)) clip.shapeFillColors[i] else clip.shapeStrokeColors[i])
                            }
                        }
                    }
                    // Indexed by group position, so the stored list must have an entry for every
                    // group that can be tapped.
                    clipInfo.motionGraphicsDefaultShapeColors[defaultShapeIndex]
                } ?: Color.WHITE
                defaultFontColor.also { originalColor ->
                    val mappedColor = getMappingColor(originalColor)
                    // The default entry uses the palette-mapped colour, while the selection below
                    // matches the raw current colour.
                    fontColorViewModel.addDefaultFontColorItem(
                        TextStyleItem2()
                            .setColor(mappedColor)
                            .setMaskRes(R.drawable.text_tool_color_000000)
                    )
                }

                // current selected
                val currentFontColor =
                    if (clip.hasShapeFill(position)) clip.shapeFillColors[position] else clip.shapeStrokeColors[position]
                // indexOfColor yields -1 when the colour is not in the palette; in that case the
                // selection and scroll position stay as they were.
                colorAdapterNotNull.indexOfColor(currentFontColor).also { position ->
                    if (position > -1) {
                        colorAdapterNotNull.selectedPosition = position
                        // Scrolls so that the matched entry ends up centred rather than merely
                        // brought into view.
                        val colorSmoothScroller = CenterSmoothScroller(context)
                        colorSmoothScroller.targetPosition = position
                        binding.colorToolContainer.fontColorRecyclerView.layoutManager?.also { layoutManagerNotNull ->
                            layoutManagerNotNull.startSmoothScroll(colorSmoothScroller)
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so that a re-created view shows no groups until timelineUnit and listener are
        // assigned again.
        listener = null
        timelineUnit = null
    }

    companion object {
        /**
         * Takes no arguments, so the caller assigns timelineUnit, clipExtraInfo, sceneProvider and
         * listener after creating the fragment.
         */
        fun newInstance() = ShapeColorToolSubFragment()
    }
}
