/*
 * Lets the user pick and time the in, out and loop animations of a text clip, with a list of
 * animations, a strip of categories that tracks it, and a duration seek bar in a footer.
 * bindTimelineUnit stores the clip and, once the view exists, refreshAnimationSelection opens the
 * first phase that already has an animation. selectAnimationType is the hub: it sets the header
 * selection, the adapter phase, the footer's seek bar and label from the clip's duration, and it
 * hides the footer. Seek bar moves send the new duration to animationListener. Most methods
 * dereference binding with !!, so they need onCreateView to have run first.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListScreenBinding4
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.submitIfChanged
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextAnimationViewModel
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.google.gson.Gson
import app.decor.EdgeSpacingDecoration
import java.io.BufferedReader
import java.io.FileReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.background.CrashReporter
import app.ui.scroll.SmoothScroller
import app.textanimation.TextAnimationCategoryResponse
import app.textanimation.TitleAnimations
import app.editing.commands.TextAnimationToolHandler

/**
 * The host sets animationListener and sceneProvider from outside, and onDestroy drops them
 * together with the bound clip.
 */
class TextAnimationToolSubFragment : ViewDestroyingFragment(), ToolSubFragment {

    interface TextAnimationToolListener {
        fun onFragmentCreated(timelineUnit: MovieEffectClip?)
        fun onFragmentDestroy()
        fun onTimelineUnitUpdated(timelineUnit: MovieEffectClip?)
        fun onInAnimationChanged(timelineUnit: MovieEffectClip?, newAnimation: String?, duration: Float)
        fun onOutAnimationChanged(timelineUnit: MovieEffectClip?, newAnimation: String?, duration: Float)
        fun onLoopAnimationChanged(timelineUnit: MovieEffectClip?, newAnimation: String?)
        fun updatePremiumUsage()
    }

    /**
     * Set in onCreateView; selectAnimationType, animatePanel and scrollToCategory throw if they
     * are called before that.
     */
    var binding: ListScreenBinding4? = null
    private lateinit var viewModel: TextAnimationViewModel
    var currentTimelineUnit: MovieEffectClip? = null
    @JvmField
    var animationListener: TextAnimationToolHandler? = null
    @JvmField
    var sceneProvider: ToolListenerSceneProvider? = null
    /**
     * Written only by selectAnimationType; the seek bar and selectAnimation read it to decide
     * which phase a change applies to.
     */
    var animationType: AnimationPhase = AnimationPhase.IN

    val adapter = TextAnimationAdapter()
    /**
     * Shared by the animation list and by the first-visible-item lookups in selectAnimationType
     * and the list's scroll listener.
     */
    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * A fraction of the clip's length, in the same 0 to 0.3 range as the seek bar, used when the
     * clip stores a zero duration. Seek bar moves overwrite it, so the last chosen value carries
     * over to the next clip that has none.
     */
    var defaultInDuration = 0.3f
    var defaultOutDuration = 0.3f

    companion object

    /** The phase being edited; switchPhase selects another one. */
    val currentPhase: AnimationPhase get() = animationType

    fun switchPhase(phase: AnimationPhase) = selectAnimationType(phase)

    fun setSlideOffset(guidelinePct: Float, forceClean: Boolean) = applyGuidelinePosition(guidelinePct, forceClean)

    /** Asset name (guid) of the clip's animation for the current phase, or null. */
    val selectedAnimation: String?
        get() {
            // A clip that is not a TextClip, or a phase with no path, gives null.
            val clip = currentTimelineUnit?.timelineClip as? TextClip ?: return null
            return when (animationType) {
                AnimationPhase.IN -> clip.startingMotionPath?.let { TitleAnimations.inName(it) }
                AnimationPhase.OUT -> clip.endingMotionPath?.let { TitleAnimations.outName(it) }
                AnimationPhase.LOOP -> clip.loopingMotionPath?.let { TitleAnimations.loopName(it) }
            }
        }

    /** After a pick from the list: the in and out phases show their duration footer. */
    fun selectAnimation(position: Int) {
        // Position 0 and the loop phase leave the footer as it is.
        if (animationType != AnimationPhase.LOOP && position != 0) animatePanel(true)
    }

    /** After the list selected the clip's animation: the category strip follows it. */
    fun onAnimationSelected(position: Int) = scrollToCategory(position)

