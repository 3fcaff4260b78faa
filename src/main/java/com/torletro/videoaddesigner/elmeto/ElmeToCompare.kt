package com.torletro.videoaddesigner.elmeto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torletro.videoaddesigner.util.beforeAfterView.BeforeAfterComposeView

/**
 * Full-screen before/after comparison of the AI Enhance source and its result (the host
 * ElmeToActivity's files); a drag moves the split, back closes it.
 */
class ElmeToCompare : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = BeforeAfterComposeView(requireContext())
        val activity = requireActivity() as ElmeToActivity
        activity.sourceFile?.let { view.beforeImage = ElmeToActivity.loadBitmap(it.path) }
        activity.resultFile?.let { view.afterImage = ElmeToActivity.loadBitmap(it.path) }
        return view
    }

    companion object {
        const val TAG = "ElmeToCompare"
    }
}
