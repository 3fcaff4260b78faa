/*
 * Shows AI-generated image results in a horizontal result list and a detail pager, and routes the
 * user's selection to import, project export or gallery save. onCreateView must inflate the
 * binding before onViewCreated wires the adapters, the click listeners and a back-press callback,
 * and before setLoading or scrollToPosition touch views. performAction is the main path: it
 * creates an output folder under the public Pictures directory, runs a save step on the IO
 * dispatcher and waits for it, then uses selectedItems to return results, build a project or show
 * a toast. The saving flag is shared state that blocks a second action while one is in progress.
 */
package aiimage

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.adapter.AIImageDetailResultAdapter
import com.torletro.videoaddesigner.aiImage.adapter.AIImageResultAdapter
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.widget.ResultClickListener
import com.torletro.videoaddesigner.util.ProjectManager
import aiimage.server.AIImageManager
import aiprompt.ImageQuotaViewModel
import app.background.MediaItem
import app.binding.PagerBinding
import app.background.FileUtils
import app.log.LogHelper
import app.pip.SceneEditor
import app.ui.scroll.SmoothScroller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.apache.commons.lang3.concurrent.DeferredUiActionRunnable
import aiimage.decoration.GridSpacingDecoration
import java.io.File

class AIImageDetailResultFragment : Fragment() {
    private val tag = "AIImageDetailResultFragment"
    lateinit var binding: PagerBinding
    /**
     * Items chosen for output; performAction and exportProject read the first entry's path, so it
     * must be non-empty before those paths run.
     */
    val selectedItems: ArrayList<MediaItem> = ArrayList()
    @JvmField
    var pendingFlag = false
    private val quotaViewModel: ImageQuotaViewModel by activityViewModels()
    private val spacingRes = R.dimen.grid_item_spacing
    private var backPressCallback: AIImageDetailBackHandler? = null

    /**
     * A value of -1 means no pending scroll; onResume acts only on values above zero.
     */
    var pendingScrollPosition = -1


    val detailAdapter = AIImageDetailResultAdapter()
    @JvmField
    val resultAdapter = AIImageResultAdapter()
    
