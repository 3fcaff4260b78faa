package app.filter.ui

import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment

/**
 * Work posted to the filter page's views: action 0 (once the filter list has items) scrolls both
 * lists to the clip's filter, any other value (after a download has finished) closes the download
 * dialog.
 */
class FragmentRunnable(val fragment: FilterFragment, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> fragment.timelineUnit?.let { fragment.scrollToTimelineUnit(it) }
            else -> fragment.progressDialog.dismissAllowingStateLoss()
        }
    }
}
