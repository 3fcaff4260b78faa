/*
 * Collects a design description from the user: product, information and background-image text, two
 * more prompt fields, an aspect ratio, an output language and an optional uploaded image, and
 * shows the credit cost of generating. onCreateView inflates the binding and attaches listeners,
 * and onViewCreated then fills the fields from the fragment arguments, falling back to default
 * SharedPreferences. onPause writes three of the texts back. getCreditType derives an
 * ImageSourceType from descriptionInfo, the cutout switch and the selected background item, and
 * updateCreditButton, updateCreditNotice and the credit observer all build on that result. Most
 * methods touch the lateinit binding, so they need onCreateView to have run first.
 */
package com.torletro.videoaddesigner.eltetia.fragment

import viewmodel.AIMagicDesignerViewModel
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import eltetia.model.DesignerDescriptionInfo
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.activity.contract.StartActivityForResultContract
import app.telrenor.ElteTiaClickListener
import app.telrenor.ElteTiaFocusListener
import app.telrenor.AspectRatio
import app.telrenor.SingleTargetCallbackDispatcher
import app.telrenor.CheckedChangeListener
import app.telrenor.FragmentTouchListener
import app.telrenor.ImageSourceType
import app.telrenor.LongTextWatcher
import app.telrenor.PostLayoutRunnable
import app.telrenor.DescribePromptTextWatcher
import app.telrenor.ShortTextWatcher
import app.telrenor.SoftKeyboardListener
import app.telrenor.TitleTextWatcher
import app.telrenor.ToolTouchListener
import app.telrenor.WarningTextWatcher
import app.billing.GoogleBillingWrapper
import app.zenvino.api.LanguageCode
import app.quaverio.ListenerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaBgImageAdapter
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaColorStyleAdapter
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.binding.CreditDetailBinding
import app.background.FileUtils
import app.language.LanguageItem
import page.AIMagicPage
import java.io.File

class ElteTiaDescribeFragment : ViewDestroyingFragment() {
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException,
     * which is why updateCreditButton and updateCreditNotice first check ::binding.isInitialized.
     */
    lateinit var binding: CreditDetailBinding
    /**
     * Scoped to the host activity through activityViewModels, so the credit LiveData and
     * remainingCredit() are shared with the activity's other fragments that use the same model.
     */
    val viewModel: AIMagicDesignerViewModel by activityViewModels()

    /**
     * Created in onViewCreated, so languageItemListener reaches it through safe calls.
     */
    var languageAdapter: AIZenvinoLanguageAdapter? = null

    /**
     * Starts as UNKNOWN so that the first setAspectRatioSelection(AspectRatio.All) call in
     * onViewCreated gets past its equality check and actually applies the selection.
     */
    var aspectRatio = AspectRatio.UNKNOWN
    /**
     * Derived in onViewCreated from whether descriptionInfo.imageUri is non-null.
     */
    var hasBackgroundImage = false
    /**
     * This field and the next two are saved in onPause under the PREFERENCES_KEY_* keys, and
     * onViewCreated reloads each one that is still empty.
     */
    var productText = ""
    var informationText = ""
    var backgroundImageText = ""
    /**
     * Replaced in onViewCreated by the parcelable argument when one is present. Its language,
     * imageUri, originalFile and isCutout drive what the view shows.
     */
    var descriptionInfo = DesignerDescriptionInfo()
    /**
     * Its categoryGuid decides whether getCreditType can return ProductBackground and whether
     * updateSurfaceVisibility shows the keywords container.
     */
    var selectedBackgroundItem: ElteTiaBgImageAdapter.StyleItem? = null
    var selectedColorStyleItem: ElteTiaColorStyleAdapter.ColorStyleItem? = null
    /**
     * Holds the type seen by the previous updateCreditButton call so credit is refreshed only on a
     * change. It starts null, so the first TTI or ProductBackground type counts as a change.
     */
    var lastImageSourceType: ImageSourceType? = null
    /**
     * Registered while the fragment is constructed, because the Activity Result API requires
     * registration before the fragment is created.
     */
    val activityResultLauncher =
        registerForActivityResult(StartActivityForResultContract(), ListenerAdapter(this, 2))

