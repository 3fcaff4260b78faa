/*
 * Carries one deferred UI update as a Runnable, selected by which constructor built it. Kind 0
 * sends a value to a DownloadProgressDialogFragment, but only when the stored state is 2. Kind 1
 * asks a LauncherHomeTemplateFragment's category adapter to redraw two rows. Both kinds share the
 * same fields.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import app.launcher.LauncherHomeTemplateFragment

// kind 0 forwards a value to the download dialog, kind 1 refreshes two category items
class UiUpdateRunnable : Runnable {
    private val kind: Int
    private val target: Any
    private val position: Int
    private val progress: Int

    constructor(state: Int, fragment: DownloadProgressDialogFragment, progress: Int) {
        kind = 0
        // The state is kept in the position field, which run compares with 2.
        position = state
        target = fragment
        this.progress = progress
    }

    constructor(fragment: LauncherHomeTemplateFragment, position: Int, progress: Int) {
        kind = 1
        target = fragment
        this.position = position
        this.progress = progress
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Any state other than 2 makes this runnable do nothing.
                if (position == 2) {
                    val dialog = target as DownloadProgressDialogFragment
                    dialog.setProgress(progress)
                }
            }
            else -> {
                val fragment = target as LauncherHomeTemplateFragment
                fragment.categoryAdapter.notifyItemChanged(position)
                // For kind 1 the progress field holds the second row index, so both rows are
                // redrawn.
                fragment.categoryAdapter.notifyItemChanged(progress)
            }
        }
    }
}
