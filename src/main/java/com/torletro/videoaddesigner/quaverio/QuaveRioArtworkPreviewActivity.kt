/*
 * Shows a video preview for a numeric id taken from the launch extras, or closes at once when the
 * id is missing or not a number. onCreate starts an IO coroutine with PreviewCollectionLauncher,
 * and loadVideo takes a video path. loadVideo sets up the player, starts playback and sizes the
 * container to the video's width-to-height ratio. The duration strip loads once, after the footer
 * has a width. progressUpdater reposts itself every 100 ms until onDestroy removes it, and
 * onDestroy also releases the metadata retriever.
 */
package com.torletro.videoaddesigner.quaverio

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.background.QuaveRioHelper
import app.binding.VideoItemBinding
import coroutines.CoroutineLauncher
import app.data.SessionApplyResult
import app.quaverio.DurationStripLoader
import app.quaverio.GlobalLayoutListener
import app.quaverio.ImagePreviewClickListener
import app.quaverio.MediaCompletionListener
import app.quaverio.MediaErrorHandler
import app.quaverio.MediaPreparedListener
import app.quaverio.PreviewCollectionLauncher
import app.quaverio.RecentVideoSaveJob
import app.quaverio.TouchDispatcher
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioNotificationPrefs
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

class QuaveRioArtworkPreviewActivity : LoginCheckActivity() {

    lateinit var binding: VideoItemBinding
    var mediaPlayer: MediaPlayer? = null
    var videoPath: String? = null
    val handler = Handler(Looper.getMainLooper())
    val metadataRetriever = MediaMetadataRetriever()
    var aspectRatio = 1f
    @JvmField
    val styleToolDialog = StyleProgressDialog()
    var layoutDone = false

    val touchListener = TouchDispatcher(this, 0)
    var selectedId = 0
    @JvmField
    var dataHolder: SessionApplyResult? = null
    @JvmField
    var outputPath: String? = null
    val thumbnails: Array<Bitmap?> = arrayOfNulls(6)

    // Moves the playback position marker along the header every 100 ms.
    val progressUpdater = object : Runnable {
        override fun run() {
            val duration = binding.videoView.duration
            // The marker moves over the header width minus the divider's width, scaled by the
            // fraction of the video played. With a 1000 px header, a 20 px divider and 3000 of
            // 10000 ms played, x = 980 × 0.3 = 294. The cap keeps the marker from moving past 980.
            val y = ((binding.header.width.toFloat() - binding.divider.width - 0f) * (binding.videoView.currentPosition.toFloat() / duration)).coerceAtMost(binding.header.width.toFloat() - binding.divider.width)
            binding.divider.x = y
            // Reposting here keeps the loop running until onDestroy removes the callback.
            handler.postDelayed(this, 100L)
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        styleToolDialog.setToolType(StyleProgressDialog.StyleToolType.QuaveRioPreview)
        // The cover image stays disabled until loadVideo enables it, so its click listener cannot
        // fire before a video path exists.
        binding.coverImage.isEnabled = false
        binding.thumbnail.setOnClickListener(ImagePreviewClickListener(this, 0))
        binding.playIcon.setOnClickListener(ImagePreviewClickListener(this, 1))
        binding.titleText.setOnClickListener(ImagePreviewClickListener(this, 2))
        binding.nameText.setOnClickListener(ImagePreviewClickListener(this, 3))
        binding.subtitleText.setOnClickListener(ImagePreviewClickListener(this, 4))
        binding.durationText.setOnClickListener(ImagePreviewClickListener(this, 5))
        binding.divider.setOnTouchListener(touchListener)
        binding.coverImage.setOnClickListener(ImagePreviewClickListener(this, 6))
        binding.footer.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))

