/*
 * Shows the option panel for one text style and turns seek-bar drags into edits on the current
 * title clip. setStyle must run before the view is built, because onCreateView sizes the panel and
 * onViewCreated picks the visible rows from the stored style. Calling setStyle again with the same
 * style re-posts the deferred callbacks, while a different one leaves the screen. onViewCreated
 * gives four color lists their adapters, which are assigned from outside, and divider decorations
 * that follow each view model's lastIndexLiveData. Each seek-bar listener records the clip's value
 * on touch start and sends changes with that start value to the TextToolEditor taken from
 * FragmentHelper's text tool state.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.editing.commands.TextToolEditor
import app.ui.scroll.FirstDividerItemDecoration
import editpanels.FragmentHelper
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.databinding.TextToolOptionsBinding
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextFillViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGlowViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextOutlineViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

/**
 * Acts both as a fragment whose views are torn down with ViewDestroyingFragment and as a
 * ToolSubFragment that the host asks about back presses and resource release.
 */
class TextToolOptionsFragment : ViewDestroyingFragment(), ToolSubFragment {

    companion object {
        private const val minProgress = 1 // The minimum value of the border width seek bars is 1.
        /**
         * Float count given to each of the four color lists' VisibleItemsLinearLayoutManager, so
         * all lists use the same value.
         */
        private const val TEXTTOOL_OPTIONS_LIST_VISIBLE_ITEM_COUNT = 7.0f
        /**
         * Turns a seek-bar fraction into a border width; with max 100 and progress 40 the editor
         * receives 40 / 100 * 0.3 = 0.12, so a full bar gives 0.3.
         */
        const val TXTTOOL_BORDER_RATIO = 0.3f
        /**
         * Shadow direction progress is reduced modulo this before it reaches the editor, so
         * progress 360 is sent as 0.
         */
        private const val TXTTOOL_ANGLE_RANGE = 360
    }

    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException,
     * and setStyle reads it whenever the fragment is added.
     */
    lateinit var binding: TextToolOptionsBinding

    /**
     * Set from outside; every seek-bar listener does nothing to the clip while this is null, and
     * its timelineClip is cast to TextClip when a drag starts.
     */
    var titleClip: MovieEffectClip? = null

    /**
     * Filled in onViewCreated by a safe cast, so if the text tool state holds some other listener
     * type, drags only update the value labels.
     */
    private var listener: TextToolEditor? = null

    /**
     * These four adapters are read once in onViewCreated, so an adapter assigned after the view
     * exists never reaches its list; a null adapter leaves that list empty.
     */
    var colorAdapter: FontColorAdapter? = null

    var outlineColorAdapter: FontColorAdapter? = null

    var shadowColorAdapter: FontColorAdapter? = null

    var glowColorAdapter: FontColorAdapter? = null

    /**
     * Chooses the panel height and the visible rows; if it is still NONE when the view is built,
     * onViewCreated falls into its else branch and backs out.
     */
    private var style: TextStyleItem.TextStyleType = TextStyleItem.TextStyleType.NONE

    // Scale applied to the shadow distance seek bar value.
    var shadowDistanceScale = 4.8f

    /**
     * The braceless outer if covers the whole if/else, so nothing is posted or popped before the
     * fragment is added, but the assignment at the end always runs.
     */
    fun setStyle(value: TextStyleItem.TextStyleType) {
        if (isAdded)
            if (style == value) {
                // Re-posts every deferred callback code that onViewCreated uses for any style (0–3
                // and 6–9), not only the current style's; codes 4 and 5 are not repeated.
                scrollDoubleListToSelection() // refresh color list
                scrollBorderListToSelection()
                scrollShadowListToSelection()
                binding.secondBorderWidthLayout.post (TextToolCallback(this, 2))
                scrollGlowListToSelection()
                scrollOutlineListToSelection()
                binding.shadowColorList.post (TextToolCallback(this, 6))
                binding.glowColorList.post (TextToolCallback(this, 9))

            } else {
                // A different style leaves this panel through the activity's back handling; the
                // assignment below still stores the new value for the next onCreateView.
                requireActivity().onBackPressed()
            }

        style = value
    }

