/*
 * Runs the product-image screen: a cut-out product shown on a card, a row of background styles to
 * pick from, and a grid of generated results. onCreate takes one of two starts: a SourceInfo
 * extra, which shows the progress dialog and runs a cutout through the view model, or the
 * ScenePlayer's current project item, whose ratio and saved prompts are loaded instead. Observers
 * built on this activity (case-numbered handlers such as ProductBackgroundHandler and
 * CallbackDispatcher) receive the view models' loading, error, result, progress and style data.
 * When a cutout completes, the bitmap is saved, the preview image is fitted into its old bounds
 * and those bounds are mapped into the highlight view's coordinates. Smaller helpers animate the
 * result list and buttons, set the credit button's text and redraw the visible result rows.
 */
package com.torletro.videoaddesigner.dorvarix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.telrenor.CallbackDispatcher
import app.dorvarix.DorvaRixViewModel
import app.dorvarix.BackgroundViewModel
import app.dorvarix.AIProdBgStyleSelectionListener
import app.dorvarix.BgRemovalClickListener
import app.dorvarix.FunctionObserver
import app.dorvarix.GridSpacingDecoration
import app.dorvarix.ProductBackgroundHandler
import app.dorvarix.QuotaViewModel
import app.dorvarix.StyleCategorySyncScrollListener
import app.background.BitmapUtils
import app.blur.FastBlur
import app.background.ImageSizeUtils
import app.background.SourceInfo
import app.binding.MainScreenBinding3
import app.dialogs.ActionCallbackHandler
import app.quaverio.NavigationClickListener
import app.pip.trim.MultiTaskRunnable
import app.template.AiFeatureType
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleCategoryAdapter
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import com.torletro.videoaddesigner.util.ProjectManager
import com.google.android.material.card.MaterialCardView
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Implements the cutout, preview and custom-scene fragment listeners, so those fragments report
 * back here; the custom-scene callbacks copy the fragment's generate state onto the credit button.
 */
