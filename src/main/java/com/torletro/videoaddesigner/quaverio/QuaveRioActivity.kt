/*
 * Runs a screen where the user picks a source image and pairs it with a style card or a custom
 * prompt before spending credits. An incoming image is copied or re-encoded into a private cache
 * file, then previewed upright using its EXIF rotation. formState is the form that the preview,
 * the settings panels and the credit button all read and write. onCreate wires click listeners,
 * LiveData observers on three view models and a billing product-details query. Settings panels
 * slide in as back-stack fragments, and applyEditInfo writes a panel's result back into formState.
 * checkImageNsfw uploads a file and polls one checker task held by the activity until it reports a
 * result.
 */
package com.torletro.videoaddesigner.quaverio

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import app.billing.GoogleBillingWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioMyPromptAdapter
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioPromptAdapter
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioIntroFragment
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioSettingFragment
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import app.feature.RemoteConfigHolder
import app.activity.contract.StartActivityForResultContract
import app.binding.CreditPanelBinding4
import ai.effect.ImageSession
import ai.effect.ImgNsfwCheckerTask
import app.quaverio.AdapterClickListener
import app.quaverio.QuaveRioState
import app.quaverio.ImageNsfwCheckerResult
import generation.ImageResultCallback
import app.quaverio.QuaveRioActionFunction
import app.quaverio.QuaveRioClickListener
import app.quaverio.QuaveRioUiLambda
import app.quaverio.QuaveRioSessionLambda
import app.quaverio.IntroListener
import app.quaverio.MiscFunctionLambda
import app.quaverio.NavigationClickListener
import generation.ProductDetailsCallback
import app.quaverio.PromptSettingListener
import app.quaverio.SettingListener
import app.log.LogHelper
import app.data.QuaveRioEditInfo
import app.data.QuaveRioPromptItem
import app.data.QuaveRioPromptSettingResult
import util.PathUtils
import app.peltelin.QuaveRioMyPromptViewModel
import app.peltelin.QuaveRioViewModel2
import app.background.BitmapUtils2
import app.background.FileUtils
import app.background.LocaleUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

class QuaveRioActivity : LoginCheckActivity() {

    val promptViewModel by viewModels<QuaveRioViewModel>()
    internal val iapViewModel by viewModels<QuaveRioViewModel2>()

    @JvmField
    val formState = QuaveRioState()
    val promptAdapter = QuaveRioPromptAdapter()
    lateinit var binding: CreditPanelBinding4

    /**
     * Every processed source image is written here under IMAGE_SOURCE_NAME. onCreate deletes and
     * recreates the whole directory before it compresses a new edit image.
     */
    val imageCacheDir = File(App.getInstance().applicationContext.externalCacheDir, "QuaveRioCache")

    val videoViewModel by viewModels<QuaveRioMyPromptViewModel>()
    val myPromptAdapter = QuaveRioMyPromptAdapter()

    var selectedPrompt: QuaveRioPromptItem? = null
    var selectedIndex: Int? = null

    /**
     * This is a property initializer, so it runs during construction. That is early enough for
     * registerForActivityResult, which must be called before the activity reaches the started
     * state.
     */
    val pickImageLauncher = registerForActivityResult(
        StartActivityForResultContract(),
        ImageResultCallback(this, 0)
    )

    /**
     * A single checker task serves every checkImageNsfw call. Each call creates a new session on
     * this same object.
     */
    internal val nsfwSession = ImgNsfwCheckerTask()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreditPanelBinding4.inflate(layoutInflater)
        setContentView(binding.root)
        if (!App.hasInternetConnection()) {
            App.setViewText(R.string.common_network_notavailable, binding.root)
        }
        // When edit info is present, earlier form and preview state is cleared first. The cache
        // directory is deleted and then recreated, because compressImage writes into it and
        // FileOutputStream fails if the folder is missing.
        val editInfo =
            intent.getParcelableExtra<QuaveRioEditInfo>(IMAGE_TO_VIDEO_KEY_EDIT_INFO)
        editInfo?.let { info ->
            formState.resizedFile = null
            formState.resizedImageUri = null
            promptViewModel.promptTemplateDefaultSize = null
            FileUtils.delete(imageCacheDir)
            imageCacheDir.mkdirs()
            val path = info.sourceFilePath
            val srcImg = File(path)
            val imageFile = compressImage(srcImg)
            formState.sourceFilePath = path
            formState.resizedFile = imageFile
            formState.resizedImageUri = imageFile.toUri()
            showSourcePreview()
        }

