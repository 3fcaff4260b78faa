package app.launcher

import com.torletro.videoaddesigner.ui.widget.ProjectPremiumNoticeDialog
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.background.ProjectExportUtil
import app.background.ProjectReloadTask
import app.background.SourceInfo
import app.background.VideoTemplate
import app.binding.ActionDialogBinding
import app.sytevo.SyteVoHelper
import app.sytevo.SyteVoPoller
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.activity.ProjectSelectionCallback
import sytevo.ui.GroupedItemAdapter
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.databinding.FragmentLauncherMyProjectsBinding
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter
import com.torletro.videoaddesigner.ui.widget.TaskRunnable
import com.torletro.videoaddesigner.util.ProjectManager
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sytevo.data.ResultItem
import util.PathUtils
import java.io.File
import java.util.Locale

/**
 * Opens a new project with the first of the picked items.
 */
internal fun ProjectSelectionFragment.importFirstItem(paths: ArrayList<String>, isPhoto: Boolean): suspend CoroutineScope.() -> Unit = {
    if (isPhoto) SyteVoHelper.openNewProjectWithImage(requireContext(), paths.first())
    else SyteVoHelper.openNewProjectWithVideo(requireContext(), paths.first())
}

/**
 * The home screen's project list ("my projects"; its log tag is LauncherMyProjectsFragment): the
 * saved projects in a staggered grid that the aspect-ratio checkboxes filter, a selection mode that
 * exports the picked projects into the cloud library one after another, and the AI creations
 * (SyteVo) the poller reports.
 */
class ProjectSelectionFragment : Fragment(), ProjectGridAdapter.ProjectListener {

    companion object {
        /** Shown while the list is cleared, so the old items go at once. */
        @JvmField
        val emptyAdapter = ProjectGridAdapter()

        /** The grid of the shown fragment; null until its view is made. */
        @JvmField
        var gridAdapter: ProjectGridAdapter? = null

        /** Checks or unchecks the aspect-ratio [filter] (0 16:9, 2 9:16, 4 1:1) and filters the grid. */
        @JvmStatic
        fun setFilterChecked(fragment: ProjectSelectionFragment, filter: Int, checked: Boolean) {
            if (checked) fragment.checkedFilters.add(filter) else fragment.checkedFilters.remove(filter)
            fragment.applyFilters()
        }

        /**
         * Exports project [index] of [steps] and uploads it to the library (ProducingStepRunnable
         * starts the next step); [states] 0 turns true when the dialog is closed, which stops the
         * chain.
         */
        @JvmStatic
        fun startStep(
            states: BooleanArray,
            steps: List<*>,
            dialog: Dialog,
            fragment: ProjectSelectionFragment,
            binding: ActionDialogBinding,
            callback: ProducingActivity.ShareTarget?,
            index: Int
        ) {
            if (states[0] || !fragment.isAdded) return
            if (index >= steps.size) {
                dialog.dismiss()
                fragment.onAddedToLibrary()
                return
            }
            val project = steps[index] as VideoTemplate
            val activity = fragment.requireActivity()
            ProjectExportUtil.exportProjectWithDefaults(
                activity,
                fragment.binding.launcherMyProjectsMovieViewContainer,
                project,
                null,
                ActivityRunnerFunction(fragment, index, steps, binding, 2)
            ) { result ->
                activity.runOnUiThread(
                    ProducingStepRunnable(result, fragment, project, index, states, steps, dialog, binding, callback)
                )
            }
        }

        /** Uploads AI creation [index] of [items] to the library; TaskRunnable moves on to the next. */
        @JvmStatic
        fun processNextItem(
            flags: BooleanArray,
            items: ArrayList<*>,
            dialog: Dialog,
            fragment: ProjectSelectionFragment,
            binding: ActionDialogBinding,
            index: Int
        ) {
            if (flags[0] || !fragment.isAdded) return
            if (index >= items.size) {
                dialog.dismiss()
                fragment.onAddedToLibrary()
                return
            }
            binding.message.text = fragment.getString(R.string.set_count_text_runnable_string, index + 1)
            val item = items[index] as ResultItem
            fragment.requireActivity().runOnUiThread(
                TaskRunnable(File(item.sourcePath), fragment, item, index, flags, items, dialog, binding)
            )
        }
    }

    lateinit var binding: FragmentLauncherMyProjectsBinding

    /** The home activity that hosts this list. */
    val projectSelectionActivity: ProjectSelectionActivity
        get() = requireActivity() as ProjectSelectionActivity

    /** The cloud library the exported projects and AI creations are uploaded to. */
    val libraryViewModel: MyLibraryViewModel by activityViewModels()

    var isSelectionMode = false
    var isSearchMode = false

    /** Whether the dialog in front of the editor was opened for a new project. */
    var isCreatingNew = false

    /** The project tapped last, opened once the dialog in front of the editor closes. */
    var selectedProject: VideoTemplate? = null

    /** The AI creations shown, by item id. */
    val syteVoStore = LinkedHashMap<String, ResultItem>()

    /** The AI creations by type; a card opens the type's results in the viewer (ProjectSelectionCallback's SyteVo case). */
    val syteVoAdapter = GroupedItemAdapter().apply { listener = ProjectSelectionCallback(this@ProjectSelectionFragment, 5) }

    /** The checked aspect-ratio filters; none checked shows every project. */
    val checkedFilters = HashSet<Int>()

