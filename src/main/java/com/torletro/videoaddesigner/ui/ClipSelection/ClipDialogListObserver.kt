package com.torletro.videoaddesigner.ui.ClipSelection

import android.view.View
import androidx.lifecycle.Observer
import app.background.FontInfoItem
import com.torletro.videoaddesigner.R

/**
 * Observes one Pixabay result list of the clip dialog, the counterpart of ClipListObserver. Action
 * 0 feeds the first tab's adapter (otherClipAdapter), any other action the second tab's
 * (clipAdapter). A null value is a network failure; an empty page shows the no-result message.
 */
class ClipDialogListObserver(
    val dialog: ClipSelectionDialog,
    val action: Int
) : Observer<ArrayList<FontInfoItem>?> {
    override fun onChanged(value: ArrayList<FontInfoItem>?) {
        if (value == null) {
            dialog.showTitle(R.string.app_error_network_message)
            return
        }
        dialog.binding?.apply {
            recyclerView.visibility = View.VISIBLE
            title.visibility = View.GONE
            progress.visibility = View.INVISIBLE
        }
        val adapter = if (action == 0) dialog.otherClipAdapter else dialog.clipAdapter
        adapter?.setItems(value)
        if (value.isEmpty()) {
            dialog.showTitle(R.string.app_error_filter_no_result)
        }
    }
}
