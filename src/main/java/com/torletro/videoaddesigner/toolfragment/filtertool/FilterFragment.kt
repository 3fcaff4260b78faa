/*
 * Drives the filter tool panel: a category list (`firstList`), a filter list (`secondList`), a
 * strength seek bar with its label, and an "apply to all" checkbox. `onViewCreated` builds both
 * adapters, hands them and their layout managers to the click and scroll listeners, and observes
 * the view model's contents, categories and loading state. `scrollToTimelineUnit` reads the clip's
 * colour preset script path, finds the filter whose guid equals that script's folder name,
 * highlights it and scrolls both lists to it. Custom LUT paths found on clips are copied into the
 * view model's selected template and the adapter. Everything that touches `binding` must run
 * between `onCreateView` and the view's destruction.
 */
package com.torletro.videoaddesigner.toolfragment.filtertool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.callbacks.TaskResultDispatchCallback
import app.binding.SeekBarListBinding
import app.decor.EdgeSpacingDecoration
import app.filter.ui.CategoryClickListener
import app.filter.ui.CategorySyncScrollListener
import app.filter.ui.LutFilterInfo
import app.telrenor.CheckedChangeListener
import app.zennotor.preview.LiveDataDispatcher
import app.scene.tools.ChangeObserver
import app.ui.scroll.FirstDividerItemDecoration
import app.ui.scroll.SmoothScroller
import app.editing.commands.FilterToolHandler
import app.template2.TemplateViewModel
import java.io.File
import kotlin.math.max

class FilterFragment : ViewDestroyingFragment(), ToolSubFragment {
    /**
     * Set in `onCreateView`; `binding` throws on `!!` whenever this is still null.
     */
    var _binding: SeekBarListBinding? = null
    val binding get() = _binding!!
    lateinit var viewModel: TemplateViewModel
    /**
     * The clip being edited; every branch below dispatches on its `timelineClip` type via
     * `ClipTypeChecker`.
     */
    var timelineUnit: MovieEffectClip? = null
    var selectedIndex: Int = 0
    var sceneProvider: ToolListenerSceneProvider? = null
    var callback: FilterToolHandler? = null
    /**
     * Its dismiss listener is attached at the end of `onViewCreated`.
     */
    val progressDialog: DownloadProgressDialogFragment = DownloadProgressDialogFragment()
    var maxDegree = 100

    /** The degree when the current drag on the degree bar started. */
    var startDegree = 0
    override fun releaseResources() {
    }