    /**
     * Always reports the press as consumed; the cast throws if the host is not VADEditActivity,
     * and the back button and the style fallback both route here.
     */
    override fun onBackPressed(): Boolean {
        (requireActivity() as VADEditActivity).moveUpScene(false)
        return true
    }

    /**
     * Holds nothing to free; the LiveData observers are bound to viewLifecycleOwner and go with
     * the view.
     */
    override fun releaseResources() {
        // Nothing
    }

    /**
     * Posts code 0 on the first border width row; View.post queues it on the UI thread instead of
     * running it now.
     */
    fun scrollDoubleListToSelection() {
        binding.borderWidthLayout.post (TextToolCallback(this, 0))
    }

    /**
     * Posts code 1 on the main color list.
     */
    fun scrollGlowListToSelection() {
        binding.colorList.post (TextToolCallback(this, 1))
    }

    /**
     * Posts code 7 on the shadow distance row.
     */
    fun scrollBorderListToSelection() {
        binding.shadowDistanceLayout.post (TextToolCallback(this, 7))
    }

    /**
     * Posts code 8 on the shadow direction row.
     */
    fun scrollShadowListToSelection() {
        binding.shadowDirectionLayout.post (TextToolCallback(this, 8))
    }

    /**
     * Posts code 3 on the outline color list.
     */
    fun scrollOutlineListToSelection() {
        binding.outlineColorList.post (TextToolCallback(this, 3))
    }

