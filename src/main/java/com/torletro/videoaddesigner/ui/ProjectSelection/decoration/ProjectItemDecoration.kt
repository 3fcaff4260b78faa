package com.torletro.videoaddesigner.ui.ProjectSelection.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a template grid page: each card gets 12 px on every side, inside the page's own
 * 24 px padding.
 */
class ProjectItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(12, 12, 12, 12)
    }
}