        binding.imageOne.setOnClickListener(QuaveRioClickListener(this, 6))
        binding.creditButton.setOnClickListener(QuaveRioClickListener(this, 0))
        binding.imageBadge.setOnClickListener(NavigationClickListener(0))
        binding.frameContainer.setOnClickListener(QuaveRioClickListener(this, 1))
        binding.layoutFooter.setOnClickListener(QuaveRioClickListener(this, 2))
        binding.includedPanel.selectButton.setOnClickListener(QuaveRioClickListener(this, 3))
        binding.imageTwo.setOnClickListener(QuaveRioClickListener(this, 4))
        binding.imageFour.setOnClickListener(QuaveRioClickListener(this, 5))
        // Fragments the framework restored after recreation are removed at once.
        // commitNowAllowingStateLoss lets this run even if state is already saved, so an old
        // settings panel is not left over the fresh layout.
        val fragments = supportFragmentManager.fragments
        fragments.forEach { fragment ->
            supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
        // The button starts disabled. updateCreditButton then recomputes isEnabled from the
        // selected card, the image and the credit info.
        binding.creditButton.isEnabled = false
        updateCreditButton()

        // The flag reads as true until clearPreferenceFlag stores false, so the tooltip callout is
        // animated in only on the first visit.
        if (PathUtils.getBoolean(App.getInstance(), IMAGE_TO_VIDEO_KEY_SHOW_TOOLTIPS, true)) {
            binding.layoutFooter.visibility = View.VISIBLE
            animateTooltips(true)
            clearPreferenceFlag(IMAGE_TO_VIDEO_KEY_SHOW_TOOLTIPS)
        }
        run {
            val views = listOf(
                binding.includedPanel.sampleImageOne,
                binding.includedPanel.sampleImageTwo,
                binding.includedPanel.sampleImageThree
            )
            val resIds = listOf(
                R.drawable.motion_effect_0013,
                R.drawable.motion_effect_0014,
                R.drawable.motion_effect_0015
            )
            // Each sample image gets its own click listener with its index and the full resId
            // list. A tap can therefore tell which of the three samples was chosen.
            views.forEachIndexed { index, imageView ->
                val options = RequestOptions().transform(RoundedCorners(16))
                Glide.with(this)
                    .load(resIds[index])
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
                imageView.setOnClickListener(AdapterClickListener(this, index, 0, resIds))
            }
        }

        videoViewModel.prompts.observe(this, QuaveRioSessionLambda(this, 3)::invoke)
        videoViewModel.loadPrompts()

        // A mutable boolean box shared by both QuaveRioUiLambda observers. It is set to true only
        // when a reuse prompt arrives in the intent, so the observers can react to that case once
        // data loads.
        val startJob = Ref.BooleanRef()
        intent.getStringExtra(EXTRA_REUSE_PROMPT)?.let { reuse ->
            formState.userPrompt = reuse
            formState.isReusePrompt = true
            startJob.element = true
        }
        // The intro dialog follows the same show-once rule as the tooltips: it defaults to true
        // and is cleared right after it is shown.
        if (PathUtils.getBoolean(App.getInstance(), IMAGE_TO_VIDEO_KEY_SHOW_INTRO, true)) {
            val fragment = QuaveRioIntroFragment()
            fragment.listener = IntroListener(this)
            fragment.show(supportFragmentManager, fragment.tag)
            clearPreferenceFlag(IMAGE_TO_VIDEO_KEY_SHOW_INTRO)
        }
        binding.imageFour.visibility = View.GONE
        // LiveData sends its latest value to an observer when it is registered. So whether
        // isLoading is observed before or after loadData, the current value still reaches the
        // observer.
        promptViewModel.promptStyleMap.observe(this, Observer(QuaveRioUiLambda(this, startJob, 0)))
        promptViewModel.loadData()
        promptViewModel.isLoading.observe(this, Observer(QuaveRioUiLambda(this, startJob, 1)))
        promptViewModel.error.observe(this, MiscFunctionLambda(0)::invoke)
        promptViewModel.loadAiModelApplySettings()
        promptViewModel.aiModelList.observe(this, QuaveRioSessionLambda(this, 0)::invoke)
        val viewModel = promptViewModel
        RemoteConfigHolder.getInstance()
        // The four product ids are read from remote config once the holder exists. Values not yet
        // fetched are whatever RemoteConfigHolder returns by default.
        val productIds = listOf(
            RemoteConfigHolder.getString2("iap_consume_image_to_video_std5s"),
            RemoteConfigHolder.getString2("iap_consume_image_to_video_std10s"),
            RemoteConfigHolder.getString2("iap_consume_image_to_video_pro5s"),
            RemoteConfigHolder.getString2("iap_consume_image_to_video_pro10s")
        )
        // The product details are passed to the prompt view model through ProductDetailsCallback.
        // The type "inapp" marks them as one-time products, not subscriptions.
        GoogleBillingWrapper.getInstance(App.getInstance())
            .queryProductDetailsWithCallback(productIds, "inapp", ProductDetailsCallback(viewModel, 0))
        iapViewModel.sessionsLiveDataReadOnly.observe(this, QuaveRioSessionLambda(this, 1)::invoke)
        iapViewModel.errorsLiveDataReadOnly.observe(this, QuaveRioSessionLambda(this, 2)::invoke)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The purchase callbacks are set to null on the instance from getInstance. That instance
        // then keeps no callbacks after this screen is destroyed.
        GoogleBillingWrapper.getInstance(App.getInstance()).also { wrapper ->
            wrapper.onSubscribedPurchase = null
            wrapper.onUnacknowledgedPurchases = null
        }
    }