    /**
     * Given the ElteTia tool type in onViewCreated.
     */
    val styleToolController = StyleProgressDialog()

    /**
     * Assigned in onViewCreated, which the lifecycle runs before the onPause that writes to it.
     */
    lateinit var pref: SharedPreferences
    /**
     * A tap on a language stores it in descriptionInfo, moves the adapter's selection, updates the
     * footer label and then hides contentLayout through setDescriptionVisible(false).
     */
    val languageItemListener: AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener =
        object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener {
            override fun onLanguageClicked(language: LanguageCode) {
                descriptionInfo.language = language
                languageAdapter?.setSelectedLanguage(language)
                binding.footerRow.languageText.text = getLanguageName(language)
                setDescriptionVisible(false)
            }
        }

    /**
     * Maps each listed code to its display-name string resource. Any other code, such as
     * LanguageCode.unknown, yields an empty string, which leaves the footer label blank.
     */
    fun getLanguageName(language: LanguageCode): String {
        when (language) {
            LanguageCode.enUS -> return getResources().getString(R.string.credit_language_en)
            LanguageCode.ptBR -> return getResources().getString(R.string.credit_language_pt)
            LanguageCode.zhCN -> return getResources().getString(R.string.credit_language_zh_cn)
            LanguageCode.zhTW -> return getResources().getString(R.string.credit_language_zh_tw)
            LanguageCode.jaJP -> return getResources().getString(R.string.credit_language_jp)
            LanguageCode.koKR -> return getResources().getString(R.string.credit_language_ko)
            LanguageCode.msMY -> return getResources().getString(R.string.credit_language_ms)
            LanguageCode.thTH -> return getResources().getString(R.string.credit_language_th)
            LanguageCode.deDE -> return getResources().getString(R.string.credit_language_de)
            LanguageCode.frFR -> return getResources().getString(R.string.credit_language_fr)
            LanguageCode.esES -> return getResources().getString(R.string.credit_language_es)
            LanguageCode.itIT -> return getResources().getString(R.string.credit_language_it)
            LanguageCode.ruRU -> return getResources().getString(R.string.credit_language_ru)
            LanguageCode.hiIN -> return getResources().getString(R.string.credit_language_hi)
            LanguageCode.nlNL -> return getResources().getString(R.string.credit_language_nl)
            LanguageCode.idID -> return getResources().getString(R.string.credit_language_id)
            else -> return ""
        }
    }

    /**
     * Overrides the ViewDestroyingFragment hook with an empty body.
     */
    override fun releaseResources() {
    }