class DorvaRixActivity : LoginCheckActivity(), CutoutFragment.Listener,
    DorvaRixPreviewFragment.Listener, DorvaRixCustomSceneFragment.Listener {

    /**
     * Assigned first thing in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var binding: MainScreenBinding3

    private var tempFile: File? = null
    /**
     * Set to the PNG written in onCutoutComplete; null until a cutout has finished.
     */
    var cutoutFile: File? = null

    /**
     * Created with the activity; onCreate shows it only for the SourceInfo start and gives it a
     * ProgressListener as dismiss listener.
     */
    val progressDialog = BgRemovalProgressDialogFragment()
    /**
     * Obtained through viewModels(), so each instance is scoped to this activity and survives
     * configuration changes.
     */
    val mainViewModel: BackgroundViewModel by viewModels()
    val previewViewModel: DorvaRixViewModel by viewModels()

    val cutoutViewModel: QuotaViewModel by viewModels()
    val minScale = 0.05.toFloat()
    var pivotX = .5f
    var pivotY = .5f

    /**
     * Feature id and action id of the ProductBackground credit feature, passed to the credit
     * button in updateGenerateButton.
     */
    val creditTitle =
        CreditFeature.ProductBackground.featureId
    val creditSubtitle = CreditFeature.ProductBackground.actionId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MainScreenBinding3.inflate(layoutInflater)
        setContentView(binding.root)

        // Starts the credit button in its input state, with the three-credit description, before
        // any result exists.
        updateGenerateButton(true)
        // Off until a style is chosen: DorvaRixStyleListener (or the custom scene) turns it on.
        binding.creditButton.isEnabled = false

        // Registered with this activity as lifecycle owner, so the back callback is removed when
        // the activity is destroyed; case 2 of the handler runs on back.
        onBackPressedDispatcher.addCallback(this, onBackPressed = ProductBackgroundHandler(this, 2))

        // The case numbers pick the action of each button: back 2, credit 3, edit 0, edit-back 1.
        binding.backButton.setOnClickListener(BgRemovalClickListener(this, 2))

        progressDialog.dismissListener = ProgressListener(this)
        binding.highlightView.listener = CropListener(this)
        binding.highlightView.snapListener = SnapListener(this)

        binding.creditButton.setOnClickListener(BgRemovalClickListener(this, 3))
        binding.editButton.setOnClickListener(BgRemovalClickListener(this, 0))
        binding.editBackButton.setOnClickListener(BgRemovalClickListener(this, 1))
        binding.generateProgressContainer.setOnClickListener(NavigationClickListener(2))

        // Mutable boxes shared with the error handler below; they stay null unless the
        // project-item branch fills them.
        val userPrompt = Ref.ObjectRef<String?>()
        val keywordsPrompt = Ref.ObjectRef<List<String>?>()

        // Opened from the edit room, the title and back icon switch to the project variant.
        intent.getStringExtra("from")?.let {
            if (it == "editroom") {
                binding.titleText.text = getString(R.string.aipb_project_title)
                binding.backButton.setImageResource(R.drawable.ic_aipb_project_item)
            }
        }

        // Logs an appear event only when both extras are present and the type is one of the four
        // known values; any other type logs nothing.
        intent.getStringExtra("from")?.let { from ->
            intent.getStringExtra("product_image_feature_type")?.let { fromFeatureType ->
                when(fromFeatureType) {
                    AiFeatureType.AI_PRODUCT_BACKGROUND.value -> {
                        LogAgentUtils.logEventFrom(
                            AppLogEvent.AIProductBgAppear,
                            from
                        )
                    }
                    AiFeatureType.REMOVE_BACKGROUND.value -> {
                        LogAgentUtils.logEventFrom(
                            AppLogEvent.RemoveBgAppear,
                            from
                        )
                    }
                    AiFeatureType.WHITE_BACKGROUND.value -> {
                        LogAgentUtils.logEventFrom(
                            AppLogEvent.WhiteBgAppear,
                            from
                        )
                    }
                    AiFeatureType.BLUR_BACKGROUND.value -> {
                        LogAgentUtils.logEventFrom(
                            AppLogEvent.BlurBgAppear,
                            from
                        )
                    }
                }
            }
        }

        // image source
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above read the extra type-checked; older versions use the deprecated
            // getter with a safe cast, so a value of another type gives null instead of throwing.
            IntentCompat.getSerializableExtra(intent, "com.torletro.vad.CLIP_SOURCE_INFO", SourceInfo::class.java)
        } else {
            intent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo
        }

        // A rotated source swaps the sides: a 1920x1080 source with orientation 90 gives the ratio
        // "1080:1920".
        if (uri != null) {
            progressDialog.show(supportFragmentManager, "progress")

            (binding.infoCard.layoutParams as ConstraintLayout.LayoutParams)
                .dimensionRatio = if (uri.orientation == 90 || uri.orientation == 270) {
                "${uri.height}:${uri.width}"
            } else {
                "${uri.width}:${uri.height}"
            }

            // Case 0 of the handler receives the loading state; the observer is attached before
            // cutout starts.
            mainViewModel.loading.observe(this, FunctionObserver(ProductBackgroundHandler(this, 0)))
            mainViewModel.cutout(uri)
        } else {
            // Without a SourceInfo the current project is reopened; with no project item nothing
            // is loaded and the card keeps its layout ratio.
            ScenePlayer.getInstance().projectItem?.let { projectItem ->
                val imageFile = ProjectManager.instance.getProjectPath(projectItem)

                val ratioValue =
                    APPTemplateParser.AspectRatio.toRatioString(projectItem.templateAspectRatio)

                (binding.infoCard.layoutParams as ConstraintLayout.LayoutParams)
                    .dimensionRatio = if (
                       projectItem.templateAspectRatio === APPTemplateParser.AspectRatio.TAR_CUSTOM
                ) {
                    // Custom ratios come from RatioFormatItemManager; others parse the ratio
                    // string, so "16:9" becomes 16 and 9. A null ratio string throws at !!, and a
                    // non-numeric part throws in toInt.
                    val ratioFormatSize =
                        RatioFormatItemManager.getRatioFormatSize(
                            projectItem.aspectRatio
                        )
                    "${ratioFormatSize.width}:${ratioFormatSize.height}"
                } else {
                    val (w, h) = ratioValue!!.split(":")
                    "${w.toInt()}:${h.toInt()}"
                }

                projectItem.productBackgroundStyleId

                // Prompts saved with the project go into the shared boxes, where the error handler
                // reads them.
                keywordsPrompt.element = projectItem.productBackgroundKeywordsPrompt
                userPrompt.element = projectItem.productBackgroundUserPrompt

                // Posted to the card, so the runnable runs later on the UI thread, after the
                // pending layout has sized the card.
                binding.infoCard.post(
                    MultiTaskRunnable(
                        projectItem,
                        1,
                        this,
                        imageFile
                    )
                )
            }
        }

        // Attached in both start branches, after the boxes may have been filled.
        mainViewModel.error.observe(
            this,
            FunctionObserver(ActionCallbackHandler(this, 2, userPrompt, keywordsPrompt))
        )

        mainViewModel.loadKeyPoint()

        // Results sit in a two-column vertical staggered grid with spacing between items.
        val adapter = AIProdBgResultAdapter()
        val layoutManager = FixedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val decoration = GridSpacingDecoration()

        binding.resultRecyclerView.adapter = adapter
        binding.resultRecyclerView.layoutManager = layoutManager
        binding.resultRecyclerView.addItemDecoration(decoration)

        // New results reach the adapter through case 4 of CallbackDispatcher.
        mainViewModel.result.observe(this, FunctionObserver(CallbackDispatcher(4, this, adapter)))

        adapter.clickListener = DorvaRixResultListener(this)
        mainViewModel.progress.observe(
            this,
            FunctionObserver(ProductBackgroundHandler(this, 1))
        )
        // The style lists: a tapped category jumps the styles to it, a tapped style is the one
        // generate sends (the custom one opens its scene first); filled as the styles load.
        val categoryAdapter = AIProdBgStyleCategoryAdapter()
        val styleAdapter = AIProdBgStyleAdapter()
        categoryAdapter.clickListener = AIProdBgStyleSelectionListener(this, styleAdapter)
        styleAdapter.clickListener = DorvaRixStyleListener(this, categoryAdapter, styleAdapter)
        binding.styleCategoryRecyclerView.adapter = categoryAdapter
        binding.styleListRecyclerView.adapter = styleAdapter
        previewViewModel.styles.observe(this, FunctionObserver(ProductBackgroundHandler(this, 3)))
        binding.styleListRecyclerView.addOnScrollListener(StyleCategorySyncScrollListener(this))
    }

    /**
     * Returning from the preview redraws the visible result rows.
     */
    override fun onPreviewFragmentBack() {
        refreshVisibleItems()
    }

    /**
     * The button's enabled state mirrors the fragment's before the fragment is popped.
     */
    override fun onCustomSceneFragmentBackClicked(fragment: DorvaRixCustomSceneFragment) {
        binding.creditButton.isEnabled = fragment.isGenerateEnabled()
        supportFragmentManager.popBackStack()
    }

    /**
     * Copies the enabled state, then triggers the credit button's click listener
     * (BgRemovalClickListener case 3) as if tapped, then pops the fragment.
     */
    override fun onCustomSceneFragmentGenerateClicked(fragment: DorvaRixCustomSceneFragment) {
        binding.creditButton.isEnabled = fragment.isGenerateEnabled()
        binding.creditButton.performClick()
        supportFragmentManager.popBackStack()
    }

    /**
     * Every resume asks for the remaining credit and reapplies the button; a visible edit-back
     * button counts as the input state.
     */
    override fun onResume() {
        super.onResume()

        val credit = CreditManager.Companion
        GlfxUtils.requestRemainCredit(credit, null, false, false)
        updateGenerateButton(binding.editBackButton.visibility == View.VISIBLE)

        refreshVisibleItems()
    }

    override fun onCutoutComplete(fragment: CutoutFragment, cutoutBitmap: Bitmap) {
        // Save the full cutout bitmap as a PNG to preserve transparency
        val fileName = "cutout_${System.currentTimeMillis()}.png"
        // Written as PNG so transparent pixels survive; the file name is unique per millisecond.
        cutoutFile = BitmapUtils.saveToCache(cutoutBitmap, fileName)

        // Extract the Bitmap content
        val mapInfo = BitmapUtils.extractBitmap(cutoutBitmap)
        // The second value of the extracted pair is what the preview shows and what is fitted
        // below.
        val bitmap = mapInfo.second

        // Position the preview image
        binding.previewImage.setImageBitmap(bitmap)
        (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).let {
            // Fit the bitmap into the current bounds, keeping their center
            val max = Math.max(it.width, it.height)
            // The square bound is the larger side of the old bounds.
            val fit = ImageSizeUtils.fitSize(
                bitmap.width.toFloat(), bitmap.height.toFloat(),
                max, max
            )
            // Centering example: start 100, top 50, width 600, height 400 give the center (400,
            // 250); a fitted 300x600 image then gets start 250 and top -50.
            val cx: Int = it.marginStart + it.width / 2
            val cy: Int = it.topMargin + it.height / 2
            val x: Int = cx - fit.width / 2
            val y: Int = cy - fit.height / 2
            val w = fit.width
            val h = fit.height
            it.width = w
            it.height = h
            it.marginStart = x
            it.topMargin = y
            binding.previewImage.layoutParams = it
        }

        // Position the selection area over the new image
        val start = convertToHighlightPoint(
            Point(
                (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).marginStart, (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).topMargin
            ),
            binding.infoCard,
            binding.highlightView
        )

        // Both corners are read back from the layout params just set, not from the view, so they
        // hold before the next layout pass.
        val end = convertToHighlightPoint(
            Point(
                (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).marginStart + (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).width,
                (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).topMargin + (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).height
            ),
            binding.infoCard,
            binding.highlightView
        )

        // The mapped corners become the selection rectangle in the highlight view's own
        // coordinates.
        binding.highlightView.initRect = Rect(start.x, start.y, end.x, end.y)
    }

    /**
     * Puts what the opened tool names behind the cut-out product: white, the photo ([photo]) blurred,
     * or nothing (the background removed). The AI product background is what the generation makes.
     */
    fun showToolBackground(photo: File?) {
        // Without the feature-type extra nothing changes, and the AI product background returns
        // early as well.
        val type = intent.getStringExtra("product_image_feature_type") ?: return
        if (type == AiFeatureType.AI_PRODUCT_BACKGROUND.value) return
        // The card is white for the white background and transparent for the other tools.
        binding.infoCard.setCardBackgroundColor(if (type == AiFeatureType.WHITE_BACKGROUND.value) Color.WHITE else Color.TRANSPARENT)
        if (type == AiFeatureType.BLUR_BACKGROUND.value && photo != null) {
            // The whole photo file is decoded and blurred at radius 25, then set behind the card;
            // a null photo skips it.
            binding.sceneConstraintLayout.background = BitmapDrawable(resources, FastBlur.blur(25, BitmapFactory.decodeFile(photo.path)))
        }
    }

    /**
     * Keeps only results that have a serverQueryFile. The removal range starts at the kept count:
     * with 5 results, 2 without a file, rows 3 and 4 are reported removed. Then the list hides,
     * the edit button and progress fade out and the button returns to its input state.
     */
    fun removeUnfinishedResults() {
        binding.resultRecyclerView.adapter.let { adapter ->
            if (adapter is AIProdBgResultAdapter) {
                adapter.results.let { results ->
                    val removedList = results.filterNot {
                        it.serverQueryFile != null
                    }

                    val removedIndex = results.size - removedList.size

                    results.removeAll(removedList)
                    adapter.notifyItemRangeRemoved(removedIndex, removedList.size)
                }
            }
        }
        setResultListVisible(false)

        animateVisibility(binding.editButton, false)
        animateVisibility(binding.generateProgressContainer, false)
        updateGenerateButton(true)
    }

    /**
     * beginDelayedTransition is called before the visibility change, so only the result list
     * slides in or out from the end over 500 ms.
     */
    fun setResultListVisible(visible: Boolean) {
        val transition = TransitionSet().apply {
            val slide = Slide(Gravity.END)
                .addTarget(binding.resultRecyclerView)
                .setDuration(500)

            addTransition(slide)
        }

        TransitionManager.beginDelayedTransition(binding.rootLayout, transition)
        binding.resultRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * One unit, with 3 as the unit cost to use when none is known.
     */
    private fun updateGenerateButton(isNeedInput: Boolean) {
        binding.creditButton.configure(
            creditTitle,
            creditSubtitle,
            quantity = 1,
            fallbackUnitCost = 3
        )
        updateDescriptionText(isNeedInput)
    }

    /**
     * The input state always uses the three-credit text; otherwise the twenty-credit text appears
     * only when the adapter has items, and a missing adapter counts as none.
     */
    fun updateDescriptionText(isNeedInput: Boolean) {
        val descText = if (isNeedInput) {
            getString(R.string.aipb_buy_3_get_3_description)
        } else {
            val hasResults = binding.resultRecyclerView.adapter?.itemCount?.let { it > 0 } == true
            if (hasResults) getString(R.string.aipb_buy_20_get_20_description)
            else getString(R.string.aipb_buy_3_get_3_description)
        }
        binding.creditButton.setDescriptionText(descText)
    }

    /**
     * Rebinds the rows on screen with a payload of true. Each span reports its own positions, so
     * the lowest first and highest last are taken: firsts [4, 5] and lasts [9, 10] give 7 rows
     * from 4.
     */
    private fun refreshVisibleItems() {
        val adapter = binding.resultRecyclerView.adapter ?: return
        val layoutManager = binding.resultRecyclerView.layoutManager as? StaggeredGridLayoutManager ?: return

        val firstPositions = layoutManager.findFirstVisibleItemPositions(null)
        val lastPositions = layoutManager.findLastVisibleItemPositions(null)

        val firstVisible = firstPositions.minOrNull() ?: 0
        val lastVisible = lastPositions.maxOrNull() ?: 0
        val visibleItemCount = lastVisible - firstVisible + 1

        adapter.notifyItemRangeChanged(firstVisible, visibleItemCount, true)
    }

    companion object {
        /**
         * Shifts a point from the card's coordinates to the highlight view's by adding the card's
         * screen position and subtracting the highlight's: card at (0, 200) and highlight at (0,
         * 150) map (10, 10) to (10, 60). Both views need to be laid out for their positions to be
         * real.
         */
        fun convertToHighlightPoint(point: Point, view: MaterialCardView, highlightView: AIProductBgHighlightView): Point {
            val coord1 = IntArray(2)
            view.getLocationOnScreen(coord1)
            val coord2 = IntArray(2)
            highlightView.getLocationOnScreen(coord2)

            return Point(
                point.x + coord1[0] - coord2[0], point.y + coord1[1] - coord2[1]
            )
        }

        /**
         * A view group is its own transition root, and other views use their parent; a view
         * without a ViewGroup parent keeps its visibility unchanged.
         */
        fun animateVisibility(view: View, visible: Boolean) {
            val transition = TransitionSet().apply {
                addTransition(Fade(if (visible) Fade.IN else Fade.OUT))
            }

            val parent = if (view is ViewGroup) {
                view
            } else {
                view.parent as? ViewGroup
            }

            parent?.let {
                TransitionManager.beginDelayedTransition(it, transition)
                view.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }
}
