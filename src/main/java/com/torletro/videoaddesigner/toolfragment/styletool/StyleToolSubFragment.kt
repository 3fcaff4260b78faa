/*
 * Hosts the style picker for one timeline clip: a horizontal category list above a horizontal
 * style list. setClipInfo takes the clip and its extra info, works out the file path, and starts
 * loading style data only when that path exists. scrollToStyle keeps both lists on the selected
 * style and its category. Tapping a style hands the work to helper listeners that share this
 * fragment's public flags, and ApplyStyleCoroutine writes back to those flags. onDestroy closes
 * the face detector, cancels the current download tracker and drops the clip references.
 */
package com.torletro.videoaddesigner.toolfragment.styletool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.telrenor.ClickDispatcher
import app.telrenor.SingleTargetDispatchTask
import app.telrenor.ToolTouchListener
import app.background.BlurBitmap
import app.background.FaceDetectionHelper
import app.binding.AvatarListBinding
import catalog.PremiumCatalog
import app.dialogs.ActionCallbackHandler
import app.editing.commands.StyleToolListenerImpl
import download.DownloadManager
import app.garnobex.CategoryClickScroller
import app.garnobex.FaceDetectionExceptionHandler
import app.garnobex.StyleDataLoader
import app.garnobex.StyleDismissListener
import app.garnobex.StyleExceptionHandler
import app.garnobex.StyleScrollSyncListener
import app.garnobex.StyleTask
import app.garnobex.StyleTaskCallback
import app.grid.GridSpacingDecoration
import app.ui.scroll.SmoothScroller
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.jvm.internal.FunctionAdapter

class StyleToolSubFragment : ViewDestroyingFragment(), ToolSubFragment {

    /**
     * ApplyStyleCoroutine calls this after a style is applied successfully, passing the old and
     * new guid and the file path before and after the change.
     */
    interface StyleToolListener {
        fun onStyleChanged(timelineUnit: MovieEffectClip?, originalGuid: String?, newGuid: String?, originalFilePath: String?, newFilePath: String?)
    }

    var styleTask: StyleTask? = null
    lateinit var binding: AvatarListBinding
    var timelineUnit: MovieEffectClip? = null
    var clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? = null
    /**
     * Set only through resolveFilePath, so it stays null for clips that are neither masked nor
     * flipped PiP, and for those no style data is loaded.
     */
    var filePath: String? = null
    var styleGuid: String? = null
    var toolListener: StyleToolListenerImpl? = null
    /**
     * Starts equal to filePath in setClipInfo; ApplyStyleCoroutine passes it to applyStyle as the
     * file to restyle.
     */
    var currentFilePath: String? = null
    @JvmField
    var currentStyle: PremiumCatalog.CatalogItem? = null
    /**
     * Shown while a style is applied; ApplyStyleCoroutine dismisses it when it finishes, and
     * onViewCreated installs its dismiss listener.
     */
    val styleDialog = StyleProgressDialog()
    /**
     * loading, loadException and reapplyPending are all reset in setClipInfo before a new load
     * starts.
     */
    var loading = false
    var loadException: Exception? = null
    var reapplyPending = false
    var isDefaultStyle = true
    // Set once face detection has finished; a style tap made before then is parked in
    // faceDetectionCallback and replayed when it does.
    var faceDetectionDone = false
    var faceDetectionCallback: (() -> Any?)? = null
    // Set while a tapped style is being downloaded or applied; a dismiss of the progress dialog
    // then cancels that work and puts the selection back on currentStyle.
    @JvmField
    var isApplyingStyle = false
    // Set once the user has answered the small-face dialog, so it is asked only once.
    @JvmField
    var styleClicked = false

    companion object {
        /**
         * Returns a path only for masked clips (VideoClip) and flipped PiP clips
         * (TimelinePiPClip). Every other clip yields null.
         */
        fun resolveFilePath(timelineUnit: MovieEffectClip?): String? {
            // The casts rely on the ClipTypeChecker tests. The masked test runs first, so a clip
            // that passes both tests yields its VideoClip path.
            var result: String? = null
            if (ClipTypeChecker.isMaskedClip(timelineUnit?.getTimelineClip())) {
                result = (timelineUnit?.getTimelineClip() as VideoClip).filePath
            } else if (ClipTypeChecker.isPiPFlipped(timelineUnit?.getTimelineClip())) {
                result = (timelineUnit?.getTimelineClip() as TimelinePiPClip).filePath
            }
            return result
        }
    }

    /**
     * Clip references and derived state are replaced first, and the loader starts only after the
     * old loading state is cleared, so it begins from a clean state.
     */
    fun setClipInfo(clip: MovieEffectClip?, extraInfo: ExtraProjectInfo.ClipExtraInfo?) {
        timelineUnit = clip
        clipExtraInfo = extraInfo
        filePath = resolveFilePath(clip)
        styleGuid = extraInfo?.styleGuid
        val path = filePath
        currentFilePath = path
        reapplyPending = false
        if (path != null) {
            loading = false
            loadException = null
            lifecycleScope.launch(FaceDetectionExceptionHandler(CoroutineExceptionHandler)) { StyleDataLoader(path, this@StyleToolSubFragment).run() }
        }
        // binding is lateinit and assigned only in onCreateView, so the selection is pushed to the
        // list only once the fragment is added.
        if (isAdded) {
            val wrapAdapter = binding.bottomList.adapter as StyleAdapter
            wrapAdapter.selectStyle(styleGuid)
            scrollToStyle(wrapAdapter, styleGuid)
        }
    }

