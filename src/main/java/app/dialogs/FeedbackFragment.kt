/*
 * Builds a screen from three arguments, an image path, a video path and an aspect ratio. It plays
 * the video, fills the badge from the image or else the video's first sync frame, and sizes two
 * cards to the ratio. Text watchers and click listeners call back into it through the shared
 * binding and updateInputBackground. Setup ends by launching a background job kept in job, and
 * showSnackbar maps a status code to a message.
 */
package app.dialogs

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.binding.VideoCardBinding
import coroutines.CoroutineLauncher
import app.quaverio.MediaCompletionListener
import app.quaverio.NavigationClickListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.feedback.Feedback
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.google.android.material.snackbar.Snackbar
import java.io.File
import android.view.ContextThemeWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class FeedbackFragment : ViewDestroyingFragment() {

    /**
     * Set in onCreateView; onViewCreated, the watchers and showSnackbar all read it, so none of
     * them may run before the view is inflated.
     */
    lateinit var binding: VideoCardBinding
    var sourceImagePath: String? = null
    var aiVideoPath: String? = null
    /**
     * Keeps 1 (square) only when there are no arguments; otherwise the argument bundle supplies
     * it.
     */
    var aspectRatio = 1f

    /**
     * Created once per fragment and released in onDestroy, so it outlives any single view.
     */
    @JvmField val retriever = MediaMetadataRetriever()
    @JvmField val tempPaths = arrayOfNulls<String>(30)
    @JvmField val cacheDir = File(App.instance.applicationContext.externalCacheDir, "FeedbackCache")

    override fun onCreateView(
        localLayoutInflater: LayoutInflater,
        view: ViewGroup?,
        savedInstanceState: Bundle?): View
    {
        binding = VideoCardBinding.inflate(localLayoutInflater, view)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        retriever.release()
    }

    var feedbackSource: Feedback.FeedbackRequest? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val args = getArguments()
        if (args != null) {
            sourceImagePath = args.getString("sourceImagePath")
            aiVideoPath = args.getString("aiVideoPath")
            aspectRatio = args.getFloat("aspectRatio")
        }
        // Backgrounds are set once here because the watchers attached further down fire only on
        // later edits.
        val itemTwoText = binding.itemTwo.inputEditText.text.toString()
        updateInputBackground(binding.itemTwo.inputEditView, itemTwoText)
        binding.itemTwo
            .inputEditText
            .setHint(getString(R.string.IDS_CHATBOT_TEXTBOX_HINT))
        binding.itemTwo.counterText.visibility = View.GONE

        val itemOneText = binding.itemOne.inputEditText.text.toString()
        updateInputBackground(binding.itemOne.inputEditView, itemOneText)
        binding.itemOne
            .inputEditText
            .setHint(getString(R.string.IDS_CHATBOT_IDLE_TEXT_7_NO_LINK))
        binding.itemOne.counterText.visibility = View.GONE

        if (null != sourceImagePath) {
            Glide.with(this)
                .load(sourceImagePath)
                .into(binding.badgeView)
        }

        if (null != aiVideoPath) {
            binding.videoView.setVideoURI(Uri.parse(aiVideoPath))
            binding.videoView.start()
            // setDataSource must run before getFrameAtTime; the same path also feeds playback just
            // above.
            retriever.setDataSource(aiVideoPath)
            // The first frame is a fallback used only when no image path was passed, so a given
            // image always wins.
            if (null == sourceImagePath) {
                val bitmap = retriever.getFrameAtTime(
                    0,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
                binding.badgeView.setImageBitmap(bitmap)
            }
        }

        var params = binding.overlayCardView.layoutParams as ConstraintLayout.LayoutParams
        // ConstraintLayout reads a plain number as width over height, so 1.5f becomes "1.5", a 3:2
        // card.
        params.dimensionRatio = aspectRatio.toString()
        binding.overlayCardView.setLayoutParams(params)
        params = binding.cardView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = aspectRatio.toString()
        binding.cardView.setLayoutParams(params)
        binding.imageView.setOnClickListener(FeedbackClickListener(this,0))
        binding.thumbnailView.setOnClickListener(FeedbackClickListener(this,1))
        if (null != aiVideoPath) {
            // Attached only when a video was set, matching the playback guard above.
            binding.videoView.setOnCompletionListener(MediaCompletionListener(this,1))
        }
        binding.itemTwo.inputEditText.addTextChangedListener(InputTextWatcher(this))
        binding.itemOne.inputEditText.addTextChangedListener(EditTextWatcher(this))
        binding.itemTwo.clearButton.setOnClickListener(FeedbackClickListener(this,2))
        binding.frameLayout.setOnClickListener(NavigationClickListener(1))
        // Passes lifecycleScope and Dispatchers.Default to the launcher and stores the returned
        // Job in job.
        job = CoroutineLauncher.launch(
            lifecycleScope,
            Dispatchers.Default,
            null,
            FrameExtractionJob(this, null) as suspend CoroutineScope.() -> Unit,
            2
        )
    }

    override fun releaseResources() {

    }

    // Empty or over-long input gets the error background.
    fun updateInputBackground(
        layout: View,
        text: String,
    ) {
        // The limit is inclusive: 10000 characters gets the normal background, 10001 the red one.
        layout.background = if (text.isEmpty() || text.length > 10000)
            ContextCompat.getDrawable(requireContext(), R.drawable.bg_rounded_rect_red)
        else
            ContextCompat.getDrawable(requireContext(), R.drawable.bg_rounded_rect_14)
    }

    var job: Job? = null

    companion object {

        @JvmStatic
        fun showSnackbar(
            fragment: FeedbackFragment,
            status: Int
        ) {
            // 0 joins the sent and thanks strings on two lines, 1 is the network message, and any
            // other value, including negatives, falls to the generic error.
            val text = when(status) {
                0 -> "${fragment.getString(R.string.IDS_FEEDBACK_HAVEBEENSENT)}\n${fragment.getString(R.string.IDS_FEEDBACK_THANKS)}"
                1 -> fragment.getString(R.string.IDS_NETWORK_PROBLEM)
                else -> fragment.getString(R.string.IDS_SOME_ERROR_OCCURRED)
            }
            // The themed wrapper gives the bar the Snackbar style while binding.root anchors it,
            // so the binding must still be set when this runs.
            Snackbar.make(
                ContextThemeWrapper(App.instance.applicationContext, R.style.Snackbar),
                fragment.binding.root,
                text,
                Snackbar.LENGTH_SHORT
            ).show()

        }
    }

}
