package sytevo

import android.media.MediaPlayer
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity

/**
 * A page's video reached its end: the marker stops and goes back to the start with the video.
 * A holder that was rebound since is left alone.
 */
class SyteVoCompletionListener(
    private val requestId: Int,
    private val holder: SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder,
    private val path: String,
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        if (!holder.matchesRequest(requestId, path)) return
        holder.handler.removeCallbacks(holder.progressUpdater)
        holder.setPlayIcon(false)
        holder.videoView.seekTo(0)
        holder.progressMarker.x = 0f
    }
}