    fun scrollToTimelineUnit(unit: MovieEffectClip) {
        val clip = unit.timelineClip

        // script location of the clip's color preset
        val name: String? = if (ClipTypeChecker.isEffectClip(clip)) {
            (clip as VideoClip).colorPreset?.glfxEffect?.scriptLocation
        } else {
            (clip as TimelinePiPClip).colorPreset?.glfxEffect?.scriptLocation
        }
        val filterFile = name?.let { File(it) }

        //check if set template from filter list
        (binding.secondList.adapter as FilterAdapter).apply {
            // Matches on the last segment of the script's parent directory, e.g.
            // "/x/lut/abc/s.glsl" gives parent "/x/lut/abc", `lastIndexOf` gives 6, and the
            // substring from 7 is "abc"; a parent without a separator yields -1 + 1 = 0, so the
            // whole parent is used.
            val firstIndex = items.indexOfFirst { item ->
                item.guid == filterFile?.parent?.let {
                    val start = filterFile.parent?.lastIndexOf(File.separator) ?: 0
                    it.substring(start + 1)
                }.orEmpty()
            }
            // A miss (-1) is clamped to 0, so 0 can mean either "first item" or "not found"; the
            // checks below tell these apart.
            val secondIndex = max(0, firstIndex)
            val secondLayoutManager = binding.secondList.layoutManager

            // set second list
            var selection = secondIndex
            // With no script at all, the "none" entry is selected; when the clip has a script that
            // differs from the template's custom LUT path, nothing is selected (-1) while the list
            // still scrolls to 0.
            if (secondIndex == 0 && (name.isNullOrEmpty())) {
                selection = findNoneIndex()
            } else if (secondIndex == 0 && name != viewModel.selectedTemplate?.customLutPath) {
                selection = -1
            }
            // The old row is redrawn as unselected before the position changes, then the new row
            // is redrawn as selected.
            notifyItemChanged(selectedPosition, false)
            selectedPosition = selection
            notifyItemChanged(selectedPosition, true)
            context?.let { ctx ->
                val ss1 = SmoothScroller(ctx)
                ss1.speed = 10f
                ss1.targetPosition = secondIndex
                secondLayoutManager?.startSmoothScroll(ss1)
            }
            // set first list
            val categoryAdapter = binding.firstList.adapter as FilterCategoryAdapter
            val firstLayoutManager = binding.firstList.layoutManager
            // The category is taken from the guid of the item at the scroll target, clamped to 0
            // when the adapter doesn't find it.
            val index = max(0, categoryAdapter.indexOfGuid(getGuidAt(secondIndex)))
            // A category is highlighted only for a real filter; "no selection" and "none" both
            // clear it.
            categoryAdapter.updateSelectedPosition(
                if (selectedPosition != -1 && selectedPosition != findNoneIndex()) index else -1
            )
            context?.let { ctx ->
                val ss0 = SmoothScroller(ctx)
                ss0.speed = 150f
                ss0.targetPosition = index
                firstLayoutManager?.startSmoothScroll(ss0)
            }
            // Passing null hides the seek bar and label, and for effect clips may hide the
            // checkbox.
            updateControlVisibility(
                if (selectedPosition != -1) items.getOrNull(selectedPosition) else null
            )
        }
    }

