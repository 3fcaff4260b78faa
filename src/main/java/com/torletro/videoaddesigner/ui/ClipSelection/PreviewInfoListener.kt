/*
 * Hides a preview's loading indicator when MediaPlayer reports that the first video frame has
 * rendered, for the fragment kind chosen by type: 0 is ClipSelectionFragment, 1 is
 * VideoPreviewFragment and any other value is CloudPreviewFragment. Each branch returns false, so
 * the event is not marked as handled.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.media.MediaPlayer
import android.view.View
import androidx.fragment.app.Fragment
import app.launcher.CloudPreviewFragment
import com.torletro.videoaddesigner.ui.widget.VideoPreviewFragment

public class PreviewInfoListener(type: Int, callback: Fragment) : MediaPlayer.OnInfoListener {
    // Selects which kind of fragment owns this listener
    val type: Int
    val owner: Fragment
    override fun onInfo(mediaPlayer: MediaPlayer, code: Int, extra: Int): Boolean {
        when (type) {
            0 -> {
                val fragment = owner as ClipSelectionFragment
                if (code == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    fragment.binding!!.progress.visibility = View.GONE
                }
                return false
            }
            1 -> {
                if (code == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    (owner as VideoPreviewFragment).binding!!.progressbar.visibility = View.GONE
                }
                return false
            }
            else -> {
                if (code == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // Instead of changing a view here, the cloud preview records rendered and then
                    // calls onRenderingStarted.
                    val fragment = owner as CloudPreviewFragment
                    fragment.rendered = true
                    fragment.onRenderingStarted()
                }
                return false
            }
        }
    }

    init {
        this.type = type
        owner = callback
    }
}
