/*
 * Runs the result page of the image-to-template flow. It shows the source image, lets the user
 * choose an aspect ratio and a language from two panels, watches the quota and the generated
 * results, and fills a staggered grid with generated designs. onViewCreated wires the views, then
 * runs a background chain that caches the source image, reads its text and turns the generate
 * button on. generateFunction takes the next batch from a shuffled pool, submits it and starts the
 * result-info build and the template loading. The chosen ratio and language live in
 * AldeRixManager.currentImage; onDestroyView and onDestroy release the player and the view models
 * and clear AldeRixManager.generatedResults.
 */
package com.torletro.videoaddesigner.alderix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.os.Bundle
import android.util.SizeF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.telrenor.DismissHandler
import callbacks.ListObserver
import app.telrenor.ToolTouchListener
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.DelayedTask
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaResultAdapter
import com.torletro.videoaddesigner.alderix.adapter.AldeRixAspectRatioAdapter
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.databinding.FragmentImageToTemplateResultBinding
import decoration.ResultItemDecoration
import generator.ImageAnalyzer
import generator.ImageFileHelper
import app.background.AldeRixManager
import app.alderix.result.AspectRatio
import app.alderix.result.AldeRixStep
import app.alderix.result.ScrollToSelectionRunnable
import app.alderix.result.PanelTouchHandler
import app.alderix.result.ResultBackPressedCallback
import app.alderix.result.ResultClickListener
import app.alderix.result.TemplateSelectionListener
import app.alderix.result.ResultObserver
import app.alderix.result.ResultInfoBuilder
import app.alderix.result.StringFlowCollector
import kotlin.jvm.internal.Ref
import app.alderix.result.TemplateLoadCoroutine
import app.alderix.result.HeaderAlphaScrollListener
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.zenvino.api.LanguageCode
import app.language.LanguageItem
import app.billing.GoogleBillingWrapper
import ai.effect.ElteTiaRequest
import ai.effect.QueryText
import com.google.gson.Gson
import eltetia.model.DesignerGeneratorInfo
import magicdesigner.MagicDesignerState
import model.AspectRatioItem
import app.quota.QuotaViewModel
import app.launcher.UiActionRunnable
import eltetia.model.ColorPalettes
import eltetia.model.ElteTiaResultInfo
import viewmodel.TemplateGeneratorViewModel
import viewmodel.TemplateListViewModel
import app.callbacks.TaskResultDispatchCallback

/**
 * Hands itself to the click, touch, observer, runnable and coroutine helper classes, so much of
 * its state is kept in public members.
 */
class AldeRixResultFragment : Fragment() {

    companion object {
        /** The first entry of the page's lists (the touch and back handlers name it). */
        const val DEFAULT_INDEX = 0

        // Picks one of the palettes for the given color count and parses its colors
        fun randomPalette(count: Int): List<Int> =
            ColorPalettes.getPalettes(count).random().map { Color.parseColor(it) }
    }

    /**
     * Both adapters stay null until onViewCreated creates them, so the select methods update them
     * through ?.let.
     */
    var aspectRatioAdapter: AldeRixAspectRatioAdapter? = null
    var languageAdapter: AIZenvinoLanguageAdapter? = null
    /**
     * Grows by totalSize (8) on every generateFunction call, even when the pool had fewer items to
     * give.
     */
    var consumedCount = 0
    val jsonFileName: String = "RenvaVanGeneratorInfo.json"
    /**
     * The items that batches are drawn from; while it is empty, generateFunction takes an empty
     * batch.
     */
    var sourceItems: List<Any> = ArrayList()
    /**
     * Shuffled items not yet handed out; after each take it is replaced by the items left over.
     */
    var pool: MutableList<Any> = ArrayList()
    lateinit var binding: FragmentImageToTemplateResultBinding
    var currentRatio: AspectRatio? = null
    val quotaViewModel: QuotaViewModel by activityViewModels()
    val generatorViewModel by activityViewModels<TemplateGeneratorViewModel>()
    fun viewModel(): TemplateGeneratorViewModel = generatorViewModel
    var sizesList: List<Any>? = null
    /**
     * Set to the ElteTia tool type in onViewCreated; its dismissal goes to DismissHandler(this,
     * 6).
     */
    val styleDialog = StyleProgressDialog()
    var resultInfo: ElteTiaResultInfo? = null
    var isConverting = false
    var isSelecting = false
    var isRefreshing = false
    /**
     * Enabled only while the fragment is shown (onHiddenChanged) and removed again in
     * onDestroyView.
     */
    var backPressedCallback: ResultBackPressedCallback? = null
    @Keep
    var thumbnailCallback: SceneThumbnailGenerator.ThumbnailGeneratorCallback? = null

