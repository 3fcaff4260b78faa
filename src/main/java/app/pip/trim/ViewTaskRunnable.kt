/*
 * Runnable that carries one small job, chosen by kind. The jobs place thumbnail bitmaps into
 * strips, smooth-scroll a list, snap the scene list, extract video thumbnails for a preview
 * holder, or show AI image timing text. What target, index and payload mean depends on the kind,
 * and each branch casts them to the types it needs. Kinds without a branch do nothing.
 */
package app.pip.trim

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import aiprompt.AiImageResultDataSource
import app.log.LogHelper
import app.garnobex.StyleUpdateRunnable
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import kotlin.math.max

/** Small posted task; kind selects the action, target, index and payload are its inputs. */
class ViewTaskRunnable(
    private val target: Any,
    private val index: Int,
    private val payload: Any?,
    private val kind: Int
) : Runnable {
    // Thumbnail strip task: the video path is kept as the target.
    constructor(
        index: Int,
        previewViewHolder: PreviewViewHolder,
        thumbnailPath: String
    ) : this(thumbnailPath, index, previewViewHolder, 7)

    override fun run() {
        when (kind) {
            0 -> {
                val pip = target as PiPTrimMoveFragment
                // Index is the child position in the strip. A null payload clears that child's
                // image.
                val layout = pip.binding!!.extrasLayout
                (layout.getChildAt(index) as ImageView).setImageBitmap(payload as Bitmap?)
            }
            1 -> {
                val trimFragment = target as TrimAndCropFragment
                // A thumbnail posted just before the screen closed finds no strip, and is dropped.
                val layout = trimFragment.binding?.trimThumbnailView ?: return
                (layout.getChildAt(index) as ImageView).setImageBitmap(payload as Bitmap?)
            }
            2 -> {
                val stsf = target as StyleToolSubFragment
                val lm = payload as LinearLayoutManager
                val smoothScroller = SmoothScroller(stsf.context)
                // A negative index is clamped to position 0.
                smoothScroller.setTargetPosition(max(0, index))
                lm.startSmoothScroll(smoothScroller)
            }
            5 -> {
                val idx = index
                val vadeactivity = target as VADEditActivity
                // findViewByPosition returns null for an item that is not currently laid out, and
                // then no snapping happens.
                val targetView = vadeactivity.binding.scenes.layoutManager!!.findViewByPosition(idx)
                if (targetView != null) {
                    val out = (payload as androidx.recyclerview.widget.SnapHelper).calculateDistanceToFinalSnap(
                        vadeactivity.binding.scenes.layoutManager!!, targetView)
                    val dx = out!![0]
                    val dy = out[1]
                    // The list scrolls only when the snap distance is nonzero, so an item already
                    // in place triggers no scroll.
                    if (dx != 0 || dy != 0) {
                        vadeactivity.binding.scenes.smoothScrollBy(dx, dy)
                    }
                }
            }
            6 -> {
                val layout = target as LinearLayout
                val view = layout.getChildAt(index)
                // A missing child, or one that is not an ImageView, is skipped, since the is check
                // fails for both.
                if (view is ImageView)
                    payload.let { view?.setImageBitmap(it as Bitmap?) }
            }

            7-> {

                val TAG="SyteVoViewerActivity"
                val videoPath = target as String
                val index = index
                val viewHolder = payload as PreviewViewHolder

                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoPath)
                    val durationMs = try {
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                    } catch (ignored: Exception) { 0L }
                    // The video is cut into six equal segments, and a frame is taken at the start
                    // of each. Example: 12,000 ms gives 2,000 ms segments and frames at 0,
                    // 2,000,000, up to 10,000,000 us. An unknown duration gives 0, so all six
                    // frames come from time 0.
                    val segmentMs = if (durationMs > 0) durationMs / 6 else 0L
                    for (i in 0 until 6) {
                        // stop once the holder shows another item
                        if (!viewHolder.matchesRequest(index, videoPath)) return
                        val timeUs = i * segmentMs * 1000L
                        var rawFrame: Bitmap? = null
                        try {
                            // OPTION_CLOSEST picks the frame nearest the given time. A failed or
                            // null frame leaves that slot unchanged.
                            rawFrame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
                        } catch (ignored: Exception) {
                            // ignore individual frame failures
                        }

                        if (rawFrame != null) {
                            val bmp = rawFrame;
                            // The frame is stored in the holder, and its display is posted to the
                            // strip view, so the view update runs on the UI thread.
                            viewHolder.frames[i] = bmp
                            viewHolder.frameStrip.post(StyleUpdateRunnable(viewHolder, videoPath, index, i, bmp))
                        }
                    }
                } catch (e: Exception) {
                    LogHelper.errorWithThrowable(TAG, "[SyteVo] buildThumbnailStrip | frame extraction failed: ${e.message}",e)
                } finally {
                    // Release runs even after a failure, and any exception it throws is swallowed.
                    try {
                        retriever.release()
                    } catch (ignored: Exception) {
                    }
                }
            }
            8 -> {
                val logData = target as AiImageResultDataSource.LogData
                val message = logData.message
                // Example: a time of 3200 with index 5 shows Server 3.2 sec and Download and
                // cutout 1.8 sec, since the rest of the index is counted as download and cutout.
                val serverTime = logData.time / 1000.0f
                val threadCnt = Runtime.getRuntime().availableProcessors()
                val diff = index - serverTime
                val text = String.format(
                    "%s(CPU cores: %d)\nServer: %.1f sec\nDownload and cutout: %.1f sec",
                    message, threadCnt, serverTime, diff
                )
                val fragment = payload as AIImageFragment
                val binding = fragment.binding
                binding.caption.text = text
                binding.nextIcon.visibility = View.VISIBLE
                fragment.countJob?.cancel(null)
            }
        }
    }
}