    /** Opens the AI creation viewer and refreshes the list when it returns. */
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshProjects() }

    /** The media picker of a new project; the picked clip opens a new project with it. */
    val newProjectLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val picked = result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as SourceInfo?
            if (result.resultCode == Activity.RESULT_OK && picked != null) {
                lifecycleScope.launch(block = importFirstItem(arrayListOf(picked.path), picked.isPhoto))
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLauncherMyProjectsBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val backPressCallback = BackPressCallback(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ProjectGridAdapter()
        adapter.listener = this
        gridAdapter = adapter
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        setupGrid(this, binding.secondList, adapter)
        binding.aiList.layoutManager = LinearLayoutManager(requireContext())
        binding.aiList.adapter = syteVoAdapter
        binding.headerLayout.setOnClickListener {
            isCreatingNew = true
            startNewProject()
        }
        viewLifecycleOwner.lifecycleScope.launch { collectLifecycleCoroutine(this@ProjectSelectionFragment) }
        viewLifecycleOwner.lifecycleScope.launch { LifecycleFlowLauncher(this@ProjectSelectionFragment).launch() }
    }

    /** The list is read again each time it shows, so projects saved meanwhile appear. */
    override fun onResume() {
        super.onResume()
        backPressCallback.isEnabled = true
        refreshList()
    }

    /** Back goes to the page only while it is shown (the home's pager keeps the pages it left started). */
    override fun onPause() {
        super.onPause()
        backPressCallback.isEnabled = false
    }

    override fun onDestroyView() {
        if (gridAdapter === binding.secondList.adapter) gridAdapter = null
        super.onDestroyView()
    }

    /** The grid is in place: the header follows the selection mode. */
    fun onGridAdapterSet() {
        updateVisibility(this, true)
    }

    /** Reads the saved projects off the main thread and shows them, then asks for the AI tasks. */
    fun refreshList() {
        binding.progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val projects = withContext(Dispatchers.IO) {
                val manager = ProjectManager.instance
                manager.awaitInit()
                ProjectReloadTask(manager, null).run()
                ArrayList(manager.projectList?.items ?: emptyList())
            }
            gridAdapter?.setProjects(projects.sortedByDescending { it.modifiedTime })
            applyFilters()
            hideLoading()
            SyteVoPoller.poll()
        }
    }

    /** The list and the activity's page both reload. */
    fun refreshProjects() {
        refreshList()
        projectSelectionActivity.refreshProjects()
    }

    fun applyFilters() {
        gridAdapter?.setAspectRatioFilter(checkedFilters)
    }

    /** A project was deleted: leaves selection mode and shows what is left. */
    fun updateUIAfterDeletion() {
        isSelectionMode = false
        gridAdapter?.isSelectionMode = false
        gridAdapter?.notifyDataSetChanged()
        updateVisibility(this, true)
    }

    fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        projectSelectionActivity.setLoading(false)
    }

    /** Search ends: the whole list shows again. */
    fun exitSearchMode() {
        isSearchMode = false
        gridAdapter?.setProjects(gridAdapter?.projectCache?.toList() ?: emptyList())
        applyFilters()
        updateVisibility(this, true)
    }

    /** The exported [files] go to [callback]'s app. */
    fun addFilesWithCallback(files: List<File>, callback: ProducingActivity.ShareTarget) {
        for (file in files) {
            val type = when (file.extension.lowercase(Locale.ROOT)) {
                "png" -> ProducingActivity.FileType.PNG
                "jpg" -> ProducingActivity.FileType.JPG
                else -> ProducingActivity.FileType.MP4
            }
            ProjectExportUtil.shareFile(requireActivity(), callback, type, file)
        }
    }

    /** The upload queue took the files: the selection ends and the user is told. */
    fun onAddedToLibrary() {
        isSelectionMode = false
        gridAdapter?.isSelectionMode = false
        updateVisibility(this, true)
        Toast.makeText(requireContext(), getString(R.string.my_library_upload_count, "", ""), Toast.LENGTH_SHORT).show()
    }

    /** A new project starts with picking its clips. */
    fun startNewProject() {
        newProjectLauncher.launch(Intent(requireContext(), ClipSelectionActivity::class.java))
    }

    /** Opens the project tapped last in the editor. */
    fun openSelectedProject() {
        val project = selectedProject ?: return
        val intent = Intent(requireContext(), VADEditActivity::class.java)
        intent.putExtra("com.torletro.vad.PROJECT_PATH", PathUtils.join(project.folder, File.separator, project.filename))
        startActivity(intent)
    }

    override fun onProjectClicked(position: Int, project: VideoTemplate) {
        selectedProject = project
        isCreatingNew = false
        openSelectedProject()
    }

    override fun onProjectInfoClicked(position: Int, project: VideoTemplate) {
        selectedProject = project
        isSelectionMode = true
        gridAdapter?.isSelectionMode = true
        gridAdapter?.toggleSelection(position)
        projectSelectionActivity.setSelectionAdapter(gridAdapter)
        updateVisibility(this, true)
    }

    /** The crown on a premium project: a notice of what premium gives, which can open the premium page. */
    override fun onPremiumLogoClicked(project: VideoTemplate) {
        val dialog = ProjectPremiumNoticeDialog()
        dialog.listener = PremiumNoticeListener(this)
        dialog.show(childFragmentManager, "project_premium_notice")
    }
}