    /**
     * Only attaches listeners and returns the root. Because the text watchers are attached here,
     * the setText calls in onViewCreated already pass through them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreditDetailBinding.inflate(inflater, container)
        binding.scrollView.setOnTouchListener(FragmentTouchListener(this, 1))

        val globalListener = SoftKeyboardListener(
            this,
            0
        )
        // A global layout listener runs on every layout pass of the root, so keyboard show and
        // hide changes that resize the window reach SoftKeyboardListener.
        binding.root.getViewTreeObserver().addOnGlobalLayoutListener(globalListener)
        binding.statusRow.uploadRow.uploadButton.setOnClickListener(
            ElteTiaClickListener(this, 3)
        )
        binding.statusRow.uploadRow.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 4)
        )
        binding.rowFive.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 5)
        )
        binding.rowFour.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 6)
        )
        binding.rowThree.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 7)
        )
        binding.rowFive.inputEditText.setOnFocusChangeListener(
            ElteTiaFocusListener(this, 2)
        )
        binding.rowFive.inputEditText.addTextChangedListener(TitleTextWatcher(this))
        binding.rowFour.inputEditText.setOnFocusChangeListener(
            ElteTiaFocusListener(this, 3)
        )
        binding.rowFour.inputEditText.addTextChangedListener(LongTextWatcher(this))
        binding.rowThree.inputEditText.setOnFocusChangeListener(
            ElteTiaFocusListener(this, 4)
        )
        binding.rowThree.inputEditText.addTextChangedListener(ShortTextWatcher(this))
        // The switch state is read again by getCreditType and updateSurfaceVisibility.
        binding.statusRow.cutoutSwitch.setOnCheckedChangeListener(CheckedChangeListener(this, 0))

        binding.headerRow.allRatioText.setOnClickListener(
            ElteTiaClickListener(this, 9)
        )
        binding.headerRow.squareRatioText.setOnClickListener(
            ElteTiaClickListener(this, 10)
        )
        binding.headerRow.portraitRatioText.setOnClickListener(
            ElteTiaClickListener(this, 11)
        )
        binding.headerRow.landscapeRatioText.setOnClickListener(
            ElteTiaClickListener(this, 12)
        )
        binding.creditButton.setOnClickListener(
            ElteTiaClickListener(this, 13)
        )

        binding.sectionTwo.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 14)
        )

        binding.sectionOne.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 0)
        )
        binding.rowOne.inputEditText.addTextChangedListener(WarningTextWatcher(this))
        binding.rowTwo.inputEditText.addTextChangedListener(DescribePromptTextWatcher(this))
        binding.rowOne.inputEditText.setOnFocusChangeListener(
            ElteTiaFocusListener(this, 0)
        )
        binding.rowTwo.inputEditText.setOnFocusChangeListener(
            ElteTiaFocusListener(this, 1)
        )
        binding.rowOne.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 1)
        )
        binding.rowTwo.actionButton.setOnClickListener(
            ElteTiaClickListener(this, 2)
        )
        return binding.getRoot()
    }

    /**
     * Re-enables the credit button when a show/hide transaction makes this fragment visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            binding.creditButton.setEnabled(true)
        }
    }

    /**
     * Three separate edits are each applied asynchronously. backgroundImageText never comes from
     * the arguments, so the preference is its only source on a new instance.
     */
    override fun onPause() {
        super.onPause()
        pref.edit()
            .putString(PREFERENCES_KEY_PRODUCT, productText)
            .apply()
        pref.edit()
            .putString(PREFERENCES_KEY_INFORMATION, informationText)
            .apply()
        pref.edit()
            .putString(PREFERENCES_KEY_BACKGROUND_IMAGE, backgroundImageText)
            .apply()
    }

    /**
     * A forced update refreshes credit on every resume, even when the source type has not changed.
     */
    override fun onResume() {
        super.onResume()
        updateCreditButton(true)
    }