        intent.extras?.let { bundle ->
            val idStr = bundle.getString("id", "")
            // A missing or non-numeric id gives null here, and the activity then finishes.
            val id = idStr.toIntOrNull()
            val func = bundle.getString("func", "")
            if (id != null) {
                selectedId = id
                // Marks the id only when the launch came from an aiQuaveRio push and it isn't
                // already recorded, so repeat launches write nothing.
                if (func == "aiQuaveRio" && !QuaveRioNotificationPrefs.isPushed(selectedId)) {
                    QuaveRioNotificationPrefs.markPushed(selectedId)
                }
                // Adding exceptionHandler to the IO context sends a failure in this coroutine to
                // the logger instead of letting it go uncaught.
                CoroutineLauncher.launch(lifecycleScope, exceptionHandler + Dispatchers.IO) { PreviewCollectionLauncher(this@QuaveRioArtworkPreviewActivity).run(this) }
            } else {
                finish()
            }
        }
    }

    /**
     * A null path does nothing. Otherwise any progress dialog still showing is dismissed before
     * the player is set up.
     */
    fun loadVideo(path: String?, owner: QuaveRioArtworkPreviewActivity) {
        if (path != null) {
            if (owner.styleToolDialog.isAdded) owner.styleToolDialog.dismissAllowingStateLoss()
            owner.videoPath = path
            // The data source must be set before the extractMetadata calls below can return
            // values.
            owner.metadataRetriever.setDataSource(path)
            CoroutineLauncher.launch(owner.lifecycleScope, Dispatchers.IO) { RecentVideoSaveJob(path, owner).run(this) }
            owner.binding.coverImage.isEnabled = true

            owner.binding.videoView.setOnPreparedListener(MediaPreparedListener(owner, 0))
            owner.binding.videoView.setOnCompletionListener(MediaCompletionListener(owner, 0))
            owner.binding.videoView.setOnErrorListener(MediaErrorHandler(0))

            val uri = Uri.parse(path)
            owner.binding.videoView.setVideoURI(uri)
            owner.binding.videoView.requestFocus()

            owner.binding.videoView.start()

            // A missing value becomes 0. A 1920 × 1080 video gives a ratio of 1.7777778, and a
            // height of 0 falls back to a square 1f.
            val w = owner.metadataRetriever.extractMetadata(18)?.toInt() ?: 0
            val h = owner.metadataRetriever.extractMetadata(19)?.toInt() ?: 0
            owner.aspectRatio = if (h != 0) w.toFloat() / h else 1f

            val params = owner.binding.container.layoutParams as ConstraintLayout.LayoutParams
            // The ratio is passed to ConstraintLayout as a string such as "1.7777778", which sizes
            // the container to the video's shape.
            params.dimensionRatio = owner.aspectRatio.toString()
            owner.binding.container.layoutParams = params

            // This does nothing if the footer has not been measured yet.
            owner.startWhenLaidOut()
        }
    }

    fun startWhenLaidOut() {
        // A width of 0 means the footer is not laid out yet. layoutDone makes sure the strip
        // loader is launched at most once.
        if (!layoutDone && binding.footer.width != 0) {
            layoutDone = true
            CoroutineLauncher.launch(lifecycleScope, Dispatchers.IO) { DurationStripLoader(this@QuaveRioArtworkPreviewActivity).run() }
        }
    }

    fun updatePlayButton(isPlaying: Boolean) {
        binding.playIcon.setImageResource(if (isPlaying) R.drawable.ic_img2vid_pause else R.drawable.ic_img2vid_play)
    }

    /**
     * Reloads and restarts the last loaded video when the activity returns. It does nothing before
     * loadVideo has stored a path.
     */
    override fun onResume() {
        super.onResume()
        videoPath?.let {
            binding.videoView.setVideoPath(it)
            binding.videoView.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback ends the self-reposting loop so it stops touching the binding. The
        // retriever is released after that and cannot be used again.
        handler.removeCallbacks(progressUpdater)
        metadataRetriever.release()
    }

    /**
     * Does nothing when no video path has been stored.
     */
    fun shareVideoFile() {
        val file = videoPath?.let { File(it) }
        file?.let {
            QuaveRioHelper.exportVideo(it)
            App.setViewTextAnchored(binding.root, binding.card, R.string.share_image_to_video)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    class ExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * The exception is only logged and printed, not rethrown, so a failed coroutine is logged
         * rather than crashing the app.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogHelper.info("QuaveRioArtworkPreviewActivity", "exceptionHandler: $exception")
            exception.printStackTrace()
        }
    }

    /**
     * Property initializers run when the activity is constructed, so this handler already exists
     * by the time onCreate uses it, even though it is declared later.
     */
    val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler.Key)
}
