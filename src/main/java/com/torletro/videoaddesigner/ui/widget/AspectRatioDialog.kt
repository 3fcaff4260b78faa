/*
 * Shows a bottom sheet where the user picks square, landscape or portrait for a new project and
 * then confirms. Callers set aspectRatio, autoSelect and showRatingText before the view is
 * created, because onViewCreated reads them once to choose label texts, highlight the current
 * ratio and, if asked, confirm at once. Every click goes to a TemplateOptionClickListener with an
 * action code. That listener writes aspectRatio back and calls updateSelection, so aspectRatio is
 * the state both classes share.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.NestedItemBinding

class AspectRatioDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView; calling updateSelection before then throws, because the lateinit
     * is still unset.
     */
    lateinit var binding: NestedItemBinding

    /**
     * Starts as square; the confirm action reads it when it builds the preview intent.
     */
    var aspectRatio = AspectRatio.TAR_1_1

    /**
     * When true, the dialog confirms right after setup, with no user input, using whatever ratio
     * is set.
     */
    var autoSelect = false

    var showRatingText = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = NestedItemBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showRatingText) {
            binding.also {
                it.includedRow.squareLabel.text = getString(R.string.t0_1_by_5_stars)
                it.includedRow.portraitLabel.text = getString(R.string.t0_3_by_5_stars)
                it.includedRow.landscapeLabel.text = getString(R.string.t0_5_by_5_stars)
            }
        } else {
            binding.also {
                it.includedRow.squareLabel.text = getString(R.string.t0_on_your_mind)
                it.includedRow.portraitLabel.text = getString(R.string.t0_your_genius_moments)
                it.includedRow.landscapeLabel.text = getString(R.string.t0_make_any_adventure)
            }
        }
        // Action codes: 0 dismisses, 1 to 3 pick square, landscape and portrait, and 4 confirms.
        binding.also {
            it.iconImage.setOnClickListener(TemplateOptionClickListener(this, 0))
            it.includedRow.squareButton.setOnClickListener(TemplateOptionClickListener(this, 1))
            it.includedRow.landscapeButton.setOnClickListener(TemplateOptionClickListener(this, 2))
            it.includedRow.portraitButton.setOnClickListener(TemplateOptionClickListener(this, 3))
            it.titleText.setOnClickListener(TemplateOptionClickListener(this, 4))
        }
        // Runs before the auto confirm so the highlight matches the initial ratio.
        updateSelection()
        if (autoSelect) {
            binding.titleText.callOnClick()
        }
    }



    /**
     * A button is selected only when aspectRatio equals its ratio; a ratio outside these three
     * leaves every button unselected.
     */
    fun updateSelection() {
        binding.also {
            it.includedRow.squareButton.also {
                it.isSelected = aspectRatio == AspectRatio.TAR_1_1
                it.setBackground(ratioBackground(it.isSelected))
            }
            it.includedRow.landscapeButton.also {
                it.isSelected = aspectRatio == AspectRatio.TAR_16_9
                it.setBackground(ratioBackground(it.isSelected))
            }
            it.includedRow.portraitButton.also {
                it.isSelected = aspectRatio == AspectRatio.TAR_9_16
                it.setBackground(ratioBackground(it.isSelected))
            }
        }
    }

    companion object {

        /**
         * Uses the application context, so it works whether or not the fragment is attached.
         */
        fun ratioBackground(selected: Boolean): Drawable? {
            return if (selected) App.instance.applicationContext
                .getDrawable(R.drawable.img_ai_paint_checked) else App.instance
                .applicationContext.getDrawable(R.drawable.button_4dp_rectangle_selector)
        }

    }
}