    /**
     * Text is resolved in a fixed order: argument values first, then preferences for any field
     * still empty. For example, arguments with product "Shoes" and empty information keep "Shoes"
     * and take the information text from the preferences.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getActivity()
        if (activity is ElteTiaActivity) {
            activity.updateForPage(AIMagicPage.DESCRIPTION)
        }
        styleToolController.setToolType(StyleProgressDialog.StyleToolType.ElteTia)
        // When there are no arguments, or no parcelable under KEY_DESCRIPTION_INFO, the default
        // DesignerDescriptionInfo stays in place.
        val args = getArguments()
        if (args != null) {
            val info = args.getParcelable<DesignerDescriptionInfo?>(KEY_DESCRIPTION_INFO)
            if (info != null) {
                descriptionInfo = info
                productText = descriptionInfo.product
                informationText = descriptionInfo.information
            }
        }
        pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        if (productText.isEmpty()) {
            productText = pref.getString(PREFERENCES_KEY_PRODUCT, "") ?: ""
        }
        if (informationText.isEmpty()) {
            informationText = pref.getString(PREFERENCES_KEY_INFORMATION, "") ?: ""
        }
        // Values that this instance kept across a view recreation are not empty, so they take
        // priority over the stored ones.
        if (backgroundImageText.isEmpty()) {
            backgroundImageText = pref.getString(PREFERENCES_KEY_BACKGROUND_IMAGE, "") ?: ""
        }
        binding.rowFive.inputEditText.hint =
            getString(R.string.ai_magic_designer_description_product_hint2)
        binding.rowFour.inputEditText.hint =
            getString(R.string.ai_magic_designer_description_information_hint2)
        binding.rowThree.inputEditText.hint =
            getString(R.string.ai_magic_designer_description_background_image_hint2)
        // The count is taken from the field's content at this point, before setText below, and
        // turns red above 100 characters.
        binding.rowThree.counterText.text = formatCounterText(
            binding.rowThree.inputEditText.getEditableText().trim(),
            R.string.ai_magic_designer_description_background_image_counter2,
            100
        )
        binding.rowFive.inputEditText.setText(productText)
        binding.rowFour.inputEditText.setText(informationText)
        binding.rowThree.inputEditText.setText(backgroundImageText)
        // The status row, its instruction text and the image indicator all follow this flag.
        hasBackgroundImage = descriptionInfo.imageUri != null
        binding.statusRow.root.visibility =
            (if (hasBackgroundImage) View.VISIBLE else View.GONE)
        binding.statusRow.uploadRow.instructionText.text =
            (if (hasBackgroundImage) getString(R.string.ai_magic_designer_image_update) else
                getString(R.string.ai_magic_designer_image_instruction2)
                    )
        binding.statusRow.uploadRow.imageIndicator.visibility =
            (if (hasBackgroundImage) View.VISIBLE else View.GONE)
        binding.statusRow.cutoutSwitch.isChecked = descriptionInfo.isCutout
        // Works on first creation only because aspectRatio starts as UNKNOWN; on a view recreation
        // with the field already All, the call returns early.
        setAspectRatioSelection(AspectRatio.All)
        binding.sectionTwo.titleText.text = getString(R.string.ai_magic_designer_credit_get)
        binding.sectionOne.titleText.text = getString(R.string.ai_magic_designer_credit_get)
        val productDefaultString: String =
            getString(R.string.ai_magic_designer_description_random_product_keyword)
        val informationDefaultString: String =
            getString(R.string.ai_magic_designer_description_random_information_keyword)
        // Both prompt counters use the same format resource with a red threshold of 255
        // characters.
        val leftCounterString = formatCounterText(
            binding.rowOne.inputEditText.getEditableText().trim(),
            R.string.ai_magic_designer_product_background_warning_counter,
            255
        )
        val rightCounterString = formatCounterText(
            binding.rowTwo.inputEditText.getEditableText().trim(),
            R.string.ai_magic_designer_product_background_warning_counter,
            255
        )
        binding.rowOne.inputEditText.hint = productDefaultString
        binding.rowTwo.inputEditText.hint = informationDefaultString
        binding.rowOne.counterText.text = leftCounterString
        binding.rowTwo.counterText.text = rightCounterString
        binding.footerRow.languageButton.setOnClickListener(
            ElteTiaClickListener(this, 8)
        )
        binding.contentLayout.setOnTouchListener(FragmentTouchListener(this, 0))
        binding.cardView.setOnTouchListener(ToolTouchListener(0))
        languageAdapter = AIZenvinoLanguageAdapter(languageItemListener)
        binding.recyclerView.setAdapter(languageAdapter)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        binding.footerRow.languageText.text = getLanguageName(descriptionInfo.language)
        // Builds one LanguageItem for every enum value except unknown, in declaration order, each
        // labeled through getLanguageName.
        val allLanguages = LanguageCode.values()
        val availableLanguages = ArrayList<LanguageCode>()
        for (language in allLanguages) {
            if (language != LanguageCode.unknown) {
                availableLanguages.add(language)
            }
        }
        val languageItems: MutableList<LanguageItem> =
            ArrayList<LanguageItem>(availableLanguages.size)
        for (language in availableLanguages) {
            val languageName = getLanguageName(language)
            languageItems.add(LanguageItem(language, languageName))
        }
        languageAdapter?.submitItems(languageItems)
        languageAdapter?.setSelectedLanguage(descriptionInfo.language)
        // Runs after the cutout switch and the text fields are set, because it reads both.
        updateSurfaceVisibility()

        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // the dispatcher cannot reach a dead binding.
        viewModel.credit
            .observe(getViewLifecycleOwner(), SingleTargetCallbackDispatcher(this, 0))
        // Not forced here. onResume follows with a forced call that refreshes credit.
        updateCreditButton(false)

        // Remove previously generated thumbnails
        val thumbnailDir = File(App.getMagicDesignerDir() + File.separator + "thumbnails")
        // Deletes the whole thumbnails directory under the designer directory each time the view
        // is created.
        if (thumbnailDir.exists()) {
            FileUtils.delete(thumbnailDir)
        }
    }

    /**
     * The mode counts as TTI when descriptionInfo.originalFile is null: the TTI text and rowThree
     * show, and the background text and sectionTwo hide. Without an imageUri, it shows the
     * placeholder, disables section two and returns early, before any image load or warning
     * update.
     */
    fun updateSurfaceVisibility() {
        val isTTI = descriptionInfo.originalFile == null
        binding.elteTiaDescribeTTISurfaceText.visibility = (if (isTTI) View.VISIBLE else View.GONE)
        binding.rowThree.root.visibility = (if (isTTI) View.VISIBLE else View.GONE)
        binding.elteTiaDescribeBackgroundText.visibility = (if (isTTI) View.GONE else View.VISIBLE)
        binding.sectionTwo.root.visibility = (if (isTTI) View.GONE else View.VISIBLE)
        if (descriptionInfo.imageUri == null) {
            binding.statusRow.uploadRow.previewContainer.visibility = (View.GONE)
            binding.statusRow.uploadRow.placeholderView.visibility = (View.VISIBLE)
            binding.statusRow.cutoutSwitch.visibility = (View.GONE)
            binding.elteTiaDescribeBackgroundText.setEnabled(false)
            binding.sectionTwo.actionButton.setEnabled(false)
            binding.sectionTwo.iconView.setEnabled(false)
            binding.sectionTwo.titleText.setEnabled(false)
            binding.productBackgroundKeywordsContainer.visibility = (View.GONE)
            binding.statusRow.uploadRow.uploadButton.background =
                                ContextCompat.getDrawable(requireContext(), R.drawable.upload_file_without_stroke)
            return
        }
        // Skipping both Glide caches makes a replaced image at the same URI load fresh instead of
        // showing a stale cached bitmap.
        val requester =
            Glide.with(this)
                .load(descriptionInfo.imageUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade())
        requester.into(binding.statusRow.uploadRow.previewImage)
        binding.statusRow.uploadRow.previewContainer.visibility = (View.VISIBLE)
        binding.statusRow.uploadRow.placeholderView.visibility = (View.GONE)
        binding.statusRow.cutoutSwitch.visibility = (View.VISIBLE)
        binding.statusRow.uploadRow.uploadButton.background =
                            ContextCompat.getDrawable(requireContext(), R.drawable.upload_file_btn_without_bg)
        // The cutout switch gates section two. The keywords container also needs the selected
        // background's categoryGuid to equal "AIProductBG_Custom".
        val applyBackgroundEnabled = binding.statusRow.cutoutSwitch.isChecked
        val selectedId = selectedBackgroundItem
        var uploadBackgroundImage = false
        if (selectedId != null) {
            val categoryGuid = selectedId.categoryGuid
            uploadBackgroundImage = categoryGuid == "AIProductBG_Custom"
        }
        binding.elteTiaDescribeBackgroundText.setEnabled(applyBackgroundEnabled)
        binding.sectionTwo.actionButton.setEnabled(applyBackgroundEnabled)
        binding.sectionTwo.iconView.setEnabled(applyBackgroundEnabled)
        binding.sectionTwo.titleText.setEnabled(applyBackgroundEnabled)
        binding.productBackgroundKeywordsContainer.visibility = (if (applyBackgroundEnabled && uploadBackgroundImage) View.VISIBLE else View.GONE)
        val firstEditText = binding.rowOne.inputEditText
        val firstContent = firstEditText.getEditableText()
        val firstEmpty = firstContent.trim().isEmpty()
        val secondEditText = binding.rowTwo.inputEditText
        val secondContent = secondEditText.getEditableText()
        val secondEmpty = secondContent.trim().isEmpty()
        // A field holding only whitespace trims to empty, so it still shows its warning.
        binding.rowOne.warningView.visibility = (if (firstEmpty) View.VISIBLE else View.GONE)
        binding.rowTwo.warningView.visibility = (if (secondEmpty) View.VISIBLE else View.GONE)
    }

