package app.launcher

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.binding.VideoPlayerBinding2
import app.mylibrary.MyLibraryProjectItem
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.EditBackgroundRunnable
import com.torletro.videoaddesigner.ui.ClipSelection.PreviewErrorListener
import com.torletro.videoaddesigner.ui.ClipSelection.PreviewInfoListener
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import app.log.LogHelper
import app.quaverio.MediaCompletionListener
import app.quaverio.MediaPreparedListener
import app.quaverio.TouchDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.ThreadUtils
import java.io.File

/**
 * Preview of one item of the cloud library (LauncherCloudPreviewFragment in the logs). Its source
 * is downloaded first when it is not on the device; a video then plays in the VideoView with a
 * seek handle over a strip of frames, an image shows in the icon view. The item can be saved to
 * the device or deleted from the library. A video that shows no frame in time counts as
 * unsupported.
 */
class CloudPreviewFragment : Fragment() {

    companion object {
        const val TAG = "LauncherCloudPreviewFragment"
        const val ARG_ITEM = "cloud_preview_item"

        /** How long the first frame may take before the video counts as unsupported. */
        const val RENDER_TIMEOUT_MS = 5000L

        /** The frames of the strip under the video. */
        const val FRAME_COUNT = 6

        fun newInstance(item: MyLibraryProjectItem): CloudPreviewFragment {
            val fragment = CloudPreviewFragment()
            fragment.arguments = Bundle().apply { putParcelable(ARG_ITEM, item) }
            return fragment
        }

        /** Whether [file] already lies in the device's shared Pictures or Movies folder. */
        @JvmStatic
        fun isMediaFile(fragment: CloudPreviewFragment, file: File): Boolean {
            val dir = Environment.getExternalStoragePublicDirectory(
                if (fragment.item.isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
            )
            return file.absolutePath.startsWith(dir.absolutePath)
        }

        @JvmStatic
        fun isFileMissing(fragment: CloudPreviewFragment, file: File): Boolean = !file.exists() || file.length() == 0L

        /** The item's source on the device, downloaded from the library first when it is missing. */
        @JvmStatic
        suspend fun fetchPreviewData(fragment: CloudPreviewFragment): File? {
            val local = fragment.findLocalFile()
            if (local != null) return local
            fragment.libraryViewModel.fetchSource(fragment.item)
            return fragment.findLocalFile()
        }

        /** Shows the downloaded source at [path]. */
        @JvmStatic
        suspend fun handlePath(host: CloudPreviewFragment, path: String) {
            withContext(Dispatchers.Main) {
                if (host.isAdded) host.showMedia(File(path))
            }
        }
    }

    lateinit var binding: VideoPlayerBinding2
    lateinit var item: MyLibraryProjectItem

    val libraryViewModel: MyLibraryViewModel by activityViewModels()

    /** The player of the shown video, once prepared. */
    var mediaPlayer: MediaPlayer? = null

    val handler = Handler(Looper.getMainLooper())

    /** Hides the play controls a while after they were shown. */
    val hideControlsRunnable = Runnable {
        if (this::binding.isInitialized) binding.layoutOverlays.visibility = View.GONE
    }

    /** A first frame was drawn. */
    var rendered = false

    /** The player failed. */
    var errored = false

    /** The frame strip is laid out and filled. */
    @JvmField var initialized = false

    @JvmField val frames = arrayOfNulls<Bitmap>(FRAME_COUNT)
    @JvmField val retriever = MediaMetadataRetriever()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(ARG_ITEM, MyLibraryProjectItem::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable(ARG_ITEM)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VideoPlayerBinding2.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.label.text = item.getBaseName()
        binding.imageLayer.setOnClickListener(ControlClickListener(this, 0))
        binding.row1.setOnClickListener(ControlClickListener(this, 1))
        binding.row2.setOnClickListener(ControlClickListener(this, 3))
        binding.row3.setOnClickListener(ControlClickListener(this, 4))
        binding.bar3.setOnTouchListener(TouchDispatcher(this, 13))
        viewLifecycleOwner.lifecycleScope.launch { CollectItemFlowAction(this@CloudPreviewFragment).execute() }
    }

    override fun onPause() {
        super.onPause()
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            updatePlayButton(false)
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        binding.videoView.stopPlayback()
        mediaPlayer = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        retriever.release()
        super.onDestroy()
    }

    /** The item's source when it is on the device. */
    fun findLocalFile(): File? {
        val file = File(item.sourcePath)
        return if (item.sourcePath.isNotEmpty() && !isFileMissing(this, file)) file else null
    }

    /** Fetches the source when needed and shows it; a new download of the item shows it again. */
    fun loadItem() {
        updateProgress(0)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val file = fetchPreviewData(this@CloudPreviewFragment) ?: return@launch
            SceneUpdateTask(this@CloudPreviewFragment, file.absolutePath).invoke()
        }
    }

    fun showMedia(file: File) {
        updateProgress(100)
        if (item.isImage) {
            binding.videoView.visibility = View.GONE
            binding.relativeContainer.visibility = View.GONE
            binding.icon.visibility = View.VISIBLE
            Glide.with(this).load(file).into(binding.icon)
            return
        }
        rendered = false
        errored = false
        binding.icon.visibility = View.GONE
        binding.videoView.visibility = View.VISIBLE
        binding.videoView.setOnPreparedListener(MediaPreparedListener(this, 6))
        binding.videoView.setOnCompletionListener(MediaCompletionListener(this, 5))
        binding.videoView.setOnInfoListener(PreviewInfoListener(2, this))
        binding.videoView.setOnErrorListener(PreviewErrorListener(1, this))
        binding.videoView.setVideoPath(file.absolutePath)
        retriever.setDataSource(file.absolutePath)
        handler.postDelayed(PreviewTaskRunnable(this, 0), RENDER_TIMEOUT_MS)
    }

    /** The video is prepared and the strip has its size: the frames are read off the main thread. */
    fun setupPlayer() {
        initialized = true
        loadPreview()
    }

    fun loadPreview() {
        val stepMs = binding.videoView.duration.toLong() / FRAME_COUNT
        ThreadUtils.EXECUTOR.execute(EditBackgroundRunnable(this, stepMs, binding.trimThumbnailView, 1))
    }

    fun onRenderingStarted() {
        rendered = true
        binding.messageText.visibility = View.GONE
    }

    fun onUnsupported() {
        errored = true
        showUnsupported()
    }

    /** The video cannot be played here: the player goes and the message says why. */
    fun showUnsupported() {
        LogHelper.error(TAG, "[CloudPreview] unsupported | item = " + item.resourceUuid)
        binding.videoView.stopPlayback()
        binding.videoView.visibility = View.GONE
        binding.relativeContainer.visibility = View.GONE
        binding.lblResult.visibility = View.VISIBLE
        binding.lblResult.setText(R.string.cloud_preview_unsupported)
    }

    fun updatePlayButton(playing: Boolean) {
        binding.imageLayer.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
        binding.layoutOverlays.visibility = View.VISIBLE
        handler.removeCallbacks(hideControlsRunnable)
        if (playing) handler.postDelayed(hideControlsRunnable, 3000L)
    }

    /** The download's progress in percent; the bar hides once it is done. */
    fun updateProgress(percent: Int) {
        binding.progressBar.progress = percent
        binding.progressBar.visibility = if (percent in 0 until 100) View.VISIBLE else View.GONE
    }
}
