/*
 * Builds the shadow or border tool of a PiP clip. newInstance stores the mode, scene index and
 * preview size in the arguments bundle, and onCreate reads them back. onViewCreated hides every
 * panel and fills the tool row from TransitionListViewModel, choosing the list by mode.
 * switchToolPanel then keeps at most one panel visible. Each setup...Tool method reads the clip's
 * current value, converts it to the range of its control, and attaches the listener that reports
 * edits. Until bindTimelineUnit supplies a clip whose timelineClip is a TimelinePiPClip, every
 * read treats the effect as off, with colour 0, blur 0 and width 0.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.Color
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pip.trim.DispatchListener
import app.pip.trim.FontColorListObserver
import app.pip.trim.FontColorListener
import app.pip.trim.FontColorScrollTask
import app.pip.trim.ShadowBorderToolListObserver
import app.pip.trim.PiPBorderLayoutTask
import app.settings.viewmodel.TransitionListViewModel
import app.ui.scroll.FirstDividerItemDecoration
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.FragmentPipShadowBorderToolBinding
import com.torletro.videoaddesigner.databinding.TextToolSizeBinding
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter
import com.torletro.videoaddesigner.toolfragment.textool.FontPanelFragment.Companion.runWhenLaidOut
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

/**
 * The shadow or border tool of a PiP clip: a row of tools (colour, position, opacity, blur, width)
 * over one panel at a time. Every edit goes to listener, which applies it to the clip.
 */
class PiPShadowBorderToolSubFragment : ViewDestroyingFragment() {

    /**
     * newInstance stores the ordinal and onCreate indexes back into values(), so reordering these
     * constants changes how an existing bundle decodes. The ordinal is also passed to
     * ShadowBorderToolListObserver.
     */
    enum class Mode {
        Shadow, Border
    }

    /**
     * The ...Selecting calls preview a colour; the ...Changed calls apply an edit, as an undoable
     * command when the caller asks for one.
     */
    interface PiPShadowBorderToolListener {
        fun onShadowColorSelecting(timelineUnit: MovieEffectClip?, color: Int, enabled: Boolean)
        fun onBorderColorSelecting(timelineUnit: MovieEffectClip?, color: Int, enabled: Boolean)
        fun onShadowColorChanged(timelineUnit: MovieEffectClip?, originalColor: Int, newColor: Int, originalEnabled: Boolean, newEnabled: Boolean)
        fun onShadowPositionChanged(timelineUnit: MovieEffectClip?, originalDirection: Float, originalDistance: Float, newDirection: Float, newDistance: Float)
        fun onShadowBlurChanged(timelineUnit: MovieEffectClip?, originalBlur: Int, newBlur: Int, createCommand: Boolean)
        fun onShadowOpacityChanged(timelineUnit: MovieEffectClip?, originalAlpha: Int, newAlpha: Int, createCommand: Boolean)
        fun onBorderColorChanged(timelineUnit: MovieEffectClip?, originalColor: Int, newColor: Int, originalEnabled: Boolean, newEnabled: Boolean)
        fun onBorderWidthChanged(timelineUnit: MovieEffectClip?, originalWidth: Float, newWidth: Float, createCommand: Boolean)
        fun onBorderOpacityChanged(timelineUnit: MovieEffectClip?, originalAlpha: Int, newAlpha: Int, createCommand: Boolean)
    }

    companion object {
        /**
         * Argument keys; newInstance writes under the same names that onCreate reads.
         */
        private const val PARAM_MODE = "Mode"
        private const val PARAM_SCENE_INDEX = "SceneIndex"
        private const val PARAM_PREVIEW_SIZE = "PreviewSize"

        /**
         * Only the mode, scene index and preview size go into the bundle. timelineUnit,
         * clipExtraInfo and listener are not in it and are set separately.
         */
        @JvmStatic
        fun newInstance(mode: Mode, sceneIndex: Int, previewSize: Size): PiPShadowBorderToolSubFragment {
            val fragment = PiPShadowBorderToolSubFragment()
            fragment.arguments = Bundle().apply {
                putInt(PARAM_MODE, mode.ordinal)
                putInt(PARAM_SCENE_INDEX, sceneIndex)
                putSize(PARAM_PREVIEW_SIZE, previewSize)
            }
            return fragment
        }
    }

    /**
     * Non-null from onCreateView until releaseResources; the setup and refresh methods return
     * early while it is null.
     */
    var binding: FragmentPipShadowBorderToolBinding? = null

    @JvmField
    var mode = Mode.Shadow

    /**
     * Set with bindTimelineUnit before the fragment is shown; its clip is a TimelinePiPClip.
     */
    @JvmField
    var timelineUnit: MovieEffectClip? = null
    var clipExtraInfo: ClipExtraInfo? = null

    @JvmField
    var listener: PiPShadowBorderToolListener? = null

    /**
     * Both come from the arguments. previewSize stays 0x0 when the bundle holds no size.
     */
    var sceneIndex = 0
    var previewSize = Size(0, 0)