    val telreNorResultAdapter = ElteTiaResultAdapter()
    val selectedItems: ArrayList<Job> = ArrayList()
    /**
     * computeTargetSize uses this for TAR_CUSTOM, so a custom ratio is treated as square.
     */
    val defaultSize = SizeF(1.0f, 1.0f)
    var pendingState: Job? = null
    val templateViewModel: TemplateListViewModel by viewModels()
    val sizes: List<Int> = listOf(4, 4)
    /**
     * The batch size: 4 + 4 = 8 items per generate.
     */
    val totalSize: Int = sizes.sum()
    val slots: List<ElteTiaRequest> = listOf(ElteTiaRequest(), ElteTiaRequest())
    /**
     * Registered as a field initializer because an activity-result launcher has to be registered
     * before the fragment is started.
     */
    val pickImageLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), TaskResultDispatchCallback(this, 29))
    val aspectRatioListener = object :AldeRixAspectRatioAdapter.AldeRixAspectRatioItemListener{
        // Stores the choice first and then closes the panel.
        override fun onAspectRatioClicked(aspectRatio: AspectRatio) {
            selectAspectRatio(aspectRatio)
            setAspectPanelVisible(false)
        }
    }
    val languageListener = object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener{
        // Stores the choice first and then closes the panel.
        override fun onLanguageClicked(language: LanguageCode) {
            selectLanguage(language)
            setLanguagePanelVisible(false)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with no parent, so the root view's layout parameters are not resolved against
        // the container.
        binding = FragmentImageToTemplateResultBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view models and clears the shared generatedResults, so results from this
        // visit do not stay in AldeRixManager.
        generatorViewModel.release()
        templateViewModel.cleanUp()
        AldeRixManager.generatedResults.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback was added without a lifecycle owner and stays registered until it is
        // removed here.
        backPressedCallback?.remove()
        // The player is a singleton, so it is stopped and released with this view.
        ScenePlayer.getInstance().stop()
        ScenePlayer.getInstance().release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment gives up its handling of the back button.
        backPressedCallback?.isEnabled = !hidden
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the fragment is recreated from saved state, none of the setup below runs; it pops
        // itself instead.
        if (savedInstanceState != null){
            returnToPreviousScreen()
        }else{
            (activity as? AldeRixActivity)?.showPage(AldeRixStep.RESULT)

            binding.sourceImage.setImageURI(AldeRixManager.currentImage.imageUri)
            binding.backButton.setOnClickListener(ResultClickListener(this, 0))

            binding.aspectRatioSelector.button.setOnClickListener(ResultClickListener(this, 1))
            binding.aspectRatioPanel.setOnTouchListener(PanelTouchHandler(this,0))
            binding.aspectRatioContainer.setOnTouchListener(ToolTouchListener(18))
            aspectRatioAdapter = AldeRixAspectRatioAdapter(aspectRatioListener)
            binding.aspectRatioList.adapter=aspectRatioAdapter
            binding.aspectRatioList.layoutManager=LinearLayoutManager(context)
            // UNKNOWN is left out of the list, and each remaining ratio is paired with its label.
            val ratioItems = AspectRatio.values().filter {it !=AspectRatio.UNKNOWN } .map { AspectRatioItem(it,getAspectRatioLabel(it)) }
            aspectRatioAdapter?.let {
                it.items=ArrayList(ratioItems)
                it.notifyDataSetChanged()
            }
            aspectRatioAdapter?.let {
                it.selectedAspectRatio=AldeRixManager.currentImage.aspectRatio
                it.notifyDataSetChanged()
            }
            // The ratio passed in equals the stored one, so the action button does not switch to
            // apply mode; this call mainly sets the selector label.
            selectAspectRatio(AldeRixManager.currentImage.aspectRatio)

            binding.languageSelector.button.setOnClickListener(ResultClickListener(this, 4))
            binding.languagePanel.setOnTouchListener(PanelTouchHandler(this,1))
            binding.languageContainer.setOnTouchListener(ToolTouchListener(18))
            languageAdapter=AIZenvinoLanguageAdapter(languageListener)
            binding.languageList.adapter=languageAdapter
            binding.languageList.layoutManager=LinearLayoutManager(context)
            // Offers ten languages in this fixed order; getLanguageLabel gives each one its text.
            languageAdapter?.submitItems(listOf(LanguageCode.enUS,LanguageCode.jaJP,LanguageCode.zhTW,LanguageCode.zhCN,LanguageCode.deDE,LanguageCode.esES,LanguageCode.frFR,LanguageCode.itIT,LanguageCode.koKR,LanguageCode.nlNL).map { LanguageItem(it,getLanguageLabel(it)) })
            languageAdapter?.setSelectedLanguage(AldeRixManager.currentImage.language)
            // As with the ratio, the language is unchanged, so only the adapter and the label are
            // updated.
            selectLanguage(AldeRixManager.currentImage.language)

            resultInfo = MagicDesignerState.currentStyle

            styleDialog.setToolType(StyleProgressDialog.StyleToolType.ElteTia)
            styleDialog.setOnDismissListener(DismissHandler(this,6))
            // The column count comes from resources, so it can differ by device configuration.
            val spanCount =  resources.getInteger(R.integer.telrenor_generator_result_list_columncount)
            val stagGridLayoutManager = FixedStaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
            binding.actionButton.setOnClickListener(ResultClickListener(this, 2))

            backPressedCallback = ResultBackPressedCallback(this)
            // Registering the callback lets this page handle the back button before the activity
            // does.
            activity?.onBackPressedDispatcher?.addCallback(backPressedCallback as OnBackPressedCallback)
            backPressedCallback?.isEnabled = true
            binding.moreButton.setOnClickListener(ResultClickListener(this, 3))

            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
            // not the fragment.
            quotaViewModel.quota.observe(viewLifecycleOwner, ResultObserver(this,1))
            binding.resultList.addItemDecoration(ResultItemDecoration())
            binding.resultList.adapter = telreNorResultAdapter
            binding.resultList.layoutManager = stagGridLayoutManager
            binding.resultList.setHasFixedSize(true)
            binding.resultList.addOnScrollListener(HeaderAlphaScrollListener(this))
            generatorViewModel.results.observe(viewLifecycleOwner, ResultObserver(this,2))
            telreNorResultAdapter.listener = TemplateSelectionListener(this)

            // Turns the page ratio into the template parser's ratio list: PORTRAIT becomes
            // [TAR_9_16], and UNKNOWN becomes an empty list.
            val tar = when(AldeRixManager.currentImage.aspectRatio){
                AspectRatio.SQUARE -> listOf(APPTemplateParser.AspectRatio.TAR_1_1)
                AspectRatio.PORTRAIT -> listOf(APPTemplateParser.AspectRatio.TAR_9_16)
                AspectRatio.LANDSCAPE -> listOf(APPTemplateParser.AspectRatio.TAR_16_9)
                else -> emptyList()
            }
            templateViewModel.apply {
                // Templates are loaded only when the list is empty, so returning to the page does
                // not load them again.
                if(templates.isEmpty()) loadTemplates()
                templateData.observe(viewLifecycleOwner, ListObserver(16,this@AldeRixResultFragment,tar))
            }

            // Transparent-to-white gradient used as the bottom area background
            val context = requireContext()
            // The 10×10 bitmap is stretched by BitmapDrawable to fill the view, so the gradient
            // covers the whole height of the bottom area.
            val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            val linearGradient = LinearGradient(
                0f, 0f, 0f, bitmap.height.toFloat(),
                intArrayOf(
                    Color.argb(0, 0xFF, 0xFF, 0xFF),
                    Color.argb(0xFF, 0xFF, 0xFF, 0xFF)
                ),
                floatArrayOf(0f, 1.0f),
                Shader.TileMode.CLAMP
            )
            paint.shader = linearGradient
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
            binding.bottomArea.background = BitmapDrawable(context.resources, bitmap)

            // Each step needs the one before it: the text is read and the button turned on only
            // when caching gives exactly true, and a false or null result ends the chain silently.
            lifecycleScope.launch(Dispatchers.IO){
                if (cacheSourceImage() == true) {
                    analyzeProcessedImage()
                    showResultsOnMain()
                }
            }
        }
    }

    /**
     * Returns false when the URI cannot be resolved to a file, otherwise the last value the flow
     * emitted, or null if it emitted nothing.
     */
    suspend fun cacheSourceImage(): Boolean? {
        var result: Boolean? = null
        val src = AldeRixManager.currentImage.imageUri
        val file = ImageFileHelper.resolveFile(src, src?.path) ?: return false
        ImageFileHelper.processFile(file).cancellable().collect {
            result = it
        }
        return result
    }

    suspend fun analyzeProcessedImage(): Any? {
        val found = Ref.BooleanRef()
        // A missing processed URI becomes an empty path. The photo's text, when the step finds
        // one, is stored for the slots (StringFlowCollector); the result tells whether it was.
        val file = File(AldeRixManager.currentImage.processedUri?.path ?: "")
        // cancellable() stops collection once lifecycleScope is cancelled.
        ImageAnalyzer.analyze(file).cancellable().collect(StringFlowCollector(found))
        return found.element
    }

    suspend fun showResultsOnMain(): Boolean {
        // View changes have to run on the main thread, while the caller runs on IO.
        withContext(Dispatchers.Main) {
            setGenerateEnabled(true)
        }
        return true
    }

    /**
     * Runs both file reads off the main thread and returns (width to height pair or null, rotation
     * to MIME type pair).
     */
    suspend fun readImageInfo(path: String) = withContext(Dispatchers.IO) {
        Pair(getImageSize(path), getImageOrientationAndMimeType(path))
    }

    fun getImageSize(path: String): Pair<Int, Int>? {
        val options = BitmapFactory.Options()
        // A bounds-only decode fills in outWidth and outHeight without allocating pixels; if
        // decoding fails, both stay -1 and the method returns null.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return if (options.outWidth != -1 && options.outHeight != -1) Pair(options.outWidth, options.outHeight) else null
    }

    fun getImageOrientationAndMimeType(path: String): Pair<Int, String?> {
        return try {
            val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            // Only the three pure rotations are mapped; flips, transposes and undefined
            // orientations count as 0 degrees.
            val rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            // Takes the text after the last dot, or an empty string when the path has no dot.
            val extension = path.substringAfterLast('.', "")
            Pair(rotation, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
        } catch (e: IOException) {
            e.printStackTrace()
            Pair(0, null)
        }
    }

    /**
     * UNKNOWN and any other value get an empty label.
     */
    fun getAspectRatioLabel(ratio: AspectRatio):String{
        return when(ratio){
            AspectRatio.SQUARE ->getString(R.string.selection_ratio_square)
            AspectRatio.PORTRAIT ->getString(R.string.selection_ratio_vertical)
            AspectRatio.LANDSCAPE->getString(R.string.selection_ratio_horizontal)
            else->""
        }
    }

    fun getLanguageLabel(language: LanguageCode):String{
        return when(language){
            LanguageCode.enUS-> resources.getString(R.string.ai_creator_localized_en_uk)
            LanguageCode.jaJP-> resources.getString(R.string.ai_creator_localized_ja_jp)
            LanguageCode.zhTW-> resources.getString(R.string.ai_creator_localized_zh_tw)
            LanguageCode.zhCN-> resources.getString(R.string.ai_creator_localized_zh_cn)
            LanguageCode.deDE-> resources.getString(R.string.ai_creator_localized_de_de)
            LanguageCode.esES-> resources.getString(R.string.ai_creator_localized_es_es)
            LanguageCode.frFR-> resources.getString(R.string.ai_creator_localized_fr_fr)
            LanguageCode.itIT-> resources.getString(R.string.ai_creator_localized_it_it)
            LanguageCode.koKR-> resources.getString(R.string.ai_creator_localized_ko_kr)
            LanguageCode.nlNL-> resources.getString(R.string.ai_creator_localized_nl)
            else-> ""
        }
    }

    /**
     * Example: with 3 items in the pool and 2 source items, refilling goes 3→5→7→9, eight are
     * taken and 1 stays for the next call.
     */
    fun generateFunction(){
        // Refill the pool with shuffled copies until a whole batch can be taken (no templates: an
        // empty batch)
        while (pool.size < totalSize && sourceItems.isNotEmpty()) pool.addAll(sourceItems.shuffled())
        val take = pool.take(totalSize)
        pool = pool.drop(totalSize).toMutableList()
        consumedCount += totalSize
        // If the coroutine below fails, the button is turned back on through postGenerateEnabled
        // after 100 ms.
        val handler = CoroutineExceptionHandler { _, _ ->
            postGenerateEnabled(true)
        }
        generatorViewModel.submit(take)
        // The player renders the designs' thumbnails in the screen's helper view.
        (activity as? AldeRixActivity)?.let { ScenePlayer.getInstance().attachMovieView(it.binding.thumbnailHelperView) }
        // Posting lets the batch's UI action run after the current frame, not inside this call.
        binding.root.post(UiActionRunnable(20, this, take))
        // The slots get the user's image and its text, then run their sessions and the batch.
        lifecycleScope.launch(handler) {
            ResultInfoBuilder(this@AldeRixResultFragment).build()
            // Each batch item must be a String; any other type throws here and reaches the handler
            // above.
            TemplateLoadCoroutine(this@AldeRixResultFragment, take.map { it as String })()
        }
    }

    /**
     * Returns the image's size as fractions of the template's frame. A null image size gives 0.5 ×
     * 0.5, and an axis that comes out as 0 also becomes 0.5.
     */
    fun computeTargetSize(type: APPTemplateParser.AspectRatio, s: Pair<Int, Int>?, bounds: TimelinePiPClip): SizeF {

        if(s==null) return SizeF(.5f,.5f)

        val transform = bounds
        // Only each pair's ratio matters: multiplying both sides by k scales squareSize by k, and
        // the divisions below cancel it.
        val param = when(type){
            APPTemplateParser.AspectRatio.TAR_16_9 -> SizeF(16f, 9f)
            APPTemplateParser.AspectRatio.TAR_9_16 -> SizeF(9f, 16f)
            APPTemplateParser.AspectRatio.TAR_4_3 -> SizeF(4f, 3f)
            APPTemplateParser.AspectRatio.TAR_3_4 -> SizeF(3f, 4f)
            APPTemplateParser.AspectRatio.TAR_5_4 -> SizeF(5f, 4f)
            APPTemplateParser.AspectRatio.TAR_4_5 -> SizeF(4f, 5f)
            APPTemplateParser.AspectRatio.TAR_3_2 -> SizeF(3f, 2f)
            APPTemplateParser.AspectRatio.TAR_2_3 -> SizeF(2f, 3f)
            APPTemplateParser.AspectRatio.TAR_10_9 -> SizeF(1200f, 1080f)
            APPTemplateParser.AspectRatio.TAR_A4 -> SizeF(2480f, 3508f)
            APPTemplateParser.AspectRatio.TAR_B5 -> SizeF(2079f, 2953f)
            APPTemplateParser.AspectRatio.TAR_1_1 -> SizeF(1f, 1f)
            APPTemplateParser.AspectRatio.TAR_Event_Invitation -> SizeF(2160f, 3040f)
            APPTemplateParser.AspectRatio.TAR_CUSTOM -> defaultSize
        }

        val width = s.first.toFloat()
        val height = s.second.toFloat()
        // Side of the largest square that fits the scaled template frame, e.g. 16×9 at scale 1
        // gives min(16, 9) = 9.
        val squareSize = (param.width * transform.scaleWidth).coerceAtMost(param.height * transform.scaleHeight)

        val matrix = Matrix()
        // CENTER uses one uniform scale, so values[0] and values[4] are equal: 1920×1080 into 9×9
        // gives min(9/1920, 9/1080) = 0.0046875.
        matrix.setRectToRect(RectF(0f, 0f, width, height), RectF(0f, 0f, squareSize, squareSize), Matrix .ScaleToFit.CENTER)
        val values= FloatArray(9)
        matrix.getValues(values)

        // Continuing the example: 1920 × 0.0046875 / 16 = 0.5625, and 1080 × 0.0046875 / 9 =
        // 0.5625.
        val scaleX = width * values[0] / param.width
        val scaleY = height * values[4] / param.height
        return SizeF(if(scaleX == 0f) .5f else scaleX,if(scaleY == 0f) .5f else scaleY)
    }

    fun hideIfUnsupported(){
        // Non-subscribers start observing the quota; subscribers only have the upgrade badge
        // hidden.
        if(!GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()){
            quotaViewModel.quota.observe(viewLifecycleOwner, ResultObserver(this,0))
        }
        else binding.upgradeBadge.visibility = View.GONE
    }

    fun setGenerateEnabled(enabled: Boolean) {
        // A disabled button is dimmed to 0.8 alpha, and the loading view shows exactly while the
        // button is off.
        binding.actionButton.alpha = if (enabled) 1.0f else 0.8f
        binding.actionButton.isEnabled = enabled
        binding.loadingView.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /** Shows or hides the loading view 100 ms later; generating is off while it shows. */
    fun postDelayedVisibility(show: Boolean) = postGenerateEnabled(!show)

    fun postGenerateEnabled(enabled: Boolean) {
        // The change goes through the root view's message queue with a 100 ms delay.
        binding.root.postDelayed(DelayedTask(4, enabled, this), 100L)
    }


    fun selectAspectRatio(ratio:AspectRatio){
        // Changing the ratio switches the button to apply mode; picking the current ratio again
        // only refreshes the adapter and the label.
        if(AldeRixManager.currentImage.aspectRatio != ratio) updateActionButton(false)
        AldeRixManager.currentImage.aspectRatio=ratio
        aspectRatioAdapter?.let {
            it.selectedAspectRatio = ratio
            it.notifyDataSetChanged()
        }
        binding.aspectRatioSelector.label.text = getAspectRatioLabel(ratio)
    }

    fun selectLanguage(language: LanguageCode){
        // Same rule as for the ratio: only a different language switches the button to apply mode.
        if(AldeRixManager.currentImage.language!=language) updateActionButton(false)
        AldeRixManager.currentImage.language=language
        languageAdapter?.setSelectedLanguage(language)
        binding.languageSelector.label.text = getLanguageLabel(language)
    }

    fun returnToPreviousScreen(){
        // Pops only when the fragment is attached and its state is not yet saved, since popping
        // after the state is saved throws; RESULT is shown in either case.
        if (isAdded && !isStateSaved) parentFragmentManager.popBackStack()
        val activity = activity as? AldeRixActivity ?: return
        activity.showPage(AldeRixStep.RESULT)

    }

    fun setLanguagePanelVisible(isVisible:Boolean)=binding.languagePanel.let {
        it.visibility=if(isVisible) View.VISIBLE else View.GONE
        // The scroll is posted so it runs after the panel has been laid out as visible; a GONE
        // list has no layout to scroll.
        if(isVisible) it.post(ScrollToSelectionRunnable(this,2))
    }

    fun setAspectPanelVisible(isVisible:Boolean)=binding.aspectRatioPanel.let {
        it.visibility=if(isVisible) View.VISIBLE else View.GONE
        // Posted for the same reason as the language panel's scroll.
        if(isVisible)it.post(ScrollToSelectionRunnable(this,1))
    }

    fun updateActionButton(isGenerate:Boolean){
        // true sets the generate text and icon; false sets the apply text and the tick icon.
        if(isGenerate){
            binding.actionButton.text = getString(R.string.image_to_template_generate)
            binding.actionButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ui_2_0_ic_summary)

        }else{
            binding.actionButton.text=getString(R.string.store_check_detail_apply)
            binding.actionButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ui_2_0_ic_tick)
        }
    }

    /** The texts (title and body) the last finished generation session answered. */
    var entries: List<QueryText> = emptyList()

    /** Reads the generator info ([jsonFileName]) the template folder [path] holds. */
    suspend fun loadImageInfo(path: String): DesignerGeneratorInfo = withContext(Dispatchers.IO) {
        // A missing or unreadable file makes readText throw, and that error reaches the caller.
        Gson().fromJson(File(path, jsonFileName).readText(), DesignerGeneratorInfo::class.java)
    }

    /** Runs the photo-to-text step after caching; its text may be missing, which fails nothing. */
    suspend fun loadTemplateFile(): Boolean {
        analyzeProcessedImage()
        return true
    }

    /** Lists the downloaded template folders the results are built from, unless already listed. */
    fun ensureSceneReady() {
        if (templateViewModel.templates.isEmpty()) templateViewModel.loadTemplates()
    }
}