    /**
     * Stores the current language code on every resume. On the first run the stored value is null,
     * so the code is only recorded. If the stored code differs from the current one, imageOne's
     * click handler is also triggered.
     */
    override fun onResume() {
        super.onResume()
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        val newLanguage = LocaleUtils.getLanguageCode()
        val lastLanguage = preferences.getString(
            KEY_SYSTEM_LANGUAGE,
            /* defValue = */ null
        )
        if (lastLanguage != null && lastLanguage != newLanguage) {
            preferences.edit {
                putString(KEY_SYSTEM_LANGUAGE, newLanguage)
            }
            binding.imageOne.callOnClick()
        }
        preferences.edit {
            putString(KEY_SYSTEM_LANGUAGE, newLanguage)
        }
    }

    /**
     * Settings panels are added with addToBackStack, so Back first closes the top panel with its
     * slide-out animation. Only when no panel is open does Back run imageOne's click handler.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            binding.imageOne.callOnClick()
        }
    }

    /**
     * With no resized image, the empty state is shown and the credit button is disabled. Otherwise
     * the resized file is decoded, rotated upright and used to size the preview card. The view
     * model gets the file and its pixel size either way.
     */
    fun showSourcePreview() {
        val uri = formState.resizedImageUri
        promptViewModel.sourceFile = formState.resizedFile
        if (uri == null) {
            binding.cardView.visibility = View.GONE
            binding.imageTwo.visibility = View.GONE
            binding.includedPanel.emptyStateView.visibility = View.VISIBLE
            binding.creditButton.isEnabled = false
            updateCreditButton()
            return
        }
        val path = formState.resizedFile!!.path
        var bitmap = BitmapFactory.decodeFile(path)
        try {
            val exif = ExifInterface(path)
            val orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val matrix = BitmapUtils2.exifMatrix(orientation)
            // Only the three pure rotations are applied. Mirrored or transposed EXIF values leave
            // the bitmap unrotated. The aspect ratio is taken after rotation, so a 4000x3000 photo
            // tagged 90 degrees ends up 3000x4000.
            if (
                orientation == ExifInterface.ORIENTATION_ROTATE_180 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_270
            ) {
                val rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
                bitmap = rotatedBitmap
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // For example, 1080x1920 gives 0.5625, set as the dimensionRatio string "0.5625". A zero
        // height falls back to a square card.
        val aspectRatio = if (bitmap.height != 0) bitmap.width.toFloat() / bitmap.height else 1f
        promptViewModel.promptTemplateDefaultSize =
            if (bitmap.width > 0 && bitmap.height > 0) Size(bitmap.width, bitmap.height) else null
        binding.cardView.layoutParams =
            (binding.cardView.layoutParams as ConstraintLayout.LayoutParams).also {
                it.dimensionRatio = aspectRatio.toString()
            }

        // Memory and disk caching are both turned off. Every new source image reuses the same file
        // path, and a cached copy would show the previous picture.
        Glide.with(this)
            .load(formState.resizedImageUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.imageThree)
        binding.cardView.visibility = View.VISIBLE
        binding.imageTwo.visibility = View.VISIBLE
        binding.includedPanel.placeholderView.visibility = View.GONE
        binding.includedPanel.emptyStateView.visibility = View.GONE

        binding.creditButton.isEnabled = true
        updateCreditButton()
    }

    /**
     * The bundle passes the current duration, quality and prompt to either panel. In prompt mode,
     * the last panel result is pushed into the view model, or only the bare prompt if no result
     * exists yet. getSubmitParams is then read, which must happen after that push so the snapshot
     * holds the new values.
     */
    fun showSettingsFragment(showPromptPanel: Boolean, fromReuse: Boolean) {
        val bundle = Bundle().apply {
            putBoolean(IMAGE_TO_VIDEO_KEY_IS_DURATION_5S, formState.isDuration5s)
            putBoolean(IMAGE_TO_VIDEO_KEY_IS_STANDARD, formState.isStandard)
            putString(IMAGE_TO_VIDEO_KEY_PROMPT, formState.userPrompt)
        }
        val fragment =
            if (showPromptPanel) {
                val viewModel = promptViewModel
                val promptResult = formState.promptSettingResult
                val prompt = formState.userPrompt
                if (promptResult != null) {
                    viewModel.applySubmitParams(
                        QuaveRioViewModel.SubmitParams(
                                guidId = promptResult.aiModelGuid,
                                durationIndexString = promptResult.durationSeconds.toString(),
                                aspectIndexString = promptResult.aiModelApplySetting.aspectRatio.orEmpty(),
                                soundIndex = promptResult.soundIndex,
                                durationString = promptResult.qualityIndex,
                                promptText = promptResult.promptText,
                                isPromptMode = true
                            )
                    )
                } else {
                    viewModel.applyPrompt(prompt)
                }
                viewModel.aiModelApplySubmitParams = viewModel.getSubmitParams()
                QuaveRioPromptSettingFragment().apply {
                    arguments = bundle
                    promptController = PromptSettingListener(this@QuaveRioActivity, fromReuse)
                }
            } else {
                QuaveRioSettingFragment().apply {
                    arguments = bundle
                    animationHelper = SettingListener(this@QuaveRioActivity)
                }
            }

        with(supportFragmentManager.beginTransaction()) {
            setCustomAnimations(
                R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom
            )
            // The panel is added over fragment_container rather than replacing it, and it goes on the
            // back stack so Back or popBackStack removes it with the slide-out animation.
            add(R.id.fragment_container, fragment, null)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * For example, durationSeconds 5 sets isDuration5s to true and 10 sets it to false. Mode "STD"
     * or "Standard" counts as standard because the match ignores case. cameraPrompt is cleared
     * each time a result is applied.
     */
    fun applyEditInfo(promptSettingResult: QuaveRioPromptSettingResult) {
        formState.promptSettingResult = promptSettingResult
        formState.userPrompt = promptSettingResult.promptText
        formState.isDuration5s = promptSettingResult.durationSeconds <= 5
        formState.isStandard = promptSettingResult.aiModelApplySetting.mode.equals(
            "std",
            ignoreCase = true
        ) || promptSettingResult.aiModelApplySetting.mode.equals("standard", ignoreCase = true)
        formState.cameraPrompt = null
    }

    /** [selectedItem] is the style card being chosen, while the adapter still holds the previous one. */
    @JvmOverloads fun updateCreditButton(selectedItem: QuaveRioPromptItem? = promptAdapter.items.getOrNull(promptAdapter.selectedPosition)) {
        val creditButton = binding.creditButton
        creditButton.setDescriptionText(getString(R.string.img_to_video_promptview_generated_clips_description))
        val isCustomPrompt = selectedItem?.guid == "Style_000_Custom_00"
        val promptResult = formState.promptSettingResult
        val creditModelName: String
        val creditDurationSeconds: Int
        // Only a custom card that already has a panel result is priced from that result's action
        // id and duration. Every other case uses the view model's card action id and 5 or 10
        // seconds from formState.
        val usesCustomSelectedPrompt: Boolean = isCustomPrompt && promptResult != null
        if (usesCustomSelectedPrompt) {
            creditModelName = promptResult!!.actionId
            creditDurationSeconds = promptResult.durationSeconds
        } else {
            creditModelName = promptViewModel.getCardCreditActionId(formState.isStandard)
            creditDurationSeconds = if (formState.isDuration5s) 5 else 10
        }
        val durationSeconds = creditDurationSeconds
        val featureInfo = CreditManager.getInstance().getFeatureCreditInfo("QuaveRio", creditModelName)
        CreditButtonV3.configure(
            binding.creditButton,
            "QuaveRio",
            creditModelName,
            durationSeconds,
            15
        )
        // The button is enabled only when all three hold. For example, choosing the custom card
        // before any panel result exists disables it, even with an image and known credit info.
        val canShowButton = featureInfo != null
        val hasSelectedImage = formState.resizedImageUri != null
        val hasPromptOrTemplate = !isCustomPrompt || promptResult != null
        binding.creditButton.isEnabled = canShowButton && hasSelectedImage && hasPromptOrTemplate
    }

    // Copies the image unchanged when it already meets the size and format limits,
    // otherwise rescales it and re-encodes it as JPEG until it fits the file size limit.
    fun compressImage(src: File): File {
        // The decoded bitmap is checked against fixed limits: each side from 300 to 6000 px, a
        // file under 10 MiB, and a jpg, jpeg or png extension.
        val output = File(imageCacheDir, IMAGE_SOURCE_NAME)
        var bitmap = BitmapFactory.decodeFile(src.path)
        if (
            bitmap.width in 300..6000 &&
            bitmap.height in 300..6000 &&
            src.length() < 10 * 1024 * 1024 &&
            src.extension.lowercase() in listOf("jpg", "jpeg", "png")
        ) {
            FileUtils.copyFile(src, output)
            return output
        }
        // Only the first matching branch runs. A short side under 300 is scaled up to 300, so
        // 200x400 scales by 1.5 to 300x600, even when the other side is above 6000.
        if (bitmap.width < 300 || bitmap.height < 300) {
            val scale = 300f / minOf(bitmap.width, bitmap.height)
            val resized = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt(),
                (bitmap.height * scale).toInt(),
                true
            )
            bitmap.recycle()
            bitmap = resized
        } else if (bitmap.width > 6000 || bitmap.height > 6000) {
            val scale = 6000f / maxOf(bitmap.width, bitmap.height)
            val resized = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt(),
                (bitmap.height * scale).toInt(),
                true
            )
            bitmap.recycle()
            bitmap = resized
        }
        // Images outside the limits, including an in-range webp or an oversized file, are always
        // re-encoded as JPEG at quality 100 first.
        FileOutputStream(output).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }
        // If the file is still over 10 MiB, it is re-encoded at 85, 75, and so on down to 5,
        // stopping as soon as it fits. After the quality-5 attempt the loop ends, whatever the
        // size.
        if (output.length() > 10 * 1024 * 1024) {
            var quality = 85
            do {
                FileOutputStream(output).use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                }
                quality -= 10
            } while (output.length() > 10 * 1024 * 1024 && quality > 0)
        }
        return output
    }