    /**
     * The panel now shown under the tool row, or null when none is.
     */
    var currentToolPanel: View? = null

    var colorPickerShown = false
    /**
     * Created on the first setupColorTool call and reused afterwards, so the layout manager,
     * divider and style observer are attached only once per view.
     */
    private var fontColorAdapter: FontColorAdapter? = null

    fun bindTimelineUnit(timelineUnit: MovieEffectClip?, clipExtraInfo: ClipExtraInfo?) {
        this.timelineUnit = timelineUnit
        this.clipExtraInfo = clipExtraInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing mode key reads as 0, which is Shadow. An ordinal outside the enum's range
            // throws here.
            mode = Mode.values()[it.getInt(PARAM_MODE)]
            sceneIndex = it.getInt(PARAM_SCENE_INDEX)
            it.getSize(PARAM_PREVIEW_SIZE)?.let { size -> previewSize = size }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPipShadowBorderToolBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.backButton.setOnClickListener { activity?.onBackPressed() }
        // Every panel starts hidden, which matches currentToolPanel starting as null.
        binding.colorToolContainer.root.visibility = View.GONE
        binding.opacityToolContainer.root.visibility = View.GONE
        binding.blurToolContainer.root.visibility = View.GONE
        binding.widthToolContainer.visibility = View.GONE

        val adapter = PeldeTixAdapter()
        adapter.itemListener = DispatchListener(0, this, adapter)
        binding.toolRecyclerView.adapter = adapter
        // Shadow lists colour, position, opacity and blur; border lists colour, width and blur.
        val toolList = ViewModelProvider(this).get(TransitionListViewModel::class.java)
        // ArrayList copies the chosen list, so later edits to mutableItems leave primaryItems and
        // secondaryItems unchanged.
        toolList.mutableItems.value =
            ArrayList(if (mode == Mode.Shadow) toolList.primaryItems else toolList.secondaryItems)
        // Tools other than colour stay disabled while the effect is off.
        toolList.setDividerEnabled(isEffectEnabled())
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even if the
        // fragment itself lives on.
        toolList.itemsLiveData.observe(viewLifecycleOwner, ShadowBorderToolListObserver(adapter, this, mode.ordinal))
    }

    /**
     * Clearing fontColorAdapter makes the next setupColorTool build a new adapter and attach it to
     * the new view's list. Without this, the new list would have no adapter.
     */
    override fun releaseResources() {
        binding = null
        fontColorAdapter = null
        currentToolPanel = null
    }

    /**
     * Returns null when no unit is bound or its clip is another type. Each caller then falls back
     * to off or zero.
     */
    private fun pipClip(): TimelinePiPClip? = timelineUnit?.timelineClip as? TimelinePiPClip

    private fun isEffectEnabled(): Boolean {
        val clip = pipClip() ?: return false
        return if (mode == Mode.Shadow) clip.isShadowEnabled else clip.isBorderEnabled
    }

    /**
     * The alpha of this colour is also the effect's opacity, which setupOpacityTool reads.
     */
    fun currentColor(): Int {
        val clip = pipClip() ?: return 0
        return if (mode == Mode.Shadow) clip.shadowColor else clip.borderColor
    }

    /**
     * Shows panel in place of the current one; switching to the panel already shown closes it.
     */
    fun switchToolPanel(panel: View) {
        val current = currentToolPanel
        current?.visibility = View.GONE
        // Example: with opacity shown, opening blur hides opacity and shows blur. Opening blur
        // again hides it and leaves no panel current.
        if (current == panel) {
            currentToolPanel = null
        } else {
            panel.visibility = View.VISIBLE
            currentToolPanel = panel
        }
    }

    fun setupColorTool() {
        val binding = binding ?: return
        val recyclerView = binding.colorToolContainer.fontColorRecyclerView
        val viewModel = ViewModelProvider(this).get(TextEditorBaseViewModel::class.java)
        // The elvis branch runs only when no adapter exists yet. Later calls skip the setup inside
        // also and reuse the stored adapter.
        val adapter = fontColorAdapter ?: FontColorAdapter().also { newAdapter ->
            fontColorAdapter = newAdapter
            recyclerView.adapter = newAdapter
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // FontColorScrollTask and ShadowBorderColorListener read this decoration at index 0.
            val divider = FirstDividerItemDecoration(context, RecyclerView.HORIZONTAL)
            // If the drawable cannot be loaded, the divider keeps its own default drawable.
            ContextCompat.getDrawable(requireContext(), R.drawable.text_tool_font_color_divider)?.let {
                divider.drawable = it
            }
            recyclerView.addItemDecoration(divider)
            viewModel.styleLiveData.observe(viewLifecycleOwner, FontColorListObserver(newAdapter, 0))
        }
        // The colour listener is replaced on every call, so it always holds the current clip and
        // view model.
        adapter.fontColorItemListener = FontColorListener(this, pipClip(), viewModel, adapter)
        // While the effect is off, the list's default entry is selected instead of searching for
        // the stored colour.
        refreshPanel(isEffectEnabled())
    }