    /**
     * Reads style, so setStyle must come before the view is created; SHADOW, BORDER_SHADOW and any
     * unlisted style share the shadow height, and DOUBLE_BORDER, HOLLOW_SHADOW and DOUBLE_SHADOW
     * share the double outline height.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TextToolOptionsBinding.inflate(inflater, container, false)

        // The cast assumes panelLayout sits in a FrameLayout and throws otherwise; getDimension
        // returns pixels as a float, and toInt drops the fraction, so 120.7 becomes 120.
        val p = binding.panelLayout.layoutParams as FrameLayout.LayoutParams
        p.height = when (style) {
            TextStyleItem.TextStyleType.SHADOW -> App.appResources().getDimension(R.dimen.text_shadow_height).toInt()
            TextStyleItem.TextStyleType.BORDER -> App.appResources().getDimension(R.dimen.text_outline_height).toInt()
            TextStyleItem.TextStyleType.BORDER_SHADOW -> App.appResources().getDimension(R.dimen.text_shadow_height).toInt()
            TextStyleItem.TextStyleType.DOUBLE_BORDER -> App.appResources().getDimension(R.dimen.text_double_outline_height).toInt()
            TextStyleItem.TextStyleType.HOLLOW -> App.appResources().getDimension(R.dimen.text_hollow_height).toInt()
            TextStyleItem.TextStyleType.HOLLOW_SHADOW -> App.appResources().getDimension(R.dimen.text_double_outline_height).toInt()
            TextStyleItem.TextStyleType.DOUBLE_SHADOW -> App.appResources().getDimension(R.dimen.text_double_outline_height).toInt()
            else -> App.appResources().getDimension(R.dimen.text_shadow_height).toInt()
        }
        // Assigning the params back makes the view request a layout with the new height; changing
        // the object alone would not.
        binding.panelLayout.layoutParams = p

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bars edit the clip through the editor the text tool was bound with.
        listener = FragmentHelper.getTextToolState().textToolListener as? TextToolEditor
        // The listener objects are property initializers, so they exist before the view and keep
        // their startValue state across drags.
        binding.borderWidthSeekBar.setOnSeekBarChangeListener(borderWidthListener)
        binding.secondBorderWidthSeekBar.setOnSeekBarChangeListener(secondBorderWidthListener)
        binding.shadowDistanceSeekBar.setOnSeekBarChangeListener(shadowDistanceListener)
        binding.shadowDirectionSeekBar.setOnSeekBarChangeListener(shadowDirectionListener)
        // Each list gets its own layout manager, because RecyclerView refuses a LayoutManager that
        // is already attached to another list.
        binding.colorList.layoutManager = VisibleItemsLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, TEXTTOOL_OPTIONS_LIST_VISIBLE_ITEM_COUNT)
        binding.outlineColorList.layoutManager = VisibleItemsLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, TEXTTOOL_OPTIONS_LIST_VISIBLE_ITEM_COUNT)
        binding.shadowColorList.layoutManager = VisibleItemsLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, TEXTTOOL_OPTIONS_LIST_VISIBLE_ITEM_COUNT)
        binding.glowColorList.layoutManager = VisibleItemsLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, TEXTTOOL_OPTIONS_LIST_VISIBLE_ITEM_COUNT)
        binding.colorList.adapter = colorAdapter
        binding.outlineColorList.adapter = outlineColorAdapter
        binding.shadowColorList.adapter = shadowColorAdapter
        binding.glowColorList.adapter = glowColorAdapter

        // One decoration per list, because each observer below moves only its own divider.
        val decor1 = FirstDividerItemDecoration(App.instance.applicationContext, RecyclerView.HORIZONTAL)
        val decor2 = FirstDividerItemDecoration(App.instance.applicationContext, RecyclerView.HORIZONTAL)
        val decor3 = FirstDividerItemDecoration(App.instance.applicationContext, RecyclerView.HORIZONTAL)
        val decor4 = FirstDividerItemDecoration(App.instance.applicationContext, RecyclerView.HORIZONTAL)

        // If the drawable lookup returns null, that decoration keeps the drawable it already had.
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_grey1)?.let {
            decor1.drawable = it
        }
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_grey1)?.let {
            decor2.drawable = it
        }
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_grey1)?.let {
            decor3.drawable = it
        }
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_grey1)?.let {
            decor4.drawable = it
        }
        binding.colorList.addItemDecoration(decor1)
        binding.outlineColorList.addItemDecoration(decor2)
        binding.shadowColorList.addItemDecoration(decor3)
        binding.glowColorList.addItemDecoration(decor4)

        // Gets the view models to get livedata
        val fillModel = ViewModelProvider(FragmentHelper.getPrimaryToolFragment())
            .get(TextFillViewModel::class.java)
        // All four models are scoped to the primary tool fragment, so they are shared with it and
        // outlive this sub-fragment.
        val fontModel = ViewModelProvider(FragmentHelper.getPrimaryToolFragment())
            .get(TextEditorViewModel::class.java)
        val borderModel = ViewModelProvider(FragmentHelper.getPrimaryToolFragment())
            .get(TextOutlineViewModel::class.java)
        val shadowModel = ViewModelProvider(FragmentHelper.getPrimaryToolFragment())
            .get(TextGlowViewModel::class.java)

        // Pairs are fill model to colorList, editor model to outlineColorList, outline model to
        // shadowColorList and glow model to glowColorList. LiveData replays an already set index
        // on observe.
        fillModel.lastIndexLiveData.observe(
            viewLifecycleOwner,
            Observer {
                onLastIndexChanged(decor1, it)
            })
        fontModel.lastIndexLiveData.observe(
            viewLifecycleOwner,
            Observer {
                onLastIndexChanged(decor2, it)
            })
        borderModel.lastIndexLiveData.observe(
            viewLifecycleOwner,
            Observer {
                onLastIndexChanged(decor3, it)
            })
        shadowModel.lastIndexLiveData.observe(
            viewLifecycleOwner,
            Observer {
                onLastIndexChanged(decor4, it)
            })

        // The on-screen back button takes the same path as a system back press.
        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        // Every branch sets all eight row visibilities, so no state carries over from the layout
        // XML, and titles come from App.getResString. The branches post deferred callbacks on the
        // rows they show. NONE and unlisted styles back out at once.
        when(style) {
            // Shadow style
            TextStyleItem.TextStyleType.SHADOW -> {
                binding.borderWidthLayout.visibility = View.GONE
                binding.secondBorderWidthLayout.visibility = View.GONE
                binding.shadowDistanceLayout.visibility = View.VISIBLE
                binding.shadowDirectionLayout.visibility = View.VISIBLE
                binding.colorLayout.visibility = View.VISIBLE
                binding.outlineColorLayout.visibility = View.GONE
                binding.shadowColorLayout.visibility = View.GONE
                binding.glowColorLayout.visibility = View.GONE
                // SHADOW shows only distance, direction and the main color list, and posts codes
                // 7, 8 and 1 to match.
                binding.titleText.text = App.getResString(2131757546)
                binding.colorTitle.text = App.getResString(2131756224)
                scrollBorderListToSelection()
                scrollShadowListToSelection()
                scrollGlowListToSelection()
            }
            // Border Style
            TextStyleItem.TextStyleType.BORDER -> {
                binding.borderWidthLayout.visibility = View.VISIBLE
                binding.secondBorderWidthLayout.visibility = View.GONE
                binding.shadowDistanceLayout.visibility = View.GONE
                binding.shadowDirectionLayout.visibility = View.GONE
                binding.colorLayout.visibility = View.GONE
                binding.outlineColorLayout.visibility = View.VISIBLE
                binding.shadowColorLayout.visibility = View.GONE
                binding.glowColorLayout.visibility = View.GONE
                binding.titleText.text = App.getResString(2131757517)
                binding.outlineColorTitle.text = App.getResString(2131756224)
                // BORDER shows the width row and outline colors, posting codes 0 and 3.
                scrollDoubleListToSelection()
                scrollOutlineListToSelection()
            }
            // Border Shadow Style
            TextStyleItem.TextStyleType.BORDER_SHADOW -> {
                binding.borderWidthLayout.visibility = View.VISIBLE
                binding.secondBorderWidthLayout.visibility = View.GONE
                binding.shadowDistanceLayout.visibility = View.VISIBLE
                binding.shadowDirectionLayout.visibility = View.VISIBLE
                binding.colorLayout.visibility = View.VISIBLE
                binding.outlineColorLayout.visibility = View.VISIBLE
                binding.shadowColorLayout.visibility = View.GONE
                binding.glowColorLayout.visibility = View.GONE
                binding.titleText.text = App.getResString(2131757518)
                binding.outlineColorTitle.text = App.getResString(2131757525)
                binding.colorTitle.text = App.getResString(2131757532)
                // BORDER_SHADOW shows five rows and posts codes 0, 7, 8, 1 and 3, one per visible
                // row.
                scrollDoubleListToSelection()
                scrollBorderListToSelection()
                scrollShadowListToSelection()
                scrollGlowListToSelection()
                scrollOutlineListToSelection()
            }
            // Double Border Style
            TextStyleItem.TextStyleType.DOUBLE_BORDER -> {
                binding.borderWidthLayout.visibility = View.VISIBLE
                binding.secondBorderWidthLayout.visibility = View.VISIBLE
                binding.shadowDistanceLayout.visibility = View.GONE
                binding.shadowDirectionLayout.visibility = View.GONE
                binding.colorLayout.visibility = View.GONE
                binding.outlineColorLayout.visibility = View.VISIBLE
                binding.shadowColorLayout.visibility = View.VISIBLE
                binding.glowColorLayout.visibility = View.GONE
                binding.titleText.text = App.getResString(2131757521)
                binding.borderWidthTitle.text = App.getResString(2131757529)
                binding.secondBorderWidthTitle.text = App.getResString(2131757531)
                binding.outlineColorTitle.text = App.getResString(2131757528)
                binding.shadowColorTitle.text = App.getResString(2131757530)
                // DOUBLE_BORDER is the only style that shows the second width row and posts code 2
                // for it, along with code 6 for the shadow color list.
                scrollDoubleListToSelection()
                binding.secondBorderWidthLayout.post (TextToolCallback(this, 2))
                scrollOutlineListToSelection()
                binding.shadowColorList.post (TextToolCallback(this, 6))
            }
            // Hollow style
            TextStyleItem.TextStyleType.HOLLOW -> {
                binding.borderWidthLayout.visibility = View.VISIBLE
                binding.secondBorderWidthLayout.visibility = View.GONE
                binding.shadowDistanceLayout.visibility = View.GONE
                binding.shadowDirectionLayout.visibility = View.GONE
                binding.colorLayout.visibility = View.GONE
                binding.outlineColorLayout.visibility = View.GONE
                binding.shadowColorLayout.visibility = View.GONE
                binding.glowColorLayout.visibility = View.GONE
                binding.titleText.text = App.getResString(2131757542)
                // HOLLOW shows only the width row, yet it also posts code 1 on colorList, which
                // this branch sets to GONE.
                scrollDoubleListToSelection()
                scrollGlowListToSelection()
            }
            // Hollow shadow Style
            TextStyleItem.TextStyleType.HOLLOW_SHADOW -> {
                binding.borderWidthLayout.visibility = View.VISIBLE
                binding.secondBorderWidthLayout.visibility = View.GONE
                binding.shadowDistanceLayout.visibility = View.VISIBLE
                binding.shadowDirectionLayout.visibility = View.VISIBLE
                binding.colorLayout.visibility = View.VISIBLE
                binding.outlineColorLayout.visibility = View.GONE
                binding.shadowColorLayout.visibility = View.GONE
                binding.glowColorLayout.visibility = View.GONE
                binding.titleText.text = App.getResString(2131757543)
                // HOLLOW_SHADOW posts codes 0, 7, 8 and 1 for its width, distance, direction and
                // color rows.
                scrollDoubleListToSelection()
                scrollBorderListToSelection()
                scrollShadowListToSelection()
                scrollGlowListToSelection()
            }
            // Double SHADOW
            TextStyleItem.TextStyleType.DOUBLE_SHADOW -> {
                binding.borderWidthLayout.visibility = View.GONE
                binding.secondBorderWidthLayout.visibility = View.GONE
                binding.shadowDistanceLayout.visibility = View.VISIBLE
                binding.shadowDirectionLayout.visibility = View.VISIBLE
                binding.colorLayout.visibility = View.VISIBLE
                binding.outlineColorLayout.visibility = View.GONE
                binding.shadowColorLayout.visibility = View.GONE
                binding.glowColorLayout.visibility = View.VISIBLE
                binding.titleText.text = App.getResString(2131757522)
                binding.colorTitle.text = App.getResString(2131757528)
                binding.glowColorTitle.text = App.getResString(2131757530)
                scrollBorderListToSelection()
                scrollShadowListToSelection()
                scrollGlowListToSelection()
                // DOUBLE_SHADOW is the only style that shows the glow color list, and posts code 9
                // for it after codes 7, 8 and 1.
                binding.glowColorList.post (TextToolCallback(this, 9))
            }
            else -> onBackPressed()
        }

        // First time to display needs to be delayed call to scroll position
        binding.root.post (TextToolCallback(this, 4))
        // Codes 4 and 5 are posted for every style, even after the else branch has backed out, and
        // are queued behind the style's own posts.
        binding.optionsLayout.post (TextToolCallback(this, 5))
    }

    /**
     * Only stores the index; nothing here invalidates the list, so the new divider appears on the
     * list's next draw.
     */
    private fun onLastIndexChanged(decor: FirstDividerItemDecoration, index : Int) {
        decor.dividerPosition = index
    }

