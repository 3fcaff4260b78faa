/*
 * Shows a bottom sheet where the user picks a scene duration between minSeconds and maxSeconds
 * with a seek bar. The default and current durations arrive in microseconds in the arguments
 * bundle under the two companion keys, are rounded to whole seconds for display, and the seek bar
 * is offset so that progress 0 means minSeconds. Touch, click and seek events go to separate
 * listener classes that receive this fragment and an index, and results go to the Listener, which
 * is taken from the host context on attach unless it was assigned before. binding is set in
 * onCreateView and is assumed non-null by onViewCreated and animateInfoCallouts.
 */
package com.torletro.videoaddesigner.toolfragment.sceneduration

import listeners.SceneDurationClickListener
import listeners.SceneDurationSeekListener
import listeners.SceneDurationTouchListener
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import app.telrenor.ToolTouchListener
import app.binding.CalloutControlsBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.round

/**
 * A fragment to manage duration of a scene.
 */
internal class SceneDurationFragment : BottomSheetDialogFragment(), ToolSubFragment {
    companion object Companion {
        const val KEY_DEFAULT_DURATION_US = "defaultDurationUs"
        const val KEY_CURRENT_DURATION_US = "currentDurationUs"
    }

    interface Listener {
        /**
         * On finish changing scene duration.
         * @param defaultDurationUs The default duration in microseconds.
         * @param newDurationUs The duration in microseconds to change to.
         */
        fun onSceneDurationFragmentApply(defaultDurationUs: Long, newDurationUs: Long)
        /**
         * Cancel changing scene duration.
         */
        fun onSceneDurationFragmentCancel()
    }

    /**
     * Bounds in whole seconds of the selectable range; the seek bar spans 0 to max minus min, here
     * 0 to 12.
     */
    val minSeconds = 3
    val maxSeconds = 15

    /**
     * Either assigned by the caller before attach or filled from the host context in onAttach.
     */
    var listener: Listener? = null
    var binding: CalloutControlsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An explicitly assigned listener wins; only when none is set must the context implement
        // Listener, and a failed cast is rethrown with a readable message.
        if (listener == null) {
            try {
                listener = context as Listener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement SceneDurationFragment.Listener")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.A1_Transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CalloutControlsBinding.inflate(inflater)
        // Removes the default dimming behind the sheet so the content underneath stays fully
        // visible.
        this.dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getLong yields 0 for a missing key, so this block runs whenever an arguments bundle
        // exists, even if a key is absent.
        arguments?.getLong(KEY_DEFAULT_DURATION_US)?.let { defaultDurationUs ->
            arguments?.getLong(KEY_CURRENT_DURATION_US)?.let { currentDurationUs ->
                val defaultDurationSeconds = round(defaultDurationUs.toFloat() / 1000000f) // to seconds
                // Example: 7,600,000 µs becomes 7.6 and rounds to 8.0; the Float is turned into
                // text as is, so the label reads "8.0".
                val currentDurationSeconds = round(currentDurationUs.toFloat() / 1000000f) // to seconds
                binding!!.subtitleText.text = defaultDurationSeconds.toString()
                binding!!.descriptionText.text = currentDurationSeconds.toString()
                binding!!.seekBar.max = maxSeconds - minSeconds
                // Offsets by minSeconds, so 8 seconds gives progress 5 out of a maximum of 12.
                binding!!.seekBar.progress = (currentDurationSeconds - minSeconds).toInt()
                binding!!.thumbIconView.isEnabled = false
                // The title string receives minSeconds and maxSeconds as its format arguments.
                binding!!.titleText.text = String.format(resources.getString(R.string.scene_duration_title), minSeconds, maxSeconds)
            }
        }

        // Each listener class gets this fragment plus an index, so one class serves several views:
        // the root and the divider share the touch class with indices 0 and 1, and the three
        // clickable views share the click class with indices 0 to 2.
        binding!!.root.setOnTouchListener(SceneDurationTouchListener(this, 0))
        binding!!.contentLayout.setOnTouchListener(ToolTouchListener(4))
        binding!!.thumbIconView.setOnClickListener(SceneDurationClickListener(this, 0))
        binding!!.iconView.setOnClickListener(SceneDurationClickListener(this, 1))
        binding!!.actionButton.setOnClickListener(SceneDurationClickListener(this, 2))
        binding!!.divider.setOnTouchListener(SceneDurationTouchListener(this, 1))
        binding!!.seekBar.setOnSeekBarChangeListener(SceneDurationSeekListener(this))
    }

    override fun onBackPressed() = true

    fun animateInfoCallouts(show: Boolean) {
        // Alpha goes from 1 to 1, so the card stays opaque and only its scale changes.
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1F, 1F)
        // Showing scales both axes from 0 to 1 and hiding scales them from 1 to 0; the overshoot
        // interpolator is used only when showing, so the card briefly grows past full size.
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, if (show) 0F else 1F, if (show) 1F else 0F)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, if (show) 0F else 1F, if (show) 1F else 0F)
        ObjectAnimator.ofPropertyValuesHolder(binding!!.calloutsCardView, scaleXHolder, scaleYHolder, alphaHolder).apply {
            if (show) {
                interpolator = OvershootInterpolator()
            }
            start()
        }
    }
}
