/*
 * Shows a full-screen dialog that loops a bundled raw video inside a card shaped to that video's
 * aspect ratio. The view is inflated in onCreateView, then onViewCreated sizes the card, starts
 * playback and wires the input handlers. onStart stretches the dialog window to fill the parent.
 * Clicks on the cover, play image and title go to IntroClickListener instances given this fragment
 * with indices 0, 1 and 2, and dialog keys go to an IntroKeyListener.
 */
package com.torletro.videoaddesigner.quaverio.fragment

import android.app.Dialog
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.binding.VideoCardBinding2
import app.dialogs.IntroClickListener
import app.dialogs.IntroKeyListener
import app.dialogs.LoopingPreparedListener
import app.quaverio.IntroListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

class QuaveRioIntroFragment: DialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: VideoCardBinding2
    @JvmField var listener: IntroListener? = null

    interface QuaveRioIntroFragmentListener {
        fun onBackPressed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.white)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoCardBinding2.inflate(inflater, container)
        return binding.rootLayout
    }


    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds an android.resource URI from the package name and raw resource id; the same URI
        // feeds both the metadata read and playback.
        val uri = Uri.parse("android.resource://" + App.instance.applicationContext.packageName + "/" + R.raw.slot3)

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(requireContext(), uri)
        val width =
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()) ?: 0
        val height =
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt())
                ?: 0
        // Missing metadata gives 0, and a zero height keeps the ratio at 1.0 to avoid dividing by
        // zero; for example, 1920 by 1080 gives about 1.78.
        var ratio = 1.0f

        if (height != 0) {
            ratio = width.toFloat() / height.toFloat()
        }

        // Size the card to the intro video's aspect ratio
        val params: ConstraintLayout.LayoutParams = binding.cardView.layoutParams as ConstraintLayout.LayoutParams
        // ConstraintLayout reads a plain number string as width divided by height.
        params.dimensionRatio = ratio.toString()
        binding.cardView.layoutParams = params

        // The retriever is released once both sizes are read, since the VideoView below plays the
        // URI without it.
        retriever.release()

        // The listener is attached before setVideoURI, so it is already in place when preparation
        // finishes.
        binding.videoView.setOnPreparedListener(LoopingPreparedListener())
        binding.videoView.setVideoURI(uri)
        binding.videoView.start()

        binding.coverImage.setOnClickListener (IntroClickListener(this,0))
        binding.playImage.setOnClickListener (IntroClickListener(this,1))
        binding.titleText.setOnClickListener (IntroClickListener(this,2))

        dialog?.setOnKeyListener(IntroKeyListener(this))

        dialog?.window?.attributes?.windowAnimations = R.style.AnimFlipInPopup
    }
}