    /**
     * Puts the guideline back to 0.55 only when the host reports the scene as moved up.
     */
    override fun releaseResources() {
        if ((activity as? ToolListenerSceneProvider)?.isSceneMovedUp == true) {
            applyGuidelinePosition(0.55f, false)
        }
    }

    /** TextToolEditor's name for bindTimelineUnit. */
    fun initialize(timelineUnit: MovieEffectClip, clipExtraInfo: ExtraProjectInfo.ClipExtraInfo) =
        bindTimelineUnit(timelineUnit, clipExtraInfo)

    /**
     * The unit also goes to animationListener. The refresh waits for isAdded because
     * selectAnimationType needs the binding; if the fragment is not added yet, onViewCreated does
     * the refresh.
     */
    fun bindTimelineUnit(timelineUnit: MovieEffectClip, clipExtraInfo: ExtraProjectInfo.ClipExtraInfo) {
        currentTimelineUnit = timelineUnit
        animationListener?.timelineUnit = timelineUnit
        if (isAdded) {
            refreshAnimationSelection()
        }
    }

    /**
     * The first phase whose path is non-null and not "PATH_NOEFFECT" is opened, in the order in,
     * out, loop. For example, an in path of "PATH_NOEFFECT" with a real out path opens OUT. With
     * none set, IN is opened.
     */
    private fun refreshAnimationSelection() {
        val unit = currentTimelineUnit ?: return
        val textClip = unit.timelineClip as? TextClip ?: return
        val inAnim = textClip.startingMotionPath
        val outAnim = textClip.endingMotionPath
        val loopAnim = textClip.loopingMotionPath
        when {
            inAnim != null && inAnim != "PATH_NOEFFECT" -> selectAnimationType(AnimationPhase.IN)
            outAnim != null && outAnim != "PATH_NOEFFECT" -> selectAnimationType(AnimationPhase.OUT)
            loopAnim != null && loopAnim != "PATH_NOEFFECT" -> selectAnimationType(AnimationPhase.LOOP)
            else -> selectAnimationType(AnimationPhase.IN)
        }
    }

    /**
     * Needs the host to be a VADEditActivity, because the cast throws otherwise. Assigning
     * layoutParams again makes the new guidePercent take effect before the scene is moved up.
     */
    private fun applyGuidelinePosition(guidelinePct: Float, forceClean: Boolean) {
        val b = (activity as VADEditActivity).binding
        val sceneMoveUpGuideline = b.middleGuideLine
        val guidelineLayoutPara = sceneMoveUpGuideline.layoutParams as ConstraintLayout.LayoutParams
        guidelineLayoutPara.guidePercent = guidelinePct
        sceneMoveUpGuideline.layoutParams = guidelineLayoutPara
        (activity as? ToolListenerSceneProvider)?.moveUpScene(forceClean)
    }

    private fun selectAnimationType(phase: AnimationPhase) {
        animationType = phase
        val b = binding!!
        when (phase) {
            AnimationPhase.IN -> {
                b.header.topPanel.isSelected = true
                b.header.middlePanel.isSelected = false
                b.header.bottomPanel.isSelected = false
                b.header.firstIcon.isSelected = true
                b.header.secondIcon.isSelected = false
                b.header.thirdIcon.isSelected = false
                b.secondList.isVisible = true
            }
            AnimationPhase.OUT -> {
                b.header.topPanel.isSelected = false
                b.header.middlePanel.isSelected = true
                b.header.bottomPanel.isSelected = false
                b.header.firstIcon.isSelected = false
                b.header.secondIcon.isSelected = true
                b.header.thirdIcon.isSelected = false
                b.secondList.isVisible = true
            }
            AnimationPhase.LOOP -> {
                b.header.topPanel.isSelected = false
                b.header.middlePanel.isSelected = false
                b.header.bottomPanel.isSelected = true
                b.header.firstIcon.isSelected = false
                b.header.secondIcon.isSelected = false
                b.header.thirdIcon.isSelected = true
                // INVISIBLE keeps the strip's space, so the layout does not shift between phases.
                b.secondList.visibility = View.INVISIBLE
            }
        }
        adapter.updatePhase(phase)
        b.root.post(TextToolRunnable(this, 4))
        // The footer is hidden on every phase switch, even though its values are refreshed below.
        animatePanel(false)

        val unit = currentTimelineUnit
        if (unit != null && unit.timelineClip is TextClip) {
            val textClip = unit.timelineClip as TextClip
            val duration = when (animationType) {
                // A stored zero counts as unset and takes the default. Other values are capped at
                // 0.3, the seek bar's maximum.
                AnimationPhase.IN -> if (textClip.startingMotionDuration == 0f) defaultInDuration else minOf(textClip.startingMotionDuration, 0.3f)
                AnimationPhase.OUT -> if (textClip.endingMotionDuration == 0f) defaultOutDuration else minOf(textClip.endingMotionDuration, 0.3f)
                AnimationPhase.LOOP -> 0f
            }
            // Maps 0 to 0.3 onto 0 to 100. For example, 0.15 gives 50.
            val progress = (100 * duration / 0.3f).toInt()
            b.footer.value.progress = progress
            // The fraction times the clip length in seconds. For example, 0.3 of 5,000,000 µs is
            // 1.5 s, shown as "1.5" in the default locale's format.
            val durationSec = duration * textClip.durationUs / 1E6
            b.footer.title.text = String.format("%.1f", durationSec)
        }
        // Posted, so the first visible item is read on a later turn of the main loop, after the
        // phase has been handed to the adapter.
        b.root.post { scrollToCategory(layoutManager.findFirstVisibleItemPosition()) }
    }

