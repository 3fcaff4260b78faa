package com.torletro.videoaddesigner.ui.widget

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.background.SourceInfo
import app.binding.DetailBinding
import callback.FragmentCallback
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.ui.ClipSelection.MultiSelectBottomFragment
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment

/**
 * A media picker shown over a screen: photo and video tabs (timeText, durationText), the chosen
 * tab's list in centerFrame and the multi-select bar in innerFrame. Picked items go to
 * [resultListener], first through [processor] when one is set (bottomFrame shows meanwhile).
 */
class MediaPickerFragment : ViewDestroyingFragment() {

    /** Which tabs the picker offers. */
    enum class PickerMode { PHOTO, VIDEO, BOTH }

    /** Receives the picked items. */
    interface ResultListener {
        fun onPicked(items: List<SourceInfo>)
    }

    /** Works on the picked items before they are handed on; calls [onDone] with the result list. */
    interface Processor {
        fun process(items: List<SourceInfo>, onDone: (Any?) -> Unit)
    }

    companion object Factory {
        fun create(minCount: Int, maxCount: Int, mode: PickerMode, titleResId: Int, confirmResId: Int): MediaPickerFragment {
            val fragment = MediaPickerFragment()
            fragment.arguments = Bundle().apply {
                putInt("min_count", minCount)
                putInt("max_count", maxCount)
                putSerializable("mode", mode)
                putInt("title", titleResId)
                putInt("confirm", confirmResId)
            }
            return fragment
        }
    }

    lateinit var binding: DetailBinding
    var processor: Processor? = null
    var resultListener: ResultListener? = null
    /** The host's name for [resultListener]. */
    var callback: ResultListener? by this::resultListener
    val pickedItems: ArrayList<SourceInfo> = arrayListOf()
    var pendingCaptureUri: Uri? = null
    var initialized = false
    var mediaListFragment: SourceCategoryFragment? = null
    var videoListFragment: SourceCategoryFragment? = null
    private var bottomFragment: MultiSelectBottomFragment? = null

    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { MediaPickerResultCallback(this, 1).onActivityResult(it) }

    private val mode: PickerMode
        get() = arguments?.getSerializable("mode") as? PickerMode ?: PickerMode.BOTH

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DetailBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getInt("title")?.takeIf { it != 0 }?.let { binding.headingText.setText(it) }
        binding.durationText.setOnClickListener(MediaPickerClickListener(this, 0))
        binding.detailText.setOnClickListener(MediaPickerClickListener(this, 1))
        binding.statusLayout.setOnClickListener(MediaPickerClickListener(this, 2))
        binding.iconImage.setOnClickListener(MediaPickerClickListener(this, 3))
        binding.captionText.setOnClickListener(MediaPickerClickListener(this, 4))
        binding.timeText.setOnClickListener(MediaPickerClickListener(this, 5))
        binding.durationText.visibility = if (mode == PickerMode.PHOTO) View.GONE else View.VISIBLE
        binding.timeText.visibility = if (mode == PickerMode.VIDEO) View.GONE else View.VISIBLE
        if (requiredPermissions().any { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            initContent()
        } else {
            permissionLauncher.launch(requiredPermissions())
        }
    }

    /** The media permissions the picker's tabs need on this Android version. */
    fun requiredPermissions(): Array<String> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        return when (mode) {
            PickerMode.PHOTO -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            PickerMode.VIDEO -> arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
            PickerMode.BOTH -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        }
    }

    /** Builds the tab lists and the multi-select bar once a media permission is granted. */
    fun initContent() {
        initialized = true
        if (mode != PickerMode.VIDEO) {
            mediaListFragment = SourceCategoryFragment.newInstance(SourceCategoryFragment.SourceType.Photo, null, ClipSelectionActivity.ClipSelectionMode.Image)
        }
        if (mode != PickerMode.PHOTO) {
            videoListFragment = SourceCategoryFragment.newInstance(SourceCategoryFragment.SourceType.Video, null, ClipSelectionActivity.ClipSelectionMode.Video)
        }
        val bottom = MultiSelectBottomFragment()
        bottom.minSelectCount = arguments?.getInt("min_count", 1) ?: 1
        arguments?.getInt("confirm")?.takeIf { it != 0 }?.let { bottom.titleResId = it }
        bottom.confirmListener = MediaPickerConfirmListener(this)
        bottomFragment = bottom
        childFragmentManager.beginTransaction().replace(binding.innerFrame.id, bottom).commit()
        selectSource(if (mode == PickerMode.VIDEO) SourceCategoryFragment.SourceType.Video else SourceCategoryFragment.SourceType.Photo)
    }

    /** Selects the photo or video tab and shows its list. */
    fun selectSource(type: SourceCategoryFragment.SourceType) {
        binding.timeText.isSelected = type == SourceCategoryFragment.SourceType.Photo
        binding.durationText.isSelected = type == SourceCategoryFragment.SourceType.Video
        val list = if (binding.timeText.isSelected) mediaListFragment else videoListFragment
        if (list != null) {
            childFragmentManager.beginTransaction().replace(binding.centerFrame.id, list).commit()
        }
        updatePermissionState()
    }

    /** Shows the allow-access bar while the selected tab's media permission is not granted. */
    fun updatePermissionState() {
        val ctx = context ?: return
        val permission = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_EXTERNAL_STORAGE
            binding.timeText.isSelected -> Manifest.permission.READ_MEDIA_IMAGES
            else -> Manifest.permission.READ_MEDIA_VIDEO
        }
        val granted = ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
        binding.statusLayout.visibility = if (granted) View.GONE else View.VISIBLE
    }

    /** One item is picked and handed on at once (the picker takes at most one). */
    fun isSelecting(): Boolean = (arguments?.getInt("max_count", 1) ?: 1) <= 1

    /** Hands one picked item on: through the processor when set, else [onAdded] runs. */
    fun addSourceItem(source: SourceInfo, onAdded: Runnable) {
        val bgProcessor = processor
        if (bgProcessor != null) {
            binding.bottomFrame.visibility = View.VISIBLE
            bgProcessor.process(listOf(source), FragmentCallback(this, 8))
        } else {
            onAdded.run()
        }
    }

    /** Adds [source] to the picked items, or removes it when it is already picked. */
    fun onMultiSelectToggle(source: SourceInfo) {
        val index = pickedItems.indexOfFirst { it.uri == source.uri }
        if (index >= 0) {
            pickedItems.removeAt(index)
        } else if (pickedItems.size < (arguments?.getInt("max_count", 1) ?: 1)) {
            pickedItems.add(source)
        }
        bottomFragment?.updateItems(ArrayList(pickedItems))
    }

    override fun releaseResources() {
        mediaListFragment = null
        videoListFragment = null
        bottomFragment = null
    }
}
