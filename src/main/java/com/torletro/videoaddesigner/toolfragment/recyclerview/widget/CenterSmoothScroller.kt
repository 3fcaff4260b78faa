package com.torletro.videoaddesigner.toolfragment.recyclerview.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A [LinearSmoothScroller] that stops with the target item centred in the list.
 */
class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}
