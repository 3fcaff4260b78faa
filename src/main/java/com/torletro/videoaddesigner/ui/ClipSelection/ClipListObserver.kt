/*
 * Observes clip lists and appends them to the photo or video adapter, picked by the action code: 0
 * means photos and any other code means videos. A null list is treated as a failed fetch and only
 * shows the network message. A non-null list shows the grid, hides the title and progress, and
 * appends the clips. An empty list then also shows the no-results message.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.view.View
import androidx.lifecycle.Observer
import app.background.ProjectSettingsItem
import com.torletro.videoaddesigner.R

class ClipListObserver(
    val fragment: StockClipSearchFragment,
    val action: Int
) : Observer<ArrayList<ProjectSettingsItem>?> {
    override fun onChanged(value: ArrayList<ProjectSettingsItem>?) {
        when (action) {
            PHOTO_LIST_OBS -> {
                // On null, the grid, title and progress are left as they were.
                if (value == null) {
                    fragment.showMessage(R.string.app_error_network_message)
                } else {
                    fragment.binding.apply {
                        recyclerView.visibility = View.VISIBLE
                        title.visibility = View.GONE
                        progress.visibility = View.INVISIBLE
                        fragment.photoAdapter?.appendClips(value)
                        progress.visibility = View.INVISIBLE
                        // The message comes after appending, so clips already in the grid stay
                        // visible when a later page is empty.
                        if (value.isEmpty()) {
                            fragment.showMessage(R.string.app_error_filter_no_result)
                        }
                    }
                }
            }
            else -> {
                if (value == null) {
                    fragment.showMessage(R.string.app_error_network_message)
                } else {
                    fragment.binding.apply {
                        recyclerView.visibility = View.VISIBLE
                        title.visibility = View.GONE
                        progress.visibility = View.INVISIBLE
                        // videoAdapter may be null; the safe call then skips appending, but the
                        // views are still updated.
                        fragment.videoAdapter?.appendClips(value)
                        progress.visibility = View.INVISIBLE
                        if (value.isEmpty()) {
                            fragment.showMessage(R.string.app_error_filter_no_result)
                        }
                    }
                }
            }
        }

    }

    companion object {
        private const val PHOTO_LIST_OBS = 0
    }
}