    /**
     * Runs createSession, then upload, start and polling, in that order. A clean finish returns
     * the task's NSFW flag with success set to true. Any other exception is logged and gives a
     * null flag with success false.
     */
    suspend fun checkImageNsfw(file: File): ImageNsfwCheckerResult {
        val session = nsfwSession
        try {
            val fileName = file.nameWithoutExtension
            val fileSize = file.length()
            session.createSession(
                mapOf(
                    "filename" to fileName,
                    "filesize" to fileSize.toString()
                )
            )
            // The upload target is the first media URL in the new session. If it is missing, an
            // exception is thrown and reported as a failed check.
            ImageSession.upload(file, session.session.mediaInfo?.firstOrNull()?.url ?: throw Exception("no upload url"))

            session.start()
            // The polling interval is the apply answer's frequency in seconds. For example, 3 gives
            // a 3000 ms delay.
            val waitTimeMs = ((session.applyResult?.polling?.freq ?: 1f) * 1000).toLong()
            // Poll the task until it reports "done" or no status is returned
            while (true) {
                val apiResponse = session.queryNsfwResult()
                // A null response also ends polling. The result is then read from nsfwResult, and
                // if that is null the exception is caught below.
                if (apiResponse == null || "done".equals(apiResponse.status, ignoreCase = true)) {
                    break
                }
                if ("Error".equals(apiResponse.status, ignoreCase = true)) {
                    throw Exception("Error in ElmeToViewModel")
                }
                delay(waitTimeMs)
            }
            return ImageNsfwCheckerResult(session.nsfwResult!!.isNsfw, true)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            LogHelper.error("QuaveRioActivity", "checkImgNsfw error: $exception")
            exception.printStackTrace()
        }

        return ImageNsfwCheckerResult(null, false)
    }