    fun scrollToStyle(adapter: StyleAdapter?, guid: String?) {
        if (adapter == null) return
        // A negative index is clamped to 0 below, so for example a pos of -1 scrolls to the first
        // style.
        val pos = adapter.indexOfStyle(guid)
        val linearSmoothScroller = SmoothScroller(context)
        linearSmoothScroller.targetPosition = Math.max(0, pos)
        binding.bottomList.layoutManager?.startSmoothScroll(linearSmoothScroller)
        // The category list is kept in step only when its adapter is a StyleCategoryAdapter. A
        // guid with no category found falls back to position 0.
        if (binding.topList.adapter is StyleCategoryAdapter) {
            val catAdapter = binding.topList.adapter as StyleCategoryAdapter
            val item = ViewModelProvider(this).get(PremiumCatalog::class.java).findCategory(guid)
            val catPos = Math.max(0, if (item != null) catAdapter.indexOfCategory(item.categoryId) else 0)
            val catalogScroller = SmoothScroller(context)
            catalogScroller.speed = 150f
            catalogScroller.targetPosition = catPos
            binding.topList.layoutManager?.startSmoothScroll(catalogScroller)
            // The category is marked selected straight away, without waiting for the smooth scroll
            // to finish.
            catAdapter.setSelectedCategory(catPos)
        }
    }

    /**
     * Same as scrollToStyle; unlike setClipInfo, it does not call selectStyle on the adapter.
     */
    fun updateSelection(adapter: StyleAdapter?, guid: String?) = scrollToStyle(adapter, guid)

    override fun onBackPressed(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AvatarListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Handler.removeCallbacksAndMessages(null) drops every pending callback and message of the
        // tracker, so nothing queued for the download runs after this.
        FaceDetectionHelper.faceDetector?.close()
        val progressHolder = DownloadManager.getInstance()
        val handler = progressHolder.currentTracker
        if (handler != null) {
            handler.cancel()
            handler.removeCallbacksAndMessages(null)
        }
        timelineUnit = null
        clipExtraInfo = null
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every style item each time the fragment resumes.
        binding.bottomList.adapter?.notifyDataSetChanged()
    }

    override fun releaseResources() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.avatarImage.setOnTouchListener(ToolTouchListener(5))
        activity?.let { BlurBitmap.captureBlurredBackground(it) }
        binding.root.post(SingleTargetDispatchTask(this, 19))
        val activityRef = activity
        // toolListener is built only when the activity implements both interfaces; otherwise it
        // stays null and ApplyStyleCoroutine skips onStyleChanged.
        if (activityRef is ToolListenerActivityProvider<*> &&
            activityRef is ToolListenerSceneProvider) {
            toolListener = StyleToolListenerImpl(activityRef, activityRef)
        }
        // The adapter takes filePath as it stands when the view is created; a later setClipInfo
        // changes only the selection, not this adapter.
        val adapter = StyleAdapter(filePath)
        // Orientation 0 is RecyclerView's HORIZONTAL constant, and the top list below uses the
        // same.
        val bottomLayoutManager = LinearLayoutManager(context, 0, false)
        val itemWidth = resources.getDimension(2131100870).toInt()
        binding.bottomList.adapter = adapter
        binding.bottomList.layoutManager = bottomLayoutManager
        binding.bottomList.addItemDecoration(GridSpacingDecoration(itemWidth, itemWidth))
        val catalog = ViewModelProvider(this).get(PremiumCatalog::class.java)
        // The selected category and style are reset to their defaults before their observers are
        // registered.
        catalog.selectedCategory.setValue(PremiumCatalog.DEFAULT_CATEGORY)
        // Both observers are tied to viewLifecycleOwner, so they stop receiving values once the
        // view is destroyed.
        catalog.getStylesLiveData().observe(
            viewLifecycleOwner, FunctionObserver(ActionCallbackHandler(adapter, 3, this, bottomLayoutManager)))
        val categoryAdapter = StyleCategoryAdapter()
        val topLayoutManager = LinearLayoutManager(context, 0, false)
        binding.topList.adapter = categoryAdapter
        binding.topList.layoutManager = topLayoutManager
        // The top list uses four times the item width as the second spacing value, where the
        // bottom list repeats itemWidth.
        binding.topList.addItemDecoration(GridSpacingDecoration(itemWidth, itemWidth * 4))
        catalog.selectedStyle.setValue(PremiumCatalog.DEFAULT_STYLE)
        catalog.getCategoriesLiveData().observe(
            viewLifecycleOwner, FunctionObserver(StyleTaskCallback(categoryAdapter, this, catalog, topLayoutManager, 0)))
        categoryAdapter.categoryClickListener = CategoryClickScroller(this, topLayoutManager, adapter, bottomLayoutManager)
        binding.bottomList.addOnScrollListener(StyleScrollSyncListener(bottomLayoutManager, adapter, categoryAdapter, topLayoutManager, this))
        binding.backIcon.setOnClickListener(ClickDispatcher(this, 10))
        // The dismiss listener and the style click listener share the same adapter, so both work
        // on the same selection state.
        styleDialog.setOnDismissListener(StyleDismissListener(0, this, adapter))
        adapter.styleClickListener = StyleClickListener(this, adapter, StyleExceptionHandler(CoroutineExceptionHandler))
    }

    // Observer that forwards each value to the wrapped function.
    class FunctionObserver(private val function: Function1<Any, Unit>) : Observer<Any>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        /**
         * Equality follows the wrapped function rather than the wrapper, so two wrappers around
         * one function count as the same observer.
         */
        override fun equals(obj: Any?): Boolean {
            if (obj !is Observer<*> || obj !is FunctionAdapter) return false
            return getFunctionDelegate() == obj.getFunctionDelegate()
        }

        /**
         * The hash follows the wrapped function, to stay consistent with equals.
         */
        override fun hashCode(): Int = getFunctionDelegate().hashCode()

        override fun onChanged(obj: Any) {
            function(obj)
        }
    }
}
