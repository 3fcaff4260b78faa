/*
 * Shows a horizontal bottom sheet of share targets, whose options depend on the current project
 * and on four flags that newInstance stores in the arguments. createAdapter builds a ShareAdapter
 * from ScenePlayer's current project and those flags, refreshItems fills the visible list from its
 * options, and setupRecycler attaches it. The three run in that order in onViewCreated and again
 * on each onResume, so every resume starts from a fresh adapter that reflects fileType,
 * isSingleScene and showAllTargets. The listener comes from the parent fragment or the host
 * context, and onDismiss always reports the exported flag.
 */
package com.torletro.videoaddesigner.shareTo

import app.telrenor.SingleTargetCallbackDispatcher
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ToolbarBinding
import app.format.ExportShareClickListener
import app.share.ShareAdapter
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ExportShareFragment : BottomSheetDialogFragment() {
    companion object ExportShareFragmentFactory {
        fun newInstance(
            isOneScene: Boolean,
            isShowYoutubeButton: Boolean,
            isShowPromeoButton: Boolean,
            isShowExportSetting: Boolean
        ): ExportShareFragment {
            // Keeping the flags in the arguments Bundle lets them survive the framework recreating
            // the fragment, which plain fields would not.
            val args = Bundle()
            args.putBoolean("isOneScene", isOneScene)
            args.putBoolean("isShowYoutubeButton", isShowYoutubeButton)
            args.putBoolean("isShowPromeoButton", isShowPromeoButton)
            args.putBoolean("isShowExportSetting", isShowExportSetting)

            val fragment = ExportShareFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: ToolbarBinding
    lateinit var shareToAdapter: ShareAdapter
    var listener: ExportShareListener? = null
    val itemSpacing = 5.5f
    /**
     * Passed as it is to onDialogDismiss on every dismissal; it stays false unless something sets
     * it before then.
     */
    var exported = false
    /**
     * When false, refreshItems leaves out the DIRECTORZONE and PROMEO_CLOUD targets.
     */
    var showAllTargets = false
    var isSingleScene: Boolean = false
    var fileType: ProducingActivity.FileType? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = parentFragment as? ExportShareListener ?: (context as? ExportShareListener)
                ?: throw ClassCastException("$context must implement ExportShareListener")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 2131820854)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ToolbarBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal is reported here, with no check on exported, unlike in the
        // export-setting sheet.
        listener?.onDialogDismiss(exported)
    }

    override fun onResume() {
        super.onResume()

        // Order matters: refreshItems and setupRecycler read the lateinit shareToAdapter, which
        // createAdapter must assign first.
        createAdapter()
        refreshItems()
        setupRecycler()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createAdapter()
        refreshItems()
        setupRecycler()

        binding.button.setOnClickListener(ExportShareClickListener(this, 0))
        binding.caption.setOnClickListener(ExportShareClickListener(this, 1))

        // A missing arguments Bundle gives true, but a Bundle without this key gives false,
        // because Bundle.getBoolean returns false for absent keys.
        val isShowExportSetting = arguments?.getBoolean("isShowExportSetting") ?: true
        binding.separator.visibility = if (isShowExportSetting) View.VISIBLE else View.GONE
        binding.caption.visibility = if (isShowExportSetting) View.VISIBLE else View.GONE
    }

    /**
     * pType is "video" unless track 0 has exactly one clip. In that case it is "still" for a
     * single scene, otherwise "image" when that clip is null or not a video clip, else it stays
     * "video".
     */
    fun createAdapter() {
        // All three project reads tolerate null: with no projectItem, both flags are false and
        // pType stays video.
        val isMiniTemplateVal = ScenePlayer.getInstance().projectItem?.productBackgroundStyleId != null
        val isPhotoToolProjectVal =
            ScenePlayer.getInstance().projectItem?.isPhotoToolProject ?: false
        var pType: String = "video"
        ScenePlayer.getInstance().projectItem?.project?.apply {
            // Worked case: one clip on track 0 in a project that is not a single scene, where
            // ClipTypeChecker reports the clip as not animated, gives image; two clips give video
            // whatever isSingleScene is.
            if (getClipCount(0) == 1) {
                if (isSingleScene) {
                    pType = "still"
                } else {
                    val clip = getClip(0, 0)
                    if (clip == null || !ClipTypeChecker.isAnimatedClip(clip.timelineClip))
                        pType = "image"
                }
            }
        }

        val isShowYoutubeButton = arguments?.getBoolean("isShowYoutubeButton") ?: true
        val isShowPromeoButton = arguments?.getBoolean("isShowPromeoButton") ?: true
        val isShowExportSetting = arguments?.getBoolean("isShowExportSetting") ?: true
        shareToAdapter = ShareAdapter(
            pType, fileType,
            isMiniTemplateVal, isPhotoToolProjectVal,
            isShowYoutubeButton,
            isShowPromeoButton,
            isShowExportSetting
        )
    }

    fun refreshItems() {
        val adapter = shareToAdapter
        val showAll = showAllTargets

        adapter.run {
            // Clearing first stops repeated calls, such as the one on each resume, from appending
            // duplicates.
            shareItems.clear()
            if (showAll) {
                shareItems.addAll(shareOptions)
            } else
                shareOptions.forEach {
                    // Example: eight options that include both of these targets leave six rows
                    // when showAllTargets is false.
                    if (it.shareTo != ProducingActivity.ShareTarget.DIRECTORZONE && it.shareTo != ProducingActivity.ShareTarget.PROMEO_CLOUD)
                        shareItems.add(it)
                }
            notifyDataSetChanged()
        }
    }

    fun setupRecycler() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = VisibleItemsLinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false,
            itemSpacing
        )
        binding.recyclerView.adapter = shareToAdapter
        // The dispatcher is set on whichever adapter setupRecycler just attached, so each newly
        // created adapter gets its own.
        shareToAdapter.shareHelper = SingleTargetCallbackDispatcher(this, 10)
    }

    interface ExportShareListener {
        fun onDialogDismiss(isExported: Boolean)
        fun onPostOnTheCommunity()
        fun onShowExportSetting()
        fun onShareTo(shareTo: ProducingActivity.ShareTarget?)
    }
}