    /**
     * A null credit falls back to viewModel.remainingCredit(). A count of 1 uses the singular
     * string; any other value, for example 3, is formatted into the plural string.
     */
    fun updateRemainingCount(credit: Long?) {
        val count = credit ?: viewModel.remainingCredit()
        val isOne = count.toInt() == 1
        binding.fifthLabel.text =
            if (isOne) getString(R.string.ai_magic_designer_remain_designer) else getString(R.string.ai_magic_designer_remain_designer2, count)
    }

    /**
     * With no originalFile the result is TTI. Otherwise, a switch that is off or a null or empty
     * categoryGuid gives FreeImport, and anything else gives ProductBackground. For example, an
     * original file with the switch on and an empty guid gives FreeImport.
     */
    fun getCreditType(): ImageSourceType {
        val item = selectedBackgroundItem
        val categoryGuid = (item?.categoryGuid)
        return if (descriptionInfo.originalFile == null) ImageSourceType.TTI else (if (!binding.statusRow.cutoutSwitch.isChecked ||
            (categoryGuid?.length?:0) <= 0 ) ImageSourceType.FreeImport else ImageSourceType.ProductBackground)
    }

    /**
     * Returns silently before onCreateView. A refresh happens when force is true, or when the type
     * differs from the last one and is not FreeImport; && binds tighter than ||. For example, TTI
     * then FreeImport does not refresh, but FreeImport then TTI does.
     */
    fun updateCreditButton(force: Boolean) {
        if (!::binding.isInitialized) {
            return
        }
        val type = getCreditType()
        if (force || type != lastImageSourceType && type != ImageSourceType.FreeImport) {
            CreditManager.getInstance().refreshCredit(null, false, false)
        }
        lastImageSourceType = type
        binding.creditButton.setDescriptionText(
            getString(R.string.ai_zenvino_credit_generate)
        )
        // Calls getCreditType again. The result matches type because nothing in between changes
        // the switch, the selection or descriptionInfo.
        when (getCreditType()) {
            ImageSourceType.ProductBackground, ImageSourceType.TTI -> {
                val creditFeature = CreditFeature.ElteTia
                binding.creditButton.configure(
                    creditFeature.featureId,
                    creditFeature.actionId("_marketingpost"),
                    1
                )
            }

            // Only hides the chip; the button is not reconfigured for this type.
            ImageSourceType.FreeImport -> binding.creditButton.setCreditChipVisible(false)
        }
        updateCreditNotice()
    }