    /**
     * Does nothing when the result list is empty or a previous action is still saving; the saving
     * flag is set before the coroutine starts, so repeated taps in the meantime return at the
     * second check.
     */
    fun performAction(dstScheme: ToolbarAction) {
        val listSize = resultAdapter.dataList.size
        if (listSize > 0) {
            if (saving) return
            saving = true
            val picturesPath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
            // Fixed output folder: a nested subfolder of the public Pictures directory, created by
            // ensureDirectory if needed before any save work.
            val outputDir = File("${picturesPath}${File.separator}examplevendor${File.separator}ExampleApp", "Text to Image")
            FileUtils.ensureDirectory(outputDir)
            lifecycleScope.launch() {
                // If items are already selected before saving, export and save skip the
                // scan-and-save step: export builds the project straight away, and save only shows
                // the toast.
                if (selectedItems.isNotEmpty() && dstScheme == ToolbarAction.ExportProject) {
                    exportProject(this@AIImageDetailResultFragment)
                    saving = false
                    return@launch
                } else if (selectedItems.isNotEmpty() && dstScheme == ToolbarAction.Save) {
                    activity?.let {
                        Toast.makeText(it, it.getString(R.string.save_in_gallary), Toast.LENGTH_LONG)
                            .show()
                    }
                    saving = false
                    return@launch
                }
                // The save block runs on Dispatchers.IO, and await suspends the coroutine until it
                // finishes, so the steps below see its effects and run back on the lifecycle
                // scope's dispatcher.
                val task = async(context = Dispatchers.IO, block = ScanAndSaveCoroutine(this@AIImageDetailResultFragment, outputDir))
                task.await()
                // Everything below is skipped if the fragment is no longer attached to an
                // activity.
                activity?.let {
                    if (selectedItems.isNotEmpty()) {
                        LogHelper.info(
                            tag,
                            "[TTI][AIImageDetailResultFragment] onViewCreated / save to media library"
                        )
                        // Only the first selected path is handed to the media scanner, with the
                        // MIME type image/png.
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(selectedItems.first().path),
                            arrayOf("image/".plus("png")),
                            null
                        )
                        val outList = ArrayList<MediaItem>()
                        outList.addAll(selectedItems)
                        // For Import, the selected items are added to the host activity's own
                        // intent, returned with RESULT_OK, and the activity finishes.
                        if (dstScheme == ToolbarAction.Import) {
                            val outIntent = it.intent
                            outIntent.putParcelableArrayListExtra(
                                "com.torletro.vad.CLIP_SOURCE_INFO_LIST", outList
                            )
                            it.setResult(Activity.RESULT_OK, outIntent)
                            it.finish()
                        } else if (dstScheme == ToolbarAction.ExportProject) {
                            exportProject(this@AIImageDetailResultFragment)
                            saving = false
                        }  else if (dstScheme == ToolbarAction.Save) {
                            Toast.makeText(
                                it,
                                it.getString(R.string.save_in_gallary),
                                Toast.LENGTH_LONG
                            ).show()
                            saving = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early when the state is unchanged; because loadingState starts false, a first call
     * with false leaves the views as they are. Passing true shows the loading view and hides both
     * the result list and the hint.
     */
    fun setLoading(loading: Boolean) {
        if (loadingState == loading) return
        loadingState = loading
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        binding.resultList.visibility = if (loading) View.GONE else View.VISIBLE
        binding.hintView.visibility = if (loading) View.GONE else View.VISIBLE
    }
    private var saving = false
    private val defaultExportFileType = ProducingActivity.FileType.MP4
    var loadingState = false


    /**
     * Has no effect until the result list has a layout manager, because of the null-safe call.
     */
    fun scrollToPosition(position: Int) {
        val activity = requireActivity()
        val smoothScrollerState  = SmoothScroller(activity)
        smoothScrollerState.setTargetPosition(position)
        val gridLayoutManager = binding.resultList.layoutManager
        smoothScrollerState.speed = 50f
        gridLayoutManager?.startSmoothScroll(smoothScrollerState)
    }

    /**
     * Only hides the host's subtitle when the host is an AIImageActivity; the flag is passed in by
     * callers, but this body does not read it.
     */
    fun updateSelectButton(naviBar: Boolean) {
        val activity = activity
        if (activity is AIImageActivity) {
            LogHelper.info(
                tag,
                "[TTI][AIImageResultFragment] updateSelectButton - in / activity = ${activity}"
            )
            activity.hideSubtitle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PagerBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The back callback was added to the activity's dispatcher without a lifecycle owner, so
        // it stays registered until it is removed here.
        backPressCallback?.remove()
        AIImageManager.reportUsage()
        updateSelectButton(true)
    }

    override fun onResume() {
        super.onResume()
        // Position 0 does not trigger a deferred action, so a pending scroll to the first item is
        // ignored; positive values post the runnable to the main looper 100 ms after resume.
        if (pendingScrollPosition > 0){
            Handler(Looper.getMainLooper()).postDelayed( DeferredUiActionRunnable(this, 1), 100)
        }
        updateSelectButton(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val detailPagerLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        val resultListLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        val spacing = getResources().getDimension(spacingRes).toInt()
        val gridSpacingDecoration = GridSpacingDecoration(spacing,10,false)
        // Runs once at the first layout pass because it removes itself. If the holder for position
        // 1 exists, the second item has been laid out, and item 0 is rebound with the payload 0.
        binding.resultList.getViewTreeObserver().addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.resultList.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val isVisible = binding.resultList.findViewHolderForAdapterPosition(1) != null
                if (isVisible) {
                    binding.resultList.adapter?.notifyItemChanged(
                        0,
                        0
                    )
                }
            }
        })
        resultAdapter.selectionListener = ResultPagerSyncListener(this)
        // Requires the host to be an AIImageActivity, or the cast throws. A fromSource value of
        // "launcher" picks the import label; any other value picks the export label.
        val naviBar = (activity as AIImageActivity).fromSource == "launcher"
        binding.primaryButton.text = if (naviBar) getString(R.string.ai_import) else getString(R.string.tti_export_reference)
        binding.primaryButton.setOnClickListener(ResultClickListener(naviBar, this))
        // The integer passed to each ActionClickListener tells apart the left, right and bottom
        // buttons sharing one listener class.
        binding.leftActionButton.setOnClickListener(ActionClickListener(this, 0))
        binding.rightActionButton.setOnClickListener(ActionClickListener(this, 1))

        // detailPagerLayoutManager gets its span lookup here but is not attached to any view in
        // this fragment.
        detailPagerLayoutManager.spanSizeLookup = SingleSpanSizeLookup()
        resultListLayoutManager.spanSizeLookup = SingleSpanSizeLookupForGrid()

        binding.detailPager.adapter = detailAdapter

        binding.detailPager.registerOnPageChangeCallback(DetailPageChangeListener(this))

        binding.resultList.addItemDecoration(gridSpacingDecoration)
        binding.resultList.adapter = resultAdapter
        binding.resultList.layoutManager = resultListLayoutManager

        // Registers a second one-shot layout listener with the same rebind check, and makes the
        // hint visible.
        if (resultAdapter.shouldShowHint()) {
            binding.resultList.getViewTreeObserver().addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.resultList.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    val isVisible =
                        binding.resultList.findViewHolderForAdapterPosition(1) != null
                    if (isVisible) {
                        binding.resultList.adapter?.notifyItemChanged(
                            0,
                            0
                        )
                    }
                }
            })
            binding.hintView.visibility = View.VISIBLE
        }
        binding.bottomActionButton.setOnClickListener(ActionClickListener(this, 2))
        backPressCallback = AIImageDetailBackHandler(this)
        activity?.let { it ->
            it.onBackPressedDispatcher.let {
                backPressCallback?.let { callback ->
                    it.addCallback(callback)
                } }
        }
        // Turns on interception of back presses while this view exists.
        backPressCallback?.isEnabled = true
    }
    companion object {
        fun newInstance() = AIImageDetailResultFragment()

        /**
         * Needs a non-empty selectedItems and an AIImageActivity host: first() throws on an empty
         * list, and the cast throws for any other host. Builds a 1:1 project from the default
         * template and saves it once, then reopens it through a second SceneEditor, adds the image
         * as clip 0 and saves again. It ends by opening the editor on the project's project.json
         * and finishing the host.
         */
        fun exportProject(fragment: AIImageDetailResultFragment) {
            val projectItem = ProjectItem.fromTemplate(App.getDefaultTemplate0002Dir(), APPTemplateParser.AspectRatio.TAR_1_1)
            val naviBar = (fragment.activity as AIImageActivity).fromSource == "launcher"
            projectItem.setPhotoToolProject(false)
            projectItem.setProjectName(ProjectManager.generateProjectId())
            projectItem.setSmbType("image")
            projectItem.setFromCreateBlank(true)
            projectItem.setProjectDirty(true)
            if (naviBar) {
                projectItem.setProductImageFeatureType("home_text_to_image")
            }

            val projectManager = ProjectManager.instance
            // Create scene
            val scene = SceneEditor(projectItem, null)
            projectManager.saveProjectFile(
                scene,
                fragment.activity as AIImageActivity
            )


            val projectEditor = SceneEditor(projectItem, null)

            val clipPath = fragment.selectedItems.first().path
            // Create timeline clip
            val fileName = FileUtils.getFileName(File(clipPath), "")
            // The clip's in-time is 0 and its out-time is the duration of scene item 0 in the
            // template, so the image covers the whole first scene.
            val timelineClip = TimelinePiPClip(clipPath, fileName, 0, 0, 0)
            timelineClip.setInTimeUs(0)
            timelineClip.setOutTimeUs(
                projectEditor.buildSceneItem(0, false, true)
                    .getSceneDuration()
            )
            timelineClip.syncEffectParams()
            // Create effect clip
            val movieEffectClip = MovieEffectClip()
            movieEffectClip.timelineClip = timelineClip
            movieEffectClip.beginUs = 0
            // The effect clip runs from 0 to the timeline clip's duration, matching the range set
            // on it above.
            movieEffectClip.endUs = timelineClip.durationUs


            // Add effect clip extra info
            val extraInfo = ExtraProjectInfo.ClipExtraInfo()
            extraInfo.setSourceFilePath(clipPath)

            // Add clip to timeline
            projectEditor.addSubItem(
                0,
                movieEffectClip,
                extraInfo,
                null,
                true
            )
            projectManager.saveProjectFile(projectEditor, fragment.activity)
            // Go to edit activity
            val projectPath = projectManager.getProjectFilePath(projectItem.getProjectName()) +
                    File.separator + "project.json"
            val intent = Intent(fragment.activity, VADEditActivity::class.java)
            intent.putExtra("com.torletro.vad.PROJECT_PATH", projectPath)
            // SINGLE_TOP together with CLEAR_TOP reuses an editor already on the task's stack and
            // clears the activities above it, instead of adding a second editor.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            fragment.startActivity(intent)
            fragment.activity?.finish()
        }

    }
}