    /**
     * Stores false under the key in the default shared preferences. The first-visit checks in
     * onCreate read these keys with a default of true.
     */
    fun clearPreferenceFlag(key: String) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
            .edit { putBoolean(key, false) }
    }

    /**
     * Showing scales the callout from 0 to 1 with an overshoot bounce. Hiding scales it from 1 to
     * 0 with the default interpolator. Alpha stays at 1 both ways, so only the scale visibly
     * changes.
     */
    fun animateTooltips(show: Boolean) {
        val fromValue = if (show) 0f else 1f
        val toValue = if (show) 1f else 0f
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            binding.calloutCard,
            PropertyValuesHolder.ofFloat(View.SCALE_X, fromValue, toValue),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, fromValue, toValue),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 1f)
        )
        if (show) {
            animator.interpolator = OvershootInterpolator()
        }
        animator.start()
    }

    companion object {
        private const val IMAGE_TO_VIDEO_KEY_EDIT_INFO = "com.torletro.quaverio.editInfo"
        private const val EXTRA_REUSE_PROMPT = "extra_reuse_prompt"
        private const val IMAGE_TO_VIDEO_KEY_SHOW_TOOLTIPS = "image_to_video_tooltips_seen"
        private const val IMAGE_TO_VIDEO_KEY_SHOW_INTRO = "image_to_video_intro_seen"
        private const val IMAGE_TO_VIDEO_KEY_IS_DURATION_5S = "isDuration5s"
        private const val IMAGE_TO_VIDEO_KEY_IS_STANDARD = "isStandard"
        private const val IMAGE_TO_VIDEO_KEY_PROMPT = "prompt"
        /**
         * One fixed name means each compressImage call overwrites the previous source file in
         * imageCacheDir.
         */
        private const val IMAGE_SOURCE_NAME = "sourceImage.jpg"
        private const val KEY_SYSTEM_LANGUAGE = "systemLanguage"
    }
}
