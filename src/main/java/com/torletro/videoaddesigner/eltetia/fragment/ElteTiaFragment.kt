package com.torletro.videoaddesigner.eltetia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

/**
 * The magic designer's tab of the home page ("ai_magic_designer"): a card that opens the designer
 * (ElteTiaActivity) and the progress of the design being made, which the home page passes on
 * (LauncherHomeFragment.updateTelreNorProgress).
 */
class ElteTiaFragment : ViewDestroyingFragment() {

    private var startCard: View? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_eltetia_home, container, false)
        startCard = view.findViewById(R.id.eltetia_home_start)
        progressBar = view.findViewById(R.id.eltetia_home_progress)
        startCard?.setOnClickListener { startActivity(Intent(requireContext(), ElteTiaActivity::class.java)) }
        return view
    }

    override fun releaseResources() {
        startCard = null
        progressBar = null
    }

    /** Shows the running design's progress (0 to 1); none is shown at 0 or once done. */
    fun setProgress(progress: Float) {
        val bar = progressBar ?: return
        bar.visibility = if (progress > 0f && progress < 1f) View.VISIBLE else View.GONE
        bar.progress = (progress * 100).toInt()
    }

    /** A touch on the card ended: the card drops its pressed look. */
    fun onTouchReleased() {
        startCard?.isPressed = false
    }
}
