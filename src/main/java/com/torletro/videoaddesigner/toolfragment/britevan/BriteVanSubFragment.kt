/*
 * Hosts one colour-adjustment tool (brightness, contrast, saturation, temperature, hue or tint)
 * for a clip, with the tool chosen from the fragment arguments. bindClip stores the clip, and the
 * matching refresh method reads the clip's stored value. It converts that value to the slider's
 * scale and hands it to a ResetViewTask once the target row has been laid out. The four seek bars
 * report to listener classes that receive this fragment. The companion helpers map drags to
 * values, snap near the center, show the floating value indicator and forward changes to
 * BriteVanListener. The drag state (lastProgress, currentValue, seekingUp, hapticTriggered) and
 * the lazily built fade animators live in fields shared by those helpers. binding exists only
 * after onCreateView, so every method that touches views must run after it.
 */
package com.torletro.videoaddesigner.toolfragment.britevan

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.os.Bundle
import android.util.Size
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionSet
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.britevan.listeners.AdjustClickListener
import app.britevan.listeners.BottomSeekBarListener
import app.britevan.listeners.EmptyAnimatorListener
import app.britevan.listeners.LayoutReadyListener
import app.britevan.listeners.LowerSeekBarListener
import app.britevan.listeners.MiddleSeekBarListener
import app.britevan.listeners.ResetViewTask
import app.britevan.listeners.TopSeekBarListener
import app.background.ToolType
import app.background.BlurDegreeHelper
import app.binding.ItemListBinding3
import app.scene.tools.ChangeObserver
import sytevo.ui.CommonUtils
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.callbacks.TaskResultDispatchCallback
import viewmodels.ToolSizeViewModel
import java.util.concurrent.Callable
import kotlin.math.abs

