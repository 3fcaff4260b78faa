/*
 * Lets the user pick between two durations and between standard and non-standard, holding each
 * choice as a boolean. onCreateView takes the starting values from the fragment arguments before
 * the view exists. onViewCreated then wires the cards and icons to numbered click handlers and
 * paints both pairs. The two update methods recolour a pair from its flag, so they need calling
 * again whenever a flag changes. animateInfoCallouts pops the info callout card in or shrinks it
 * away.
 */
package com.torletro.videoaddesigner.quaverio.fragment

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import app.binding.DividerItemBinding
import handlers.SettingClickListener
import app.quaverio.SettingListener
import app.quaverio.TouchDispatcher
import com.torletro.videoaddesigner.ui.widget.CalloutsCardView
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

class QuaveRioSettingFragment : ViewDestroyingFragment() {

    lateinit var binding: DividerItemBinding
    /**
     * True selects the 5s card, false selects the other duration card.
     */
    var duration5s = true
    /**
     * True selects the standard card, false selects the non-standard card.
     */
    var standard = true
    var animationHelper: SettingListener? = null

    /**
     * Carries both flags plus an optional prompt when the user applies.
     */
    interface QuaveRioSettingListener {
        fun onApplyButtonClicked(isDuration5s: Boolean, isStandard: Boolean, prompt: String?)
    }

    /**
     * The selected card gets the first background colour and the first text colour, and the
     * unselected card gets the other pair. For example, with duration5s false, otherDurationCard
     * takes the colour that duration5sCard would have had.
     */
    fun updateDurationColors() {
        binding.includedRow.duration5sCard.setCardBackgroundColor(if (duration5s) resources.getColor(2131034118) else resources.getColor(2131035077))
        binding.includedRow.otherDurationCard.setCardBackgroundColor(if (duration5s) resources.getColor(2131035077) else resources.getColor(2131034118))
        binding.includedRow.duration5sText.setTextColor(if (duration5s) resources.getColor(2131034312) else resources.getColor(2131034313))
        binding.includedRow.otherDurationText.setTextColor(if (duration5s) resources.getColor(2131034313) else resources.getColor(2131034312))
    }

    /**
     * Uses the same colour swap as updateDurationColors, driven by standard.
     */
    fun updateStandardColors() {
        binding.includedRow.standardCard.setCardBackgroundColor(if (standard) resources.getColor(2131034118) else resources.getColor(2131035077))
        binding.includedRow.nonStandardCard.setCardBackgroundColor(if (standard) resources.getColor(2131035077) else resources.getColor(2131034118))
        binding.includedRow.standardText.setTextColor(if (standard) resources.getColor(2131034312) else resources.getColor(2131034313))
        binding.includedRow.nonStandardText.setTextColor(if (standard) resources.getColor(2131034313) else resources.getColor(2131034312))
    }

    /**
     * Showing scales the card from 0 to 1 with an overshoot, so it briefly grows past full size.
     * Hiding scales it from 1 to 0 with the default interpolator. Alpha is held at 1, so only the
     * scale changes, and the hidden state is scale 0 rather than a visibility change.
     */
    fun animateInfoCallouts(isShowing: Boolean) {
        val calloutLayout: CalloutsCardView = binding.includedRow.infoCallouts
        val startScale = if (isShowing) 0f else 1f
        val endScale = if (isShowing) 1f else 0f
        ObjectAnimator.ofPropertyValuesHolder(
            calloutLayout,
            PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f)
        ).apply {
            if (isShowing) interpolator = OvershootInterpolator()
        }.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DividerItemBinding.inflate(inflater, container)
        // With no arguments, or a missing key, both flags keep their default of true.
        arguments?.let {
            duration5s = it.getBoolean("isDuration5s", true)
            standard = it.getBoolean("isStandard", true)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            leadingIcon.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 0))
            trailingIcon.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 1))
            includedRow.infoButton.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 2))
            includedRow.touchArea.setOnTouchListener(TouchDispatcher(this@QuaveRioSettingFragment, 3))

            includedRow.duration5sCard.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 3))
            includedRow.otherDurationCard.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 4))
            includedRow.standardCard.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 5))
            includedRow.nonStandardCard.setOnClickListener(SettingClickListener(this@QuaveRioSettingFragment, 6))
        }

        // Paints the cards from the flags read in onCreateView.
        updateDurationColors()
        updateStandardColors()
    }

    override fun releaseResources() {
    }
}
