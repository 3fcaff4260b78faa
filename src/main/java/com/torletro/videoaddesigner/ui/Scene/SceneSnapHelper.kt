package com.torletro.videoaddesigner.ui.Scene

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal scene list to the item nearest its centre and tells the listener which view
 * it settled on (or, after a fling, which position it heads to).
 */
open class SceneSnapHelper : LinearSnapHelper() {

    interface SceneSnapHelperListener {
        fun OnSnapToView(view: View?)
        fun OnSnapToPosition(position: Int)
    }

    var listener: SceneSnapHelperListener? = null

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        val view = super.findSnapView(layoutManager)
        listener?.OnSnapToView(view)
        return view
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        if (position != RecyclerView.NO_POSITION) listener?.OnSnapToPosition(position)
        return position
    }
}