    /**
     * startValue of -1f means no drag is in progress; notifications are sent only between a touch
     * start on a non-null clip and its release.
     */
    private val borderWidthListener = object : SeekBar.OnSeekBarChangeListener {
        private var startValue = -1f

        // The width is the bar fraction times TXTTOOL_BORDER_RATIO; the editor also receives the
        // pre-drag width and whether the drag has finished.
        private fun notifyWidthChanged(seekBar: SeekBar, progress: Int, isTaskComplete: Boolean) {
            titleClip?.let {
                val outlineWidth = progress.toFloat() / seekBar.max * TXTTOOL_BORDER_RATIO
                listener?.onBorderWidthChanged(it, outlineWidth, startValue, isTaskComplete)
            }
        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress 0 is raised to 1. Writing it back fires onProgressChanged again with
            // fromUser false, which sends nothing, and a value already at least 1 is an unchanged
            // write that fires nothing.
            val newProgress = Math.max(progress, minProgress)
            seekBar.progress = newProgress
            binding.borderWidthValue.text = newProgress.toString()

            // Programmatic changes and non-touch user changes made outside a drag both fail this
            // check, so only touch drags reach the editor.
            if (fromUser && startValue != -1f) notifyWidthChanged(seekBar, newProgress, false)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            titleClip?.run {
                // Records the clip's width before the drag so the editor receives both the old and
                // the new value, presumably for undo. The cast assumes the clip's timelineClip is
                // a TextClip; any other type throws. When titleClip is null, startValue
                // stays -1 and the whole drag is ignored.
                startValue = (timelineClip as TextClip).borderWidth
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // A release with no recorded start is ignored. Otherwise one final notification with
            // isTaskComplete true is sent, and the sentinel is reset for the next drag.
            if (startValue == -1f) return
            binding.borderWidthValue.text = seekBar.progress.toString()
            notifyWidthChanged(seekBar, seekBar.progress, true)
            startValue = -1f
        }
    }

    /**
     * Uses the same drag scheme as the first border width, but records and edits secondBorderWidth
     * through onSecondBorderWidthChanged.
     */
    private val secondBorderWidthListener = object : SeekBar.OnSeekBarChangeListener {
        private var startValue = -1f

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The same floor of 1 as the first width bar; for example, max 100 and progress 0 send
            // 1 / 100 * 0.3 = 0.003.
            val newProgress = Math.max(progress, minProgress)
            seekBar.progress = newProgress
            binding.secondBorderWidthValue.text = newProgress.toString()

            if (fromUser && startValue != -1f) {
                titleClip?.let {
                    val width = newProgress.toFloat() / seekBar.max * TXTTOOL_BORDER_RATIO
                    listener?.onSecondBorderWidthChanged(it, width, startValue, false)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            titleClip?.run {
                startValue = (timelineClip as TextClip).secondBorderWidth
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (startValue == -1f) return
            binding.secondBorderWidthValue.text = seekBar.progress.toString()
            titleClip?.let {
                val width = seekBar.progress.toFloat() / seekBar.max * TXTTOOL_BORDER_RATIO
                listener?.onSecondBorderWidthChanged(it, width, startValue, true)
            }
            startValue = -1f
        }
    }

    /**
     * The start value here is an Int with -1 as the no-drag sentinel. Direction progress is not
     * clamped, so 0 is allowed.
     */
    private val shadowDirectionListener = object : SeekBar.OnSeekBarChangeListener {
        private var startValue = -1

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            seekBar.progress = progress // No need to adjust value
            // The label shows the raw progress while the editor gets it modulo 360, so at progress
            // 360 the label reads 360 and the clip receives 0.
            binding.shadowDirectionValue.text = progress.toString()

            if (fromUser && startValue != -1) {
                titleClip?.let {
                    listener?.onShadowDirectionChanged(it, progress % TXTTOOL_ANGLE_RANGE, startValue, false)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            titleClip?.run {
                startValue = (timelineClip as TextClip).shadowDirection
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (startValue == -1) return
            binding.shadowDirectionValue.text = seekBar.progress.toString()
            titleClip?.let {
                // Applies the same modulo on release, so the final value matches what the last
                // drag notification sent.
                listener?.onShadowDirectionChanged(it, seekBar.progress % TXTTOOL_ANGLE_RANGE, startValue, true)
            }
            startValue = -1
        }
    }

    /**
     * Distance has no floor, so 0 is allowed. The value sent is the fraction times
     * shadowDistanceScale; for example, max 100 and progress 25 give 0.25 * 4.8 = 1.2.
     */
    private val shadowDistanceListener = object : SeekBar.OnSeekBarChangeListener {
        private var startValue = -1f

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Reads seekBar.progress instead of the progress parameter; both hold the same value
            // here because this listener never rewrites the bar.
            binding.shadowDistanceValue.text = seekBar.progress.toString()

            if (fromUser && startValue != -1f) {
                titleClip?.let {
                    // shadowDistanceScale is a public var read on every move, so changing it
                    // during a drag changes the scale of the later values.
                    val distance = seekBar.progress.toFloat() / seekBar.max * shadowDistanceScale
                    listener?.onShadowDistanceChanged(it, distance, startValue, false)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            titleClip?.run {
                startValue = (timelineClip as TextClip).shadowDistance
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (startValue == -1f) return
            binding.shadowDistanceValue.text = seekBar.progress.toString()
            titleClip?.let {
                val distance = seekBar.progress.toFloat() / seekBar.max * shadowDistanceScale
                // The final distance uses the same formula as the drag updates, and the editor
                // gets the pre-drag shadowDistance for comparison.
                listener?.onShadowDistanceChanged(it, distance, startValue, true)
            }
            startValue = -1f
        }
    }
}