    /**
     * Selects the clip's current colour in the colour list; with searchFirst the colour is looked
     * up, otherwise the list's default entry is taken.
     */
    fun refreshPanel(searchFirst: Boolean) {
        val binding = binding ?: return
        val adapter = fontColorAdapter ?: return
        // The scroll task runs only after the colour list has been laid out.
        runWhenLaidOut(
            binding.colorToolContainer.fontColorRecyclerView,
            FontColorScrollTask(this, adapter, currentColor(), searchFirst)
        )
    }

    fun setupOpacityTool() {
        val sizeBinding = binding?.opacityToolContainer ?: return
        // Alpha 0..255 is shown as 0..100 percent.
        val alpha = Color.alpha(currentColor())
        sizeBinding.sizeSeekBar.max = 100
        // Example: alpha 128 gives 12800 / 255 = 50 by integer division; 255 gives 100 and 0 gives
        // 0.
        sizeBinding.sizeSeekBar.progress = alpha * 100 / 255
        sizeBinding.sizeSeekBar.setOnSeekBarChangeListener(OpacitySeekListener(this))
        // The panel's text shows the rounded percent, not the raw alpha.
        setIndicatorText(sizeBinding.sizeSeekBar.progress, sizeBinding.root)
    }

    fun setupBlurTool() {
        val sizeBinding = binding?.blurToolContainer ?: return
        // The blur radius 0..20 is shown as 0..100.
        val blur = pipClip()?.shadowBlurRadius ?: 0
        sizeBinding.sizeSeekBar.max = 100
        // Example: a radius of 7 gives 700 / 20 = 35. A radius above 20 gives more than 100, which
        // SeekBar clamps to its max.
        sizeBinding.sizeSeekBar.progress = blur * 100 / 20
        sizeBinding.sizeSeekBar.setOnSeekBarChangeListener(ShadowBlurSeekBarListener(this))
        setIndicatorText(sizeBinding.sizeSeekBar.progress, sizeBinding.root)
    }

    fun setupWidthTool() {
        val binding = binding ?: return
        // The border width 0..10 maps onto the seek bar's range.
        val width = pipClip()?.borderWidth ?: 0f
        // Here the seek bar's max comes from the layout, not from this method. Example: width 2.5
        // with max 100 gives 25. This panel gets no indicator text, because sizeBindingOf matches
        // only the blur and opacity panels.
        binding.widthSeekBar.progress = (width / 10f * binding.widthSeekBar.max).toInt()
        binding.widthSeekBar.setOnSeekBarChangeListener(BorderWidthSeekListener(this))
    }

    /**
     * Shows value in the size panel whose root is panelView and, once it is laid out, moves the
     * indicator over the seek bar's thumb.
     */
    fun setIndicatorText(value: Int, panelView: View) {
        // For any other view, sizeBindingOf returns null and nothing is shown.
        val sizeBinding = sizeBindingOf(panelView) ?: return
        sizeBinding.sizeTextView.text = value.toString()
        sizeBinding.sizeIndicatorTextView.text = value.toString()
        // The layout task receives 0 for the blur panel and 1 for the other size panel, which here
        // is opacity.
        runWhenLaidOut(panelView, PiPBorderLayoutTask(this, value, if (sizeBinding == binding?.blurToolContainer) 0 else 1))
    }

    /**
     * Places the indicator card of the size panel panelView over the thumb at value.
     */
    fun updatePanelLayout(value: Int, panelView: View) {
        // The indicator guideline is placed at the fixed guideline's fraction, plus the start
        // padding, plus the progress share of the bar, each as a fraction of the panel width.
        // Example: a panel 1000 wide, a bar 800 wide with 20 padding on each side, value 50 of 100
        // and base 0.1 give 760 * 0.5 = 380, so 0.1 + 0.02 + 0.38 = 0.5.
        val sizeBinding = sizeBindingOf(panelView) ?: return
        val panelWidth = panelView.width
        // Before layout the width is 0, and the fractions below would divide by it.
        if (panelWidth <= 0) return
        val seekBar = sizeBinding.sizeSeekBar
        val barWidth = seekBar.width - seekBar.paddingStart - seekBar.paddingEnd
        val barProgress = (barWidth * (value / seekBar.max.toFloat())).toInt()
        val basePercent = (sizeBinding.verticalFixedGuideline.layoutParams as ConstraintLayout.LayoutParams).guidePercent
        sizeBinding.verticalGuideline.setGuidelinePercent(
            basePercent + seekBar.paddingStart / panelWidth.toFloat() + barProgress / panelWidth.toFloat()
        )
    }

    private fun sizeBindingOf(panelView: View): TextToolSizeBinding? {
        val binding = binding ?: return null
        // Matches panelView against the two size panel roots by identity. Any other view, such as
        // the width or colour panel, yields null.
        return when (panelView) {
            binding.blurToolContainer.root -> binding.blurToolContainer
            binding.opacityToolContainer.root -> binding.opacityToolContainer
            else -> null
        }
    }
}