    /**
     * For effect clips it scans every scene's main clip and returns true on the first `VideoClip`
     * with a non-empty custom LUT path; for PiP clips only the edited clip is checked.
     */
    fun hasFilterName(): Boolean {
        if (ClipTypeChecker.isEffectClip(timelineUnit?.timelineClip)) {
            val count = sceneProvider?.sceneEditor?.sceneCount ?: 0
            // The range is inclusive, so a count of 3 asks for indices 0 to 3; with no provider,
            // count is 0 and the null-safe chain yields no clip.
            for (index in 0..count) {
                val clip =
                    sceneProvider?.sceneEditor?.buildSceneItem(index, false, true)?.mainItem?.timelineClip
                if (clip is VideoClip && !clip.customLutPath.isNullOrEmpty()) {
                    return true
                }
            }
        } else if (timelineUnit?.timelineClip is TimelinePiPClip) {
            val clip: TimelinePiPClip = (timelineUnit?.timelineClip as TimelinePiPClip)
            if (!clip.customLutPath.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing unless `hasFilterName` finds a custom LUT; otherwise it mirrors the edited
     * clip's path into the selected template and the filter adapter.
     */
    fun refreshFilterName() {
        if (!hasFilterName()) return
        if (ClipTypeChecker.isEffectClip(timelineUnit?.timelineClip)) {
            viewModel.selectedTemplate?.let { template ->
                val filterName = (timelineUnit?.timelineClip as VideoClip).customLutPath
                if (!filterName.isNullOrEmpty()) {
                    template.customLutPath = filterName
                } else {
                    // Empty or null clip paths are stored as an empty string, so the template
                    // never keeps a previous clip's path.
                    template.customLutPath = ""
                }
                (binding.secondList.adapter as FilterAdapter).setCustomLutPath(template.customLutPath)
            }
        } else if (ClipTypeChecker.isPiPStabilized(timelineUnit?.timelineClip)) {
            viewModel.selectedTemplate?.let { template ->
                val filterName = (timelineUnit?.timelineClip as TimelinePiPClip).customLutPath
                if (!filterName.isNullOrEmpty()) {
                    template.customLutPath = filterName
                } else {
                    template.customLutPath = ""
                }
                (binding.secondList.adapter as FilterAdapter).setCustomLutPath(template.customLutPath)
            }
        }

        // set divider edge
        if (binding.secondList.itemDecorationCount == 0) {
            val itemDecoration = FirstDividerItemDecoration(context, 0)
            val drawable = ContextCompat.getDrawable(
                App.instance.applicationContext,
                R.drawable.divider_filter_pip
            )
            // If the drawable can't be loaded, the decoration keeps whatever drawable it had.
            drawable?.let {
                itemDecoration.drawable = it
            }
            binding.secondList.addItemDecoration(itemDecoration)
        }
    }

    /**
     * Clips of any other type leave the seek bar's progress unchanged.
     */
    fun syncProgressWithClip() {
        if (ClipTypeChecker.isEffectClip(timelineUnit?.timelineClip)) {
            binding.seekBar.progress =
                (timelineUnit?.timelineClip as VideoClip).colorDegree
        } else if (ClipTypeChecker.isPiPStabilized(timelineUnit?.timelineClip)) {
            binding.seekBar.progress =
                (timelineUnit?.timelineClip as TimelinePiPClip).colorDegree
        }
    }

    fun updateControlVisibility(info: LutFilterInfo?) {
        // update seekbar
        binding.seekBar.visibility = when (info) {
            null -> View.GONE
            else -> when (info.name) {
                // The "none" entry is recognised by its localized display name, not by guid.
                App.getResString(R.string.online_none) -> View.GONE
                else -> View.VISIBLE
            }
        }
        // The label always shares the seek bar's visibility.
        binding.labelText.visibility = binding.seekBar.visibility

        // update apply to all checkbox
        binding.checkBox.visibility = when {
            ClipTypeChecker.isEffectClip(timelineUnit?.timelineClip) -> {
                // With a single scene there is nothing to apply to, so the checkbox is hidden.
                if ((sceneProvider?.sceneEditor?.sceneCount == 1)) {
                    View.GONE
                } else {
                    when (info) {
                        null -> {
                            // When nothing is selected, a checked box stays visible so an active
                            // "apply to all" state isn't hidden.
                            if (binding.checkBox.isChecked) View.VISIBLE else View.GONE
                        }
                        else -> View.VISIBLE
                    }
                }
            }
            else -> {
                View.GONE
            }
        }
    }

    /** Remembers the tapped filter and shows the strength and "apply to all" controls it takes. */
    fun selectFilter(filter: LutFilterInfo) {
        viewModel.selectedTemplate = filter
        updateControlVisibility(filter)
    }

    /** Once a filter is on the clip, the strength bar shows the clip's degree. */
    fun onFilterApplied() {
        syncProgressWithClip()
    }

    /**
     * Puts the scene back into edit mode and reports the press as handled in every case.
     */
    override fun onBackPressed(): Boolean {
        sceneProvider?.apply {
            sceneViewLayoutInfoProvider?.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT
        }
        return true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = SeekBarListBinding.inflate(inflater, container)
        return binding.rootView
    }

    override fun onResume() {
        super.onResume()
        var pipPath: String? = null
        var pipDegree = -1
        // Checked only when every non-colour-pattern `VideoClip` across the scenes shares one
        // preset path and degree, and that path is non-empty. E.g. paths "a","a" with degrees
        // 80,80 give true; degrees 80,60 stop at the second clip with false; no qualifying clip
        // leaves `pipPath` null and gives false. The listener installed in `onViewCreated` is
        // already attached, so a change here fires it.
        binding.checkBox.isChecked = run list@{
            val count = sceneProvider?.sceneEditor?.sceneCount ?: 0
            for (index in 0..count) {
                val item = sceneProvider?.sceneEditor
                        ?.buildSceneItem(index, false, true)?.mainItem?.timelineClip

                // skip color pattern clips
                if (item is VideoClip && !item.isColorPattern) {
                    val path = item.colorPreset?.glfxEffect?.scriptLocation ?: ""
                    val degree = item.colorDegree
                    // The first qualifying clip seeds the reference values that every later clip
                    // must match.
                    if (pipPath == null) {
                        pipPath = item.colorPreset?.glfxEffect?.scriptLocation ?: ""
                        pipDegree = item.colorDegree
                    } else if (pipPath != path || pipDegree != degree) {
                        return@list false
                    }
                }
            }
            pipPath.isNullOrEmpty().not()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters and layout managers are attached before the listeners and observers that are
        // built from them.
        val secondAdapter = FilterAdapter()
        val secondLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.secondList.adapter = secondAdapter
        binding.secondList.layoutManager = secondLayoutManager
        secondAdapter.itemClickListener = FilterItemClickListener(
                this@FilterFragment, secondAdapter
        )
        val firstAdapter = FilterCategoryAdapter()
        val firstLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.firstList.adapter = firstAdapter
        binding.firstList.layoutManager = firstLayoutManager
        binding.firstList.addItemDecoration(EdgeSpacingDecoration())
        firstAdapter.listener = CategoryClickListener(
                this@FilterFragment, firstLayoutManager, secondAdapter, secondLayoutManager
        )
        // Scoped to this fragment, so the view model lives as long as the fragment instance, not
        // just its view.
        viewModel = ViewModelProvider(this).get(TemplateViewModel::class.java)
        viewModel.contents.observe(viewLifecycleOwner, ChangeObserver(5,
                secondAdapter, this@FilterFragment))
        viewModel.templatesByCategory.observe(viewLifecycleOwner,
                LiveDataDispatcher(firstAdapter, 12))
        // When a custom LUT exists, a placeholder template carrying the custom LUT label is
        // selected and filled before the templates start loading.
        if ((hasFilterName()) &&
                (ClipTypeChecker.isEffectClip(timelineUnit?.timelineClip) ||
                        ClipTypeChecker.isPiPStabilized(timelineUnit?.timelineClip))
        ) {
            viewModel.selectedTemplate = LutFilterInfo()
            viewModel.selectedTemplate?.name = resources.getString(R.string.lable_custom_lut)
            refreshFilterName()
        }
        viewModel.loadTemplates()
        viewModel.isLoading.observe(viewLifecycleOwner, LiveDataDispatcher(this, 13))
        // The scroll listener gets both adapters and both layout managers so it can act on the
        // category list as the filter list scrolls.
        binding.secondList.addOnScrollListener(
                CategorySyncScrollListener(
                        secondLayoutManager, secondAdapter, firstAdapter,
                        firstLayoutManager, this@FilterFragment
                )
        )
        binding.seekBar.setOnSeekBarChangeListener(
                FilterSeekBarListener(this@FilterFragment)
        )
        // Initial visibility only; `updateControlVisibility` refines it once a filter is known.
        binding.checkBox.visibility = when {
            sceneProvider?.sceneEditor?.sceneCount == 1 -> View.GONE
            else -> View.VISIBLE
        }
        binding.checkBox.setOnCheckedChangeListener(
                CheckedChangeListener(this@FilterFragment, 7)
        )
        progressDialog.onDismissListener = TaskResultDispatchCallback(this@FilterFragment, 26)
    }

    /**
     * Implemented elsewhere; `onDegreeChanged` carries both the degree at drag start and the new
     * degree, plus whether to create a command, and `onApplyToAll` accepts null filter and degree
     * values.
     */
    interface FilterListener {
        fun onFilterSelected(sceneIndex: Int, timelineUnit: MovieEffectClip?, newFilter: LutFilterInfo)
        fun onDegreeChanged(
                sceneIndex: Int,
                timelineUnit: MovieEffectClip?,
                originalDegree: Int,
                degree: Int,
                createCommand: Boolean
        )

        fun onApplyToAll(newFilter: LutFilterInfo?, degree: Int?, originalDegree: Int?)
    }

    companion object
}