@StabilityInferred(parameters = 0)
class BriteVanSubFragment :
    ViewDestroyingFragment(), ToolSubFragment {
    /**
     * BriteVanListener is the object to forward the OnValueChanged event
     * on each UI action view.
     *
     * Both media timeline clip layer and PiP timeline are processed
     * by the same interface.
     */
    interface BriteVanListener {
        /**
         * Values arrive in the clip's stored scale, because notifyValueChanged undoes the slider
         * offsets for temperature and saturation before calling these methods.
         */
        fun onBrightnessValueChanged(
            timelineUnit: MovieEffectClip?,
            originalValue: Int,
            newValue: Int,
            createCommand: Boolean
        )

        fun onContrastValueChanged(
            timelineUnit: MovieEffectClip?,
            originalValue: Int,
            newValue: Int,
            createCommand: Boolean
        )

        fun onSaturationValueChanged(
            timelineUnit: MovieEffectClip?,
            originalValue: Int,
            newValue: Int,
            createCommand: Boolean
        )

        fun onTemperatureValueChanged(
            timelineUnit: MovieEffectClip?,
            originalValue: Int,
            newValue: Int,
            createCommand: Boolean
        )

        fun onHueValueChanged(
            timelineUnit: MovieEffectClip?,
            originalValue: Int,
            newValue: Int,
            createCommand: Boolean
        )

        fun onTintValueChanged(
            timelineUnit: MovieEffectClip?,
            originalValue: Int,
            newValue: Int,
            createCommand: Boolean
        )

        /**
         * Resets every tool at once; the two arrays carry one value per tool, with the same
         * createCommand meaning as the single-value callbacks.
         */
        fun onResetAllValues(
            timelineUnit: MovieEffectClip?,
            originalValues: IntArray, newValues: IntArray, createCommand: Boolean
        )
    }

    @JvmField
    val tag: String = BriteVanSubFragment::class.java.simpleName
    /**
     * Set in onCreateView and dereferenced with !! everywhere, so any view method called before
     * the view exists throws.
     */
    var binding: ItemListBinding3? = null
    /**
     * Receives every value change through notifyValueChanged, which does nothing while this is
     * null; it is cleared in onDestroy.
     */
    var listener: BriteVanListener? = null
    /**
     * Stays Brightness unless onCreate finds arguments, and it picks which refresh method bindClip
     * runs.
     */
    var toolType: ToolType = ToolType.Brightness
    /**
     * Seek-bar progress seen on the previous computeDraggedValue call, which is the start point
     * for the next interpolation step.
     */
    var lastProgress = 0
    /**
     * Accumulated float value that computeDraggedValue moves by each delta. Only refreshBrightness
     * reseeds it from the clip.
     */
    var currentValue = 0f
    /**
     * Fade animators are created lazily per row in showSizeIndicator and reused afterwards, so
     * each indicator card keeps one fade-in and one fade-out instance.
     */
    var firstFadeInAnimator: ObjectAnimator? = null
    var firstFadeOutAnimator: ObjectAnimator? = null
    var secondFadeInAnimator: ObjectAnimator? = null
    var secondFadeOutAnimator: ObjectAnimator? = null
    private var fourthFadeInAnimator: ObjectAnimator? = null
    private var fourthFadeOutAnimator: ObjectAnimator? = null
    var brightnessFadeInAnimator: ObjectAnimator? = null
    var brightnessFadeOutAnimator: ObjectAnimator? = null
    /**
     * Clip being edited, set by bindClip and cleared in onDestroy; the refresh methods return
     * without work while it is null.
     */
    var timelineUnit: MovieEffectClip? = null
    /**
     * Supplies the default PiP border or shadow colour used for the first style item in
     * onViewCreated.
     */
    var clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? = null
    /**
     * Row currently shown by selectView, or null when nothing is selected or the same row was
     * picked twice in a row.
     */
    var lastSelectedView: View? = null
    /**
     * Last drag direction, kept so that a repeated progress value counts as continuing upward if
     * the previous move was upward.
     */
    var seekingUp = false
    /**
     * Set after a haptic pulse at the center so that steps that hold the value cannot pulse again;
     * each branch that moves the value clears it.
     */
    var hapticTriggered = false
    val snapRange = 10 // progress up to this far past the center keeps the value unchanged
    val snapThreshold = 3 // snap only if distance < 3

    override fun onBackPressed(): Boolean {
        // Returns true unconditionally, whatever the fragment's state.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments toolType keeps its default. With arguments, ARG_TOOL_TYPE must be
        // present, as newInstance stores it, because a missing value fails the non-null cast.
        if (args != null) {
            toolType = args.getSerializable(ARG_TOOL_TYPE) as ToolType
            args.getInt(ARG_SCENE_INDEX)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemListBinding3.inflate(inflater, container)
        // The root of the freshly inflated binding becomes the fragment's view.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener and clip references so the fragment no longer holds the editor
        // objects after destruction.
        listener = null
        timelineUnit = null
        clipExtraInfo = null
    }

    override fun releaseResources() {
        // Only acts when the host activity implements ToolListenerSceneProvider and reports the
        // scene as moved up, and then moves it back with moveUpScene(false).
        if ((activity is ToolListenerSceneProvider) && (activity as ToolListenerSceneProvider?)!!.isSceneMovedUp) {
            (activity as ToolListenerSceneProvider?)!!.moveUpScene(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init pip border from default value
        val adapter = PeldeTixAdapter().apply {
            autoClose = true
            itemListener = TaskResultDispatchCallback(this@BriteVanSubFragment, 15)
        }
        binding!!.recyclerView.adapter = adapter
        val borderStyleItems = ArrayList<TextStyleItem2>()
        clipExtraInfo?.let { extra ->
            var defaultColor = if (toolType == ToolType.Brightness && extra.isPipShadowDefaultEnabled) {
                extra.pipShadowDefaultColor
            } else {
                extra.pipBorderDefaultColor
            }
            // Rebuilding through Color.rgb drops the alpha channel, so the swatch is always
            // opaque; for example 0x80FF0000 becomes 0xFFFF0000.
            defaultColor = Color.rgb(
                Color.red(defaultColor), Color.green(defaultColor),
                Color.blue(defaultColor)
            )
            val firstItem = TextStyleItem2().apply {
                color = defaultColor
                type = 1
                backgroundResId = R.drawable.diamond_timer_color_transparent
            }
            // Inserted at index 0, ahead of the none item appended below, so the list reads colour
            // swatch first and the none icon last.
            borderStyleItems.add(0, firstItem)
        }
        val lastItem = TextStyleItem2().apply {
            iconResId = R.drawable.diamond_filter_btn_none
        }
        borderStyleItems.add(lastItem)

        // The view model is scoped to this fragment, so it survives view recreation but not the
        // fragment itself.
        val toolSizeViewModel = ViewModelProvider(this).get(
            ToolSizeViewModel::class.java
        )
        if (toolType == ToolType.Brightness) {
            // For Brightness only, the value is reset to the model's default before observing, and
            // the observer is tied to viewLifecycleOwner so it is removed with the view.
            toolSizeViewModel.valueData.setValue(toolSizeViewModel.defaultValue)
            toolSizeViewModel.changeData.observe(viewLifecycleOwner, ChangeObserver(3, adapter, this))
        }

        binding!!.run {
            // Listeners are attached before the ranges are set below, so range changes already
            // reach the new listeners.
            firstAction.sizeSeekBar.setOnSeekBarChangeListener(TopSeekBarListener(this@BriteVanSubFragment))
            thirdAction.sizeSeekBar.setOnSeekBarChangeListener(MiddleSeekBarListener(this@BriteVanSubFragment))
            secondAction.sizeSeekBar.setOnSeekBarChangeListener(LowerSeekBarListener(this@BriteVanSubFragment))
            fourthAction.sizeSeekBar.setOnSeekBarChangeListener(BottomSeekBarListener(this@BriteVanSubFragment))

            // Row ranges: firstAction -100..100 (centered, shared by brightness, contrast and
            // saturation), thirdAction 0..100 (temperature), secondAction 0..200 (hue) and
            // fourthAction 0..100 (tint). SeekBar.min needs API 26.
            with(firstAction.sizeSeekBar) {
                max = 100
                min = -100
                progressDrawable = resources.getDrawable(R.drawable.adjust_tool_progress)
            }

            with(thirdAction.sizeSeekBar) {
                max = 100
                min = 0
                progressDrawable = resources.getDrawable(R.drawable.adjust_tool_progress_temperature)
            }

            with(secondAction.sizeSeekBar) {
                max = 200
                min = 0
                progressDrawable = resources.getDrawable(R.drawable.adjust_tool_progress_hue)
            }

            with(fourthAction.sizeSeekBar) {
                max = 100
                min = 0
                progressDrawable = resources.getDrawable(R.drawable.adjust_tool_progress_tint)
            }

            // The three tappable views share one listener class and are told apart by the index
            // passed as the second argument.
            container.setOnClickListener(
                AdjustClickListener(
                    this@BriteVanSubFragment,
                    0
                )
            )
            icon.setOnClickListener(AdjustClickListener(this@BriteVanSubFragment, 1))
            badge.setOnClickListener(AdjustClickListener(this@BriteVanSubFragment, 2))
            // Posting to the root runs the task after the current layout pass has been queued, not
            // during onViewCreated.
            root.post(CreditTaskRunnable(this@BriteVanSubFragment, 23))
        }
    }

    /**
     * Always stores the clip and info. The view is refreshed only when the fragment is added;
     * otherwise the values just wait in the fields.
     */
    fun bindClip(timelineUnit: MovieEffectClip, clipExtraInfo: ExtraProjectInfo.ClipExtraInfo?) {
        this.timelineUnit = timelineUnit
        this.clipExtraInfo = clipExtraInfo
        if (isAdded) {
            when (toolType) {
                ToolType.Brightness -> refreshBrightness()
                ToolType.Temperature -> refreshTemperature()
                ToolType.Contrast -> refreshContrast()
                ToolType.Saturation -> refreshSaturation()
                ToolType.Hue -> refreshHue()
                ToolType.Tint -> refreshTint()
            }
        }
    }

    /**
     * Brightness is the only refresh that also reseeds currentValue, which computeDraggedValue
     * then continues from during a drag.
     */
    fun refreshBrightness() {
        val timelineUnit = this.timelineUnit
        if (timelineUnit != null) {
            // Any clip type other than VideoClip or TimelinePiPClip leaves the slider untouched.
            // The two kinds pass different task codes, 0 for a video clip and 3 for PiP, to
            // ResetViewTask.
            val timeline = timelineUnit.timelineClip

            // timeline can be a VideoClip or a TimelinePiPClip
            if (timeline is VideoClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Brightness)
                currentValue = brightValue.toFloat()
                runWhenLaidOut(binding!!.firstAction.root, ResetViewTask(this, brightValue, 0))
            } else if (timeline is TimelinePiPClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Brightness)
                currentValue = brightValue.toFloat()
                runWhenLaidOut(binding!!.firstAction.root, ResetViewTask(this, brightValue, 3))
            }
        }
    }

    /**
     * Contrast uses the same firstAction row as brightness, with the stored value passed
     * unchanged; codes 1 and 2 select the video and PiP cases.
     */
    fun refreshContrast() {
        val timelineUnit = this.timelineUnit
        if (timelineUnit != null) {
            val timeline = timelineUnit.timelineClip

            // timeline can be a VideoClip or a TimelinePiPClip
            if (timeline is VideoClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Contrast)
                runWhenLaidOut(binding!!.firstAction.root, ResetViewTask(this, brightValue, 1))
            } else if (timeline is TimelinePiPClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Contrast)
                runWhenLaidOut(binding!!.firstAction.root, ResetViewTask(this, brightValue, 2))
            }
        }
    }

    /**
     * Temperature is shown inverted on the 0..100 thirdAction bar: a stored 30 becomes progress
     * 70. notifyValueChanged reverses this with 100 - preValue.
     */
    fun refreshTemperature() {
        val timelineUnit = this.timelineUnit
        if (timelineUnit != null) {
            val timeline = timelineUnit.timelineClip

            // timeline can be a VideoClip or a TimelinePiPClip
            if (timeline is VideoClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Temperature)
                runWhenLaidOut(
                    binding!!.thirdAction.root,
                    ResetViewTask(this, 100 - brightValue, 4)
                )
            } else if (timeline is TimelinePiPClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Temperature)
                runWhenLaidOut(
                    binding!!.thirdAction.root,
                    ResetViewTask(this, 100 - brightValue, 5)
                )
            }
        }
    }

    /**
     * Saturation is shifted down by 100 onto the -100..100 firstAction bar, so a stored 150 shows
     * as 50 and a stored 100 sits at the center. notifyValueChanged adds the 100 back.
     */
    fun refreshSaturation() {
        val timelineUnit = this.timelineUnit
        if (timelineUnit != null) {
            val timeline = timelineUnit.timelineClip

            // timeline can be a VideoClip or a TimelinePiPClip
            if (timeline is VideoClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Saturation)
                runWhenLaidOut(
                    binding!!.firstAction.root,
                    ResetViewTask(this, brightValue - 100, 8)
                )
            } else if (timeline is TimelinePiPClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Saturation)
                runWhenLaidOut(
                    binding!!.firstAction.root,
                    ResetViewTask(this, brightValue - 100, 9)
                )
            }
        }
    }

    /**
     * Hue is passed unchanged to the 0..200 secondAction row.
     */
    fun refreshHue() {
        val timelineUnit = this.timelineUnit
        if (timelineUnit != null) {
            val timeline = timelineUnit.timelineClip

            // timeline can be a VideoClip or a TimelinePiPClip
            if (timeline is VideoClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Hue)
                runWhenLaidOut(binding!!.secondAction.root, ResetViewTask(this, brightValue, 6))
            } else if (timeline is TimelinePiPClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Hue)
                runWhenLaidOut(binding!!.secondAction.root, ResetViewTask(this, brightValue, 7))
            }
        }
    }

    /**
     * Tint is passed unchanged to the 0..100 fourthAction row.
     */
    fun refreshTint() {
        val timelineUnit = this.timelineUnit
        if (timelineUnit != null) {
            val timeline = timelineUnit.timelineClip

            // timeline can be a VideoClip or a TimelinePiPClip
            if (timeline is VideoClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Tint)
                runWhenLaidOut(binding!!.fourthAction.root, ResetViewTask(this, brightValue, 10))
            } else if (timeline is TimelinePiPClip) {
                val brightUnit = timeline
                val brightValue = BlurDegreeHelper.ColorToolHelper.getToolValue(brightUnit, ToolType.Tint)
                runWhenLaidOut(binding!!.fourthAction.root, ResetViewTask(this, brightValue, 11))
            }
        }
    }

    /**
     * Moves the row's slider to value, updates both labels and slides the floating indicator card
     * over the thumb. The card fades in and then fades out one second after the last call.
     */
    fun showSizeIndicator(value: Int, actionView: View) {
        val sizeTextView: TextView
        val sizeSeekBar: SeekBar
        val sizeIndicatorTextView: TextView
        val sizeIndicatorCardView: View
        val verticalGuideline: Guideline
        val verticalFixedGuideline: View
        val fadeInAnimator: ObjectAnimator?
        val fadeOutAnimator: ObjectAnimator?

        // find views first
        binding!!.run {
            // Rows are matched by root identity, and any view that is not the second, third or
            // fourth root falls through to firstAction. The secondAction row caches its animators
            // in the brightness fields and the thirdAction row in the second fields.
            if (actionView == secondAction.root) {
                sizeTextView = secondAction.sizeTextView
                sizeSeekBar = secondAction.sizeSeekBar
                sizeIndicatorTextView = secondAction.sizeIndicatorTextView
                sizeIndicatorCardView = secondAction.sizeIndicatorCardView
                verticalGuideline = secondAction.verticalGuideline
                verticalFixedGuideline = secondAction.verticalFixedGuideline
                if (brightnessFadeInAnimator == null) {
                    brightnessFadeInAnimator = createFadeAnimator(sizeIndicatorCardView, true, 0)
                }
                if (brightnessFadeOutAnimator == null) {
                    brightnessFadeOutAnimator = createFadeAnimator(sizeIndicatorCardView, false, 1000)
                }
                fadeInAnimator = brightnessFadeInAnimator
                fadeOutAnimator = brightnessFadeOutAnimator
            } else if (actionView == thirdAction.root) {
                sizeTextView = thirdAction.sizeTextView
                sizeSeekBar = thirdAction.sizeSeekBar
                sizeIndicatorTextView = thirdAction.sizeIndicatorTextView
                sizeIndicatorCardView = thirdAction.sizeIndicatorCardView
                verticalGuideline = thirdAction.verticalGuideline
                verticalFixedGuideline = thirdAction.verticalFixedGuideline
                if (secondFadeInAnimator == null) {
                    secondFadeInAnimator = createFadeAnimator(sizeIndicatorCardView, true, 0)
                }
                if (secondFadeOutAnimator == null) {
                    secondFadeOutAnimator = createFadeAnimator(sizeIndicatorCardView, false, 1000)
                }
                fadeInAnimator = secondFadeInAnimator
                fadeOutAnimator = secondFadeOutAnimator
            } else if (actionView == fourthAction.root) {
                sizeTextView = fourthAction.sizeTextView
                sizeSeekBar = fourthAction.sizeSeekBar
                sizeIndicatorTextView = fourthAction.sizeIndicatorTextView
                sizeIndicatorCardView = fourthAction.sizeIndicatorCardView
                verticalGuideline = fourthAction.verticalGuideline
                verticalFixedGuideline = fourthAction.verticalFixedGuideline
                if (fourthFadeInAnimator == null) {
                    fourthFadeInAnimator = createFadeAnimator(sizeIndicatorCardView, true, 0)
                }
                if (fourthFadeOutAnimator == null) {
                    fourthFadeOutAnimator = createFadeAnimator(sizeIndicatorCardView, false, 1000)
                }
                fadeInAnimator = fourthFadeInAnimator
                fadeOutAnimator = fourthFadeOutAnimator
            } else {
                sizeTextView = firstAction.sizeTextView
                sizeSeekBar = firstAction.sizeSeekBar
                sizeIndicatorTextView = firstAction.sizeIndicatorTextView
                sizeIndicatorCardView = firstAction.sizeIndicatorCardView
                verticalGuideline = firstAction.verticalGuideline
                verticalFixedGuideline = firstAction.verticalFixedGuideline
                if (firstFadeInAnimator == null) {
                    firstFadeInAnimator = createFadeAnimator(sizeIndicatorCardView, true, 0)
                }
                if (firstFadeOutAnimator == null) {
                    firstFadeOutAnimator = createFadeAnimator(sizeIndicatorCardView, false, 1000)
                }
                fadeInAnimator = firstFadeInAnimator
                fadeOutAnimator = firstFadeOutAnimator
            }
        }
        // The card is made visible before the new value is set. Its alpha is then driven only by
        // the animators.
        sizeIndicatorCardView.visibility = View.VISIBLE

        // set progress and animate the visible change
        sizeSeekBar.progress = value
        // The label shows value as given, while the positioning below reads progress back from the
        // SeekBar, which clamps it to min..max.
        sizeTextView.text = value.toString()
        CommonUtils.formatIntoView(arrayOf<Any?>(value), 1, "    %d    ", "format(...)", sizeIndicatorTextView)
        val actionWidth = actionView.width
        // Before layout the width is zero, so positioning and fading are skipped entirely; this
        // also avoids dividing by a zero width.
        if (actionWidth > 0) {
            val seekBarWidth = sizeSeekBar.width
            val startPadding = sizeSeekBar.paddingStart
            val endPadding = sizeSeekBar.paddingEnd
            val barWidth = seekBarWidth - startPadding - endPadding
            val progress = sizeSeekBar.progress
            val maxProgress = sizeSeekBar.max
            // The bar fraction is (progress - min) / (max - min), so the guideline moves by
            // barWidth times that fraction from the start padding. Example: barWidth 400, progress
            // 50, min 0, max 200 gives 100 px, and with actionWidth 500 that adds 0.2 to the percent.
            val minProgress = sizeSeekBar.min
            val barProgress = (barWidth * ((progress - minProgress) / (maxProgress - minProgress).toFloat())).toInt()
            val lp = verticalFixedGuideline.layoutParams as ConstraintLayout.LayoutParams
            val basePercent = lp.guidePercent
            // The percent adds three fractions of the row width: the fixed guideline's base, the
            // start padding and the thumb offset. For example 0.1 + 25/500 + 0.2 gives 0.35.
            verticalGuideline.setGuidelinePercent(basePercent + startPadding / actionWidth.toFloat() + barProgress / actionWidth.toFloat())
            if (fadeOutAnimator != null) {
                // The pending fade-out is cancelled so that repeated changes keep the card
                // visible; it is restarted below, which restarts its one-second delay.
                fadeOutAnimator.cancel()
            }
            if (fadeInAnimator != null && !fadeInAnimator.isStarted) {
                // Fade-in runs only from a fully transparent card and only if it is not already
                // running, so a card that is still visible does not flash back to alpha 0.
                if (sizeIndicatorCardView.alpha == 0f) {
                    fadeInAnimator.start()
                }
            }
            if (fadeOutAnimator != null) {
                fadeOutAnimator.start()
            }
        }
    }

    /**
     * Applies visibility changes through a zero-duration Slide so TransitionManager handles them
     * as a transition with no visible motion. beginDelayedTransition must come before the
     * visibility writes so the start state is captured.
     */
    fun transitionVisibility(view: View, currentView: View?, viewVisibility: Int, currentVisibility: Int) {
        if (currentView != null) {
            val transitionSet = TransitionSet()
            val viewSlide: Transition = Slide()
            viewSlide.duration = 0
            viewSlide.addTarget(view)
            val currentViewSlide: Transition = Slide()
            currentViewSlide.duration = 0
            currentViewSlide.addTarget(currentView)
            // Ordering 0 is TransitionSet.ORDERING_TOGETHER, so both slides run at the same time.
            transitionSet.setOrdering(0)
            transitionSet.addTransition(viewSlide)
            transitionSet.addTransition(currentViewSlide)
            TransitionManager.beginDelayedTransition(binding!!.root, transitionSet)
            view.visibility = viewVisibility
            currentView.visibility = currentVisibility
        } else {
            val sceneSlide: Transition = Slide()
            sceneSlide.duration = 0
            sceneSlide.addTarget(view)
            TransitionManager.beginDelayedTransition(binding!!.root, sceneSlide)
            view.visibility = viewVisibility
        }
    }

    /**
     * Switches the row between views. The previous view becomes INVISIBLE and the new one VISIBLE,
     * and selecting the current view again clears the selection without changing visibility.
     */
    fun selectView(view: View) {
        var selectedView: View? = view
        if (lastSelectedView != view) {
            if (lastSelectedView != null) {
                transitionVisibility(lastSelectedView!!, view, View.INVISIBLE, View.VISIBLE)
            } else {
                // First selection: the view only becomes VISIBLE, because the GONE argument is
                // ignored when there is no second view.
                transitionVisibility(selectedView!!, null, View.VISIBLE, View.GONE)
            }
        } else {
            // Reselecting the same view resets the state, so the next call takes the no-previous
            // branch and just makes its view visible.
            selectedView = null
        }
        lastSelectedView = selectedView
    }

    companion object {
        private const val ARG_TOOL_TYPE = "ToolType"
        private const val ARG_SCENE_INDEX = "SceneIndex"
        /**
         * Only the tool type and scene index are stored in the arguments; onCreate reads them
         * back.
         */
        fun newInstance(
            toolType: ToolType,
            sceneIndex: Int, previewSize: Size
        ): BriteVanSubFragment {
            val fragment = BriteVanSubFragment()
            val args = Bundle()
            args.putSerializable(ARG_TOOL_TYPE, toolType)
            args.putInt(ARG_SCENE_INDEX, sceneIndex)
            fragment.arguments = args
            return fragment
        }

        /**
         * Routes a change to the listener method for toolType. value goes into the first int
         * argument unchanged, and preValue goes into the second after undoing the slider offsets.
         */
        fun notifyValueChanged(
            fragment: BriteVanSubFragment, toolType: ToolType,
            timelineUnit: MovieEffectClip?,
            value: Int,
            preValue: Int,
            createCommand: Boolean
        ) {
            when (toolType) {
                ToolType.Brightness -> if (fragment.listener != null) {
                    fragment.listener!!.onBrightnessValueChanged(
                        timelineUnit,
                        value,
                        preValue,
                        createCommand
                    )
                }

                // The slider showed 100 - stored, so 100 - preValue restores the stored value:
                // progress 70 becomes 30.
                ToolType.Temperature -> if (fragment.listener != null) {
                    fragment.listener!!.onTemperatureValueChanged(
                        timelineUnit,
                        value,
                        100 - preValue,
                        createCommand
                    )
                }

                ToolType.Contrast -> if (fragment.listener != null) {
                    fragment.listener!!.onContrastValueChanged(
                        timelineUnit,
                        value,
                        preValue,
                        createCommand
                    )
                }

                // The slider showed stored - 100, so adding 100 restores it: progress 50 becomes
                // 150.
                ToolType.Saturation -> if (fragment.listener != null) {
                    fragment.listener!!.onSaturationValueChanged(
                        timelineUnit,
                        value,
                        preValue + 100,
                        createCommand
                    )
                }

                ToolType.Hue -> if (fragment.listener != null) {
                    fragment.listener!!.onHueValueChanged(
                        timelineUnit,
                        value,
                        preValue,
                        createCommand
                    )
                }

                ToolType.Tint -> if (fragment.listener != null) {
                    fragment.listener!!.onTintValueChanged(
                        timelineUnit,
                        value,
                        preValue,
                        createCommand
                    )
                }
            }
        }

        /**
         * Maps raw progress to a value that moves proportionally toward the center or the end,
         * holds still in a dead zone past the center, and pulses haptically on reaching it.
         * Results go to fragment.lastProgress and fragment.currentValue, so calls for one drag
         * must be in order.
         */
        fun computeDraggedValue(
            fragment: BriteVanSubFragment,
            seekBar: SeekBar?,
            progress: Int,
            center: Int,
            maxVal: Int
        ): Int {
            val lastProgress = fragment.lastProgress
            // Equal progress keeps the previous direction instead of counting as downward.
            val upward = progress > lastProgress ||
                    (fragment.seekingUp && progress == lastProgress)
            fragment.seekingUp = upward

            val snapRange = fragment.snapRange
            val delta: Float

            if (upward) {
                // progress == center matches this branch first, so the upward dead zone really
                // starts one step past the center.
                if (progress in -100..center) {
                    // Upward: from negative to center
                    fragment.hapticTriggered = false
                    // The remaining gap to the center shrinks in proportion to progress, so the
                    // value lands exactly on the center when progress does. With center 0, last
                    // -50, current -40 and progress -25, delta is 40 * 25 / 50 = 20, giving -20.
                    delta = (center - fragment.currentValue) * (progress - lastProgress) / (center - lastProgress)
                } else if (progress in center..(center + snapRange)) {
                    // Hold inside snap zone, no change
                    delta = 0f
                } else {
                    // Upward: from center to max
                    fragment.hapticTriggered = false
                    // The remaining distance to maxVal is spread over the remaining progress, so a
                    // value held at the center catches up by the end. With maxVal 100, last 10,
                    // current 0 and progress 55, delta is 45 / 90 * 100 = 50.
                    delta = (progress - lastProgress).toFloat() / (maxVal - lastProgress) * (maxVal - fragment.currentValue)
                }
            } else { // downward
                if (progress in center..maxVal) {
                    // Downward: from max to center
                    fragment.hapticTriggered = false
                    // This mirrors the upward case and reaches the center when progress does. With
                    // center 0, last 60, current 50 and progress 30, delta is 50 * (-30 / 60) =
                    // -25, giving 25.
                    delta = (fragment.currentValue - center) * (-(lastProgress - progress).toFloat() / (lastProgress - center))
                } else if (progress in (center - snapRange)..center) {
                    // Hold inside snap zone, no change
                    delta = 0f
                } else {
                    // Downward: from center to negative
                    fragment.hapticTriggered = false
                    // The value is scaled by the ratio of progress to last progress, measured from
                    // zero. With last -20, current -10 and progress -60, delta is -(40) / -20 *
                    // -10 = -20, giving -30.
                    delta = -(lastProgress - progress).toFloat() / lastProgress * fragment.currentValue
                }
            }

            fragment.lastProgress = progress
            fragment.currentValue += delta

            // Trigger haptic ONLY when crossing near center and not already triggered in this trip
            if (fragment.currentValue.toInt() == center &&
                !fragment.hapticTriggered && delta != 0.0f
            ) {
                seekBar?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                fragment.hapticTriggered = true
            }

            // Truncation toward zero turns, for example, 12.8 into 12 and -0.6 into 0.
            return fragment.currentValue.toInt()
        }

        /**
         * Shows the center instead of value when they are within snapThreshold. With center 0, a
         * value of 2 shows 0, while 3 shows 3.
         */
        fun snapValue(
            fragment: BriteVanSubFragment, actionView: View, center: Int,
            value: Int
        ) {
            if (abs(value - center) < fragment.snapThreshold) {
                fragment.showSizeIndicator(center, actionView)
            } else {
                fragment.showSizeIndicator(value, actionView)
            }
        }

        /**
         * Unlike the refresh methods, this passes any clip type straight to the helper without
         * checking for VideoClip or TimelinePiPClip.
         */
        fun getToolValue(toolType: ToolType, timelineUnit: MovieEffectClip): Int {
            return BlurDegreeHelper.ColorToolHelper.getToolValue(timelineUnit.timelineClip, toolType)
        }

        /**
         * Builds an alpha animation from 0 to 1 when showing and from 1 to 0 when hiding, using
         * ObjectAnimator's default duration. The delay postpones the start; showSizeIndicator uses
         * 0 for fade-in and 1000 ms for fade-out.
         */
        fun createFadeAnimator(
            target: View,
            show: Boolean,
            startDelay: Long
        ): ObjectAnimator {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofFloat(
                    View.ALPHA,
                    if (show) 0.0f else 1.0f,
                    if (show) 1.0f else 0.0f
                )
            )
            animator.startDelay = startDelay
            if (!show) {
                // Only fade-out animators get this listener.
                animator.addListener(EmptyAnimatorListener())
            }
            return animator
        }

        /**
         * Runs the task at once if the view has been laid out, so measured sizes are valid.
         * Otherwise it registers a global layout listener that carries the task until layout
         * happens.
         */
        fun runWhenLaidOut(actionView: View, task: Callable<Unit>) {
            if (actionView.isLaidOut) {
                try {
                    // Any exception thrown by the task is caught and dropped, so a failed reset
                    // never reaches the caller.
                    task.call()
                } catch (ignored: Exception) {
                }
            } else {
                actionView.viewTreeObserver.addOnGlobalLayoutListener(
                    LayoutReadyListener(
                        actionView,
                        task
                    )
                )
            }
        }
    }
}