    /**
     * Showing makes the footer visible and waits for one layout pass before starting the slide-in.
     * The listener removes itself, so it fires only once. Hiding cancels any running animation,
     * slides out, and sets the footer to GONE when the animation ends. Both directions are forced
     * to 150 ms.
     */
    fun animatePanel(show: Boolean) {
        val b = binding!!
        val panelContainer = b.footer.root
        val anim = AnimationUtils.loadAnimation(
            context,
            if (show) R.anim.slide_in_bottom else R.anim.slide_out_bottom
        )
        anim.duration = 150L
        if (!show) {
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    panelContainer.isVisible = false
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        if (show) {
            panelContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    panelContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    panelContainer.startAnimation(anim)
                }
            })
            panelContainer.isVisible = true
        } else {
            //cancel any active animation just in case
            panelContainer.clearAnimation()
            panelContainer.startAnimation(anim)
        }
    }

    /**
     * Maps a position in the animation list to its category, then to that category's row in the
     * strip. A negative row is clamped to 0. Nothing happens when the row is already selected.
     */
    private fun scrollToCategory(itemPosition: Int) {
        val selectedAdapter = binding!!.secondList.adapter as? TextAnimationCategoryAdapter
        if (selectedAdapter != null) {
            val position = selectedAdapter.getPositionForCategory(adapter.getCategoryAt(itemPosition)).coerceAtLeast(0)
            if (selectedAdapter.selectedPosition != position) {
                val scroller = SmoothScroller(context).apply {
                    speed = 150f
                    setTargetPosition(position)
                }
                // The scroll is posted and reads binding again inside, so it does nothing if the
                // view is gone by then.
                binding!!.secondList.post { binding?.secondList?.layoutManager?.startSmoothScroll(scroller) }
                // The old row is rebound with the payload false and the new row with true, so only
                // those two rows redraw.
                selectedAdapter.notifyItemChanged(selectedAdapter.selectedPosition, false)
                selectedAdapter.selectedPosition = position
                selectedAdapter.notifyItemChanged(position, true)
            }
        }
    }

    /**
     * Puts the scene back into EDIT mode when a layout provider exists, and always reports the
     * back press as handled.
     */
    override fun onBackPressed(): Boolean {
        val provider = sceneProvider?.sceneViewLayoutInfoProvider
        if (provider != null) {
            provider.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        // Runs once, after the panel's first layout, to move the guideline to 0.55.
        b.panel.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                b.panel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                applyGuidelinePosition(0.55f, false)
            }
        })
        animationListener?.onFragmentCreated(currentTimelineUnit)
        b.list.adapter = adapter
        b.list.layoutManager = layoutManager
        adapter.listener = TextAnimationItemClickListener(this)

        val categoryAdapter = TextAnimationCategoryAdapter()
        val categoryLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        b.secondList.adapter = categoryAdapter
        b.secondList.layoutManager = categoryLayoutManager
        b.secondList.addItemDecoration(EdgeSpacingDecoration())
        categoryAdapter.listener = TextAnimationCategoryClickListener(this, categoryLayoutManager)
        categoryAdapter.itemAdapter = adapter

        // Scoped to this fragment, so the categories survive view recreation while the fragment
        // lives.
        viewModel = ViewModelProvider(this)[TextAnimationViewModel::class.java]
        viewModel.getCategoriesLiveData().let {
            // Only when no categories are loaded yet. The cache is read on the main thread before
            // the fetch is launched, so categoryCache and eTag are already set when
            // fetchCategories runs.
            if (it.value.isNullOrEmpty()) {
                // the cached categories are read first; fetching starts after the cache was read
                val f = TextAnimationViewModel.categoryCacheFile
                if (f.exists()) {
                    try {
                        BufferedReader(FileReader(f)).use { reader ->
                            viewModel.categoryCache = Gson().fromJson(reader, TextAnimationCategoryResponse::class.java).also {
                                // If Gson returns null, for example from an empty file, eTag keeps
                                // its previous value.
                                if (it != null) {
                                    viewModel.eTag = it.getETag()
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // A read or parse failure is recorded, and the fetch is still started.
                        CrashReporter.recordException(ex)
                    }
                }
                // Runs in viewModelScope, so the fetch continues after the view is destroyed and
                // ends when the ViewModel is cleared.
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.fetchCategories() }
            }
        }
        // Scrolls the strip only when submitIfChanged returns a position.
        viewModel.getCategoriesLiveData().observe(viewLifecycleOwner) { it.submitIfChanged(categoryAdapter)?.let { scrollToCategory(it) } }
        viewModel.contentsLiveData.observe(viewLifecycleOwner) { adapter.setContents(it); binding?.root?.post(TextToolRunnable(this, 4)) }
        b.image.setOnClickListener {
            // Tapping the image reapplies the current phase, which resets the footer and resyncs
            // the category strip.
            selectAnimationType(animationType)
        }
        // The panel consumes every touch, so touches do not pass to the views beneath it.
        b.panel.setOnTouchListener { _, _ -> true }
        // Keeps the category strip in step with the first visible animation. It jumps there
        // without animation on every scroll event.
        b.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val categoryPos = categoryAdapter.getCategoryForPosition(layoutManager.findFirstVisibleItemPosition())
                categoryLayoutManager.scrollToPositionWithOffset(categoryPos, 0)
                categoryAdapter.updateVisibleRange(categoryPos)
            }
        })
        b.footer.value.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Ignores progress set by code, such as in selectAnimationType, so only user drags
                // reach the listener.
                if (!fromUser) return
                val unit = currentTimelineUnit ?: return
                val textClip = unit.timelineClip as? TextClip ?: return
                // Inverse of the mapping in selectAnimationType. For example, 50 gives 0.15.
                val duration = 0.3f * progress.toFloat() / 100f
                when (animationType) {
                    AnimationPhase.IN -> {
                        defaultInDuration = duration
                        // The current path is passed unchanged, so only the duration changes.
                        animationListener?.onInAnimationChanged(unit, textClip.startingMotionPath, duration)
                    }
                    AnimationPhase.OUT -> {
                        defaultOutDuration = duration
                        animationListener?.onOutAnimationChanged(unit, textClip.endingMotionPath, duration)
                    }
                    // The loop phase sends nothing, but the label below is still updated.
                    AnimationPhase.LOOP -> {}
                }
                b.footer.title.text = String.format("%.1f", duration * textClip.durationUs / 1E6)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        b.header.topPanel.setOnClickListener {
            selectAnimationType(AnimationPhase.IN)
        }
        b.header.middlePanel.setOnClickListener {
            selectAnimationType(AnimationPhase.OUT)
        }
        b.header.bottomPanel.setOnClickListener {
            selectAnimationType(AnimationPhase.LOOP)
        }
        // The phase header appears only for text clips. The refresh here covers a clip that was
        // bound before the view existed.
        if (currentTimelineUnit?.timelineClip as? TextClip != null) {
            b.header.root.isVisible = true
            refreshAnimationSelection()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListScreenBinding4.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is told first, then every reference the host supplied is dropped.
        animationListener?.onFragmentDestroy()
        animationListener = null
        sceneProvider = null
        currentTimelineUnit = null
    }

    override fun onDestroyView() {
        // The adapter and layout manager are fragment fields that outlive the view. Detaching them
        // releases the old list.
        binding?.list?.adapter = null
        binding?.list?.layoutManager = null
        // Detached before super so that binding still points at the live views.
        super.onDestroyView()
    }
}
