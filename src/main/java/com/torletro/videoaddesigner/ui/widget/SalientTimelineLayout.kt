/*
 * A ConstraintLayout that inflates CalloutEditorBinding and adds its root as a full-size child.
 */
package com.torletro.videoaddesigner.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.cheetah.movie.MovieEffectClip
import app.binding.CalloutEditorBinding

class SalientTimelineLayout : ConstraintLayout {

    var binding: CalloutEditorBinding

    /**
     * Null until a caller assigns it.
     */
    var salientTimelineUnit: MovieEffectClip? = null

    constructor(context: Context) : super(context) {
        // Inflating without a parent drops the root's XML layout params, so MATCH_PARENT params
        // are set before addView.
        binding = CalloutEditorBinding.inflate(LayoutInflater.from(context))
        binding.rootLayout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(binding.rootLayout)
    }

}