    /**
     * fifthLabel shows only when the type is FreeImport and GlfxUtils.checkAppReady returns false;
     * in every other case it is hidden.
     */
    fun updateCreditNotice() {
        if (!::binding.isInitialized) {
            return
        }
        val type = getCreditType()
        if (type == ImageSourceType.FreeImport) {
            val app = App.getInstance()
            if (!GlfxUtils.checkAppReady(
                    app,
                    "getInstance(...)",
                    GoogleBillingWrapper.Companion,
                    app
                )
            ) {
                updateRemainingCount(viewModel.credit.getValue())
                binding.fifthLabel.visibility = (View.VISIBLE)
                return
            }
        }
        binding.fifthLabel.visibility = (View.GONE)
    }

    /**
     * Formats the resource with the character count of s. When the count exceeds threshold, it
     * colors red as many leading characters as the count has digits. For example, length 260 with
     * threshold 255 colors indices 0 to 2.
     */
    fun formatCounterText(s: CharSequence, resId: Int, threshold: Int): SpannableString {
        val format = getResources().getString(resId)
        val format2: String = java.lang.String.format(format, s.length)
        val counterString = SpannableString(format2)
        if (s.length > threshold) {
            val count = s.length.toString()
            val length = count.length
            counterString.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return counterString
    }

    /**
     * Returns without changes when the ratio is already current. Otherwise it selects exactly the
     * matching header text at full alpha, dims the others to 0.75 and then records the ratio.
     */
    fun setAspectRatioSelection(ratio: AspectRatio) {
        if (aspectRatio == ratio) {
            return
        }
        binding.headerRow.allRatioText.isSelected = ratio == AspectRatio.All
        binding.headerRow.squareRatioText.isSelected = ratio == AspectRatio.SQUARE
        binding.headerRow.portraitRatioText.isSelected = ratio == AspectRatio.PORTRAIT
        binding.headerRow.landscapeRatioText.isSelected = ratio == AspectRatio.LANDSCAPE
        binding.headerRow.allRatioText.setAlpha(if (ratio == AspectRatio.All) SELECTED_ALPHA else DESELECTED_ALPHA)
        binding.headerRow.squareRatioText.setAlpha(if (ratio == AspectRatio.SQUARE) SELECTED_ALPHA else DESELECTED_ALPHA)
        binding.headerRow.portraitRatioText.setAlpha(if (ratio == AspectRatio.PORTRAIT) SELECTED_ALPHA else DESELECTED_ALPHA)
        binding.headerRow.landscapeRatioText.setAlpha(if (ratio == AspectRatio.LANDSCAPE) SELECTED_ALPHA else DESELECTED_ALPHA)
        aspectRatio = ratio
    }

    /**
     * Showing the layout posts PostLayoutRunnable to run after the next layout and clears focus
     * from every input. Hiding the layout only changes its visibility.
     */
    fun setDescriptionVisible(visible: Boolean) {
        binding.contentLayout.visibility =
            (if (visible) View.VISIBLE else View.GONE)
        if (visible) {
            binding.contentLayout.post(PostLayoutRunnable(this, 0))
            clearInputFocus()
        }
    }

    /**
     * Clears focus from all five inputs and then hides the soft keyboard using the root's window
     * token. With no activity attached, the keyboard call is skipped.
     */
    fun clearInputFocus() {
        binding.rowFive.inputEditText.clearFocus()
        binding.rowFour.inputEditText.clearFocus()
        binding.rowThree.inputEditText.clearFocus()
        binding.rowOne.inputEditText.clearFocus()
        binding.rowTwo.inputEditText.clearFocus()
        val activity = getActivity()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
        }
    }

