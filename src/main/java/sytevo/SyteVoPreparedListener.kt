package sytevo

import android.media.MediaPlayer
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import sytevo.data.ResultItem

/**
 * A page's video is ready: it plays, its marker follows the playback, and the frame strip is
 * filled. A holder that was rebound since ([requestId] or [path] no longer match) is left alone.
 */
class SyteVoPreparedListener(
    private val holder: SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder,
    private val path: String,
    private val requestId: Int,
    private val item: ResultItem,
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        if (!holder.matchesRequest(requestId, path)) return
        holder.mediaPlayer = mediaPlayer
        holder.videoView.start()
        holder.setPlayIcon(true)
        holder.handler.removeCallbacks(holder.progressUpdater)
        holder.handler.post(holder.progressUpdater)
        holder.loadThumbnails(requestId, item.thumbnailPath, path)
    }
}
