package com.torletro.videoaddesigner.activity

/**
 * The buttons of the "music too short" question on the music screen: kind 1 applies the picked
 * music anyway, kind 0 (cancel) leaves the choice open.
 */
class MusicSelectionDialogListener(private val activity: MusicSelectionActivity, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 1) {
            activity.applySelectedMusic()
        }
    }
}