    /**
     * Chooses the gray background for empty text or text over 400 characters. For example, 0 or
     * 401 characters give gray, and 1 to 400 give the normal one.
     */
    fun updateInputBackground(view: View, text: String) {
        val backgroundResId =
            if (text.isEmpty() || text.length > 400
            ) R.drawable.rectangle_2_copy_gray else R.drawable.rectangle_2
        view.background =
            ContextCompat.getDrawable(requireContext(), backgroundResId)
    }

    /**
     * Unlike updateInputBackground, empty text keeps the normal background; only a length above
     * limit turns it gray.
     */
    fun updateInputBackgroundWithLimit(view: View, text: String, limit: Int) {
        val backgroundResId =
            if (text.length > limit) R.drawable.rectangle_2_copy_gray else R.drawable.rectangle_2
        view.background =
            ContextCompat.getDrawable(requireContext(), backgroundResId)
    }

    /**
     * Three preference keys for the saved texts, the argument key for the parcelable description,
     * and the two alpha levels used by setAspectRatioSelection.
     */
    companion object {
        private const val PREFERENCES_KEY_PRODUCT = "ai_magic_designer_product"
        private const val PREFERENCES_KEY_INFORMATION = "ai_magic_designer_information"
        private const val PREFERENCES_KEY_BACKGROUND_IMAGE = "ai_magic_designer_background_image"
        private const val KEY_DESCRIPTION_INFO = "com.torletro.aidesigner.descriptionInfo"
        private const val SELECTED_ALPHA = 1.0f
        private const val DESELECTED_ALPHA = 0.75f
    }
}
