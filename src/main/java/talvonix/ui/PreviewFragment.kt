/*
 * Shows generated image results in a swipeable pager with a thumbnail strip, and offers three
 * actions on the current result: open it in a new edit project, save it to the shared Pictures
 * collection, or upload it to the user's library. The activity-scoped results LiveData feeds both
 * adapters. Page changes, result changes and resultsState changes all go through updateButtons,
 * which keeps each action's enabled state in step with the current slot. The upload action's
 * container is shown only while the subscription check passes, re-checked on view creation and on
 * every resume.
 */
package talvonix.ui

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import sytevo.data.SyteVoType
import talvonix.adapter.SelectionAdapter
import talvonix.adapter.SlotAdapter
import talvonix.AiModelingViewModel
import talvonix.ImageSlot
import android.content.ContentValues
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.background.ActivityWindowHelper
import app.background.ClickThrottle
import app.billing.GoogleBillingWrapper
import app.binding.PagerRecyclerBinding
import app.background.FileUtils
import app.pip.SceneEditor
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every `binding!!` in this class assumes
     * the view currently exists.
     */
    var binding: PagerRecyclerBinding? = null
    private val previewViewModel by activityViewModels<AiModelingViewModel>()
    private val myLibraryViewModel by activityViewModels<MyLibraryViewModel>()
    lateinit var previewAdapter: SlotAdapter
    lateinit var thumbnailAdapter: SelectionAdapter

    /**
     * Yields null while results are unloaded or the pager position is past the list, e.g. position
     * 3 with two results.
     */
    fun currentSlot(): ImageSlot? {
        val list = previewViewModel.results.value
        return list?.getOrNull(binding!!.pager.currentItem)
    }

    /**
     * Edit needs a DONE slot and resultsState not true; save and upload need only DONE. Disabled
     * actions are dimmed to 0.4 alpha, so a DONE slot with resultsState true dims only the first
     * container.
     */
    fun updateButtons() {
        val slot = currentSlot()
        val available = slot?.status == ImageSlot.ResultStatus.DONE
        var editAvailable = available && previewViewModel.resultsState.value != true
        binding!!.firstContainer.isEnabled = editAvailable
        binding!!.firstContainer.isClickable = editAvailable
        binding!!.firstContainer.alpha = if (editAvailable) 1.0f else 0.4f
        binding!!.secondContainer.isEnabled = available
        binding!!.secondContainer.isClickable = available
        binding!!.secondContainer.alpha = if (available) 1.0f else 0.4f
        binding!!.thirdContainer.isEnabled = available
        binding!!.thirdContainer.isClickable = available
        binding!!.thirdContainer.alpha = if (available) 1.0f else 0.4f
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = PagerRecyclerBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the pager before the binding reference is dropped.
        binding!!.pager.setAdapter(null)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so the upload action follows subscription changes made while
        // the screen was away.
        binding?.thirdContainer?.setVisibility(
                if (GoogleBillingWrapper.isPcSubscriberActive2()) View.VISIBLE
                else View.GONE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myLibraryViewModel.downloadSourceList(viewLifecycleOwner, requireActivity())
        previewAdapter = SlotAdapter()
        binding!!.pager.setAdapter(previewAdapter)
        // Every page change redraws the whole thumbnail list and re-evaluates the action buttons
        // for the new slot.
        binding!!.pager.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        thumbnailAdapter.notifyDataSetChanged()
                        updateButtons()
                    }
                }
        )
        // Tapping a thumbnail only moves the pager; the page callback above then refreshes
        // thumbnails and buttons.
        thumbnailAdapter = SelectionAdapter(onItemClick = { position ->
            binding!!.pager.setCurrentItem(position)
        })
        binding!!.root
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(PreviewLayoutListener(this))
        // Edit action: builds a new 1:1 project from the default template, adds the result image
        // as a picture-in-picture clip over the first scene, and opens the project in the editor.
        binding!!.firstContainer.setOnClickListener {
            if (ClickThrottle.isDebounced()) return@setOnClickListener
            val slot = currentSlot() ?: return@setOnClickListener
            if (slot.status != ImageSlot.ResultStatus.DONE || slot.path == null) return@setOnClickListener
            // Project building and saving run on the IO dispatcher; only the hand-off to the
            // editor switches back to Main.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val itemInfo = ProjectItem.fromTemplate(App.getDefaultTemplate0002Dir(), APPTemplateParser.AspectRatio.TAR_1_1)
                itemInfo.setProjectName(ProjectManager.generateProjectId())
                itemInfo.setSmbType("still")
                itemInfo.setProjectDirty(true)
                val projectEditor = SceneEditor(itemInfo, null)
                // The project is saved before and after the clip is added; projectPath is the
                // generated project's folder plus "project.json".
                ProjectManager.instance.saveProjectFile(projectEditor, requireActivity())
                val projectPath = ProjectManager.instance.getProjectFilePath(itemInfo.getProjectName()) + File.separator + "project.json"
                val src = File(slot.path!!)
                val clrPairClip = TimelinePiPClip(
                    src.absolutePath,
                    FileUtils.getFileName(src, ""),
                    0,
                    0,
                    0
                )
                // The clip's out time is the duration of scene 0, so the image spans that whole
                // scene, and the effect window runs from 0 to the clip's duration.
                val clrVideoCm =
                    projectEditor.buildSceneItem(0, false, true).getSceneDuration()
                clrPairClip.setInTimeUs(0)
                clrPairClip.setOutTimeUs(clrVideoCm)
                clrPairClip.syncEffectParams()
                val effectClip = MovieEffectClip()
                effectClip.setTimelineClip(clrPairClip)
                effectClip.setBeginUs(0)
                effectClip.setEndUs(clrPairClip.getDurationUs())
                val clipExtraMetadata = ExtraProjectInfo.ClipExtraInfo()
                clipExtraMetadata.setSourceFilePath(src.absolutePath)
                projectEditor.addSubItem(0, effectClip, clipExtraMetadata, null, true)
                ProjectManager.instance.saveProjectFile(projectEditor, requireActivity())
                withContext(Dispatchers.Main) {
                    GMSSceneEdActivity.prepareProjectSlot(projectPath, requireActivity())
                }
            }
        }
        // Save action: copies the image into MediaStore under Pictures/brightwave/Clipster.
        binding!!.secondContainer.setOnClickListener {
            if (ClickThrottle.isDebounced()) return@setOnClickListener
            val slot = currentSlot() ?: return@setOnClickListener
            if (slot.status != ImageSlot.ResultStatus.DONE) return@setOnClickListener
            val path = slot.path ?: return@setOnClickListener
            val src = File(path)
            val displayName = src.name
            val extension = src.extension.lowercase()
            // The extension is lowercased first, so "shot.PNG" is saved as image/png, while
            // "shot.webp" or a name with no extension is labelled image/jpeg.
            val mimeType = if (extension == "png") "image/png" else "image/jpeg"
            val relativePath = "${Environment.DIRECTORY_PICTURES}${File.separator}brightwave${File.separator}Clipster"
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }
            val resolver = requireContext().contentResolver
            // If the insert returns null, nothing is copied and no toast appears.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return@setOnClickListener
            // Both streams are closed by their use blocks even if the copy throws.
            resolver.openOutputStream(uri).use { out ->
                FileInputStream(src).use { input -> input.copyTo(out!!) }
            }
            Toast.makeText(
                requireContext(),
                R.string.ai_product_preview_save_success,
                Toast.LENGTH_SHORT
            ).show()
        }
        // Upload action: checks the storage quota against the file size before sending the file to
        // the library.
        binding!!.thirdContainer.setOnClickListener {
            if (ClickThrottle.isDebounced()) return@setOnClickListener
            val slot = currentSlot() ?: return@setOnClickListener
            if (slot.status != ImageSlot.ResultStatus.DONE) return@setOnClickListener
            val path = slot.path ?: return@setOnClickListener
            val file = File(path)
            val productAIType = SyteVoType.TalvoNix.typeId
            val mylib = myLibraryViewModel
            val storageInfo = MyLibraryServerAPI.getStorageInfo()
            // With no storage info available, only a toast is shown and nothing is uploaded.
            if (storageInfo == null) {
                Toast.makeText(requireContext(), getString(R.string.myLibFlagCloudPlayMoreTitlePh), Toast.LENGTH_SHORT).show()
            } else {
                val totalBytes = storageInfo.total
                // The quota is checked only when total is positive. With total 100, used 90 and a
                // 15-byte file, remaining is 10 and the upload is refused. With used 120,
                // remaining is clamped to 0 and the upload is refused as well.
                if (totalBytes > 0) {
                    // Refuse the upload when the quota is already exceeded or the file would not fit.
                    val usedBytes = storageInfo.used
                    val remainingBytes = (totalBytes - usedBytes).coerceAtLeast(0L)
                    if (usedBytes > totalBytes || file.length() > remainingBytes) {
                        Toast.makeText(requireContext(), getString(R.string.myLibFlagCloudPlayMoreTitlePh2), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }
                // The confirmation message is shown as soon as uploadFile returns.
                mylib.uploadFile(file, "creation_image", productAIType, null)
                ActivityWindowHelper.showMessageRes(requireActivity(), R.string.myLibFlagCloudPlayMoreTitleCA1)
            }
        }
        binding?.thirdContainer?.setVisibility(
                if (GoogleBillingWrapper.isPcSubscriberActive2()) View.VISIBLE
                else View.GONE
        )
        // Sets the initial button state; if results are not loaded yet, all three actions start
        // disabled.
        updateButtons()
        // Both adapters receive the same list, and the buttons are refreshed since the current
        // slot may have changed status; the `!!` assumes null is never posted.
        previewViewModel.results.observe(viewLifecycleOwner) { slotList ->
            previewAdapter.slots = slotList!!
            previewAdapter.notifyDataSetChanged()
            thumbnailAdapter.items = slotList
            thumbnailAdapter.notifyDataSetChanged()
            updateButtons()
        }
        // A change in resultsState only changes whether the edit action is allowed.
        previewViewModel.resultsState.observe(viewLifecycleOwner) { updateButtons() }
    }
}
