/*
 * A bottom panel where the user writes a video-generation prompt and picks options for the chosen
 * AI model: mode, duration, aspect ratio and sound. All selections live in the activity-scoped
 * QuaveRioViewModel. refreshContent rebuilds every option row from the selected model, and each
 * row clamps the stored choice to what the model offers and writes it back. updateCounter
 * recomputes the character counter, the input border and the submit button after each text, model
 * or NSFW-state change. onCreateView must run before anything touches binding, and onViewCreated
 * wires the listeners, restores the prompt, loads the NSFW word list from assets and starts
 * observing the view model.
 */
package com.torletro.videoaddesigner.quaverio.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioAIModelInspirationAdapter
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.util.keyboardheight.KeyboardHeightObserver
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import app.telrenor.SingleTargetDispatchTask
import telrenor.OptionClickCallback
import app.telrenor.PromptFocusListener
import app.background.CrashReporter
import app.background.NsfwTextHelper
import app.binding.PageLayoutBinding
import app.grid.GridSpacingDecoration
import app.dialogs.AdapterItemClickListener
import app.dialogs.FragmentResultHandler
import app.dialogs.GlobalLayoutListener
import app.dialogs.QuaveRioPromptClickListener
import app.dialogs.MultiClickListener
import app.dialogs.PromptSettingCallback
import app.dialogs.PromptSettingDismissJob
import app.dialogs.PromptTextWatcher
import app.dialogs.ScrollChangeListener
import app.dialogs.WindowInsetsPaddingHandler
import app.background.FileUtils
import app.ui.keyboard.KeyboardHeightPopup
import app.data.QuaveRioAIModelInspirationItem
import app.data.QuaveRioPromptSettingResult
import app.data.QuaveRioAIModelAdapterItemData
import nsfw.NsfwPromptViewModel
import app.quaverio.TouchDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Locale

/**
 * Implements KeyboardHeightObserver so a KeyboardHeightPopup can call onKeyboardHeightChanged;
 * onResume registers this fragment with that popup.
 */
class QuaveRioPromptSettingFragment : ViewDestroyingFragment(), KeyboardHeightObserver {

    /** The y of the last touch on the prompt input (TouchDispatcher kind 2 writes it). */
    var lastTouchY = 0f

    companion object {
        /** Read from Java (SnackbarDismissListener) only to load this class; the value is not used. */
        const val defaultValue = 0

        /**
         * Fills the counter format resource with the length of sequence and the limit. Callers
         * pass the trimmed editable text, so leading and trailing spaces are not counted. Example:
         * 1205 characters against a limit of 1000 gives a count string of "1205", so characters 0
         * to 4 turn red.
         */
        fun formatCounter(fragment: QuaveRioPromptSettingFragment, sequence: CharSequence, promptCharLimit: Int): SpannableString {
            val string = fragment.getResources().getString(R.string.image_to_video_text_counter_format)
            val spannableString: SpannableString =
                SpannableString(String.format(string, sequence.length, promptCharLimit))
            if (sequence.length > promptCharLimit) {
                val string2 = sequence.length.toString()
                // Colours the used-count digits red once the text is over the limit. The span runs
                // from 0 to the length of the decimal count, so this assumes the format string
                // puts the count first.
                spannableString.setSpan(ForegroundColorSpan(Color.RED), 0, string2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        }
    }

    override fun releaseResources() {
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PageLayoutBinding
    var promptController: QuaveRioSettingListener? = null
    var keyboardRatio: Float = 0f
    var settingsState: QuaveRioAIModelInspirationItem? = null
    var isUpdating = false
    /**
     * Set to true just before onViewCreated writes the restored prompt into the input, while the
     * text watcher is already attached.
     */
    var isRestoringText = false

    var items: MutableList<String> = ArrayList()
    /**
     * Scoped to the activity, so the prompt and the selections outlive this fragment's view and
     * are shared with other fragments of the same activity.
     */
    val viewModel: QuaveRioViewModel by activityViewModels()
    /**
     * Built when the fragment is constructed with PromptSettingCallback kind 0, and attached to
     * itemList in onCreateView.
     */
    val inspirationAdapter = QuaveRioAIModelInspirationAdapter(PromptSettingCallback(0, this) as (String) -> QuaveRioAIModelAdapterItemData?)
    var selectedPosition = -1
    var selectedText = ""
    var isSnackbarPending = false
    /**
     * A public Java field. It is only created below API 30, so on newer devices it stays null and
     * onResume skips the registration.
     */
    @JvmField var keyboardHeightProvider: KeyboardHeightPopup? = null
    /**
     * Dismissed in onDestroy so a pending snackbar does not outlive the fragment.
     */
    var snackbar: Snackbar? = null

    override fun onDestroy() {
        super.onDestroy()
        snackbar?.dismiss()
    }

    /**
     * The guideline sits at a fraction of the root height. With the keyboard up, the fraction is
     * footer height over root height: a footer of 800 on a root of 2000 gives 0.4. With the
     * keyboard down, it uses the root height itself, which gives 1.0.
     */
    override fun onKeyboardHeightChanged(keyboardHeight: Int, visibleHeight: Int) {
        val rootViewHeight = binding.root.height
        val keyboardHeight = if (keyboardHeight > 0) {
            binding.footerLayout.height
        } else {
            rootViewHeight
        }
        val top = rootViewHeight - (rootViewHeight - keyboardHeight)
        // Capped at 1 because a footer taller than the root would push the guideline past the
        // bottom.
        val ratio = (top * 1.0f / rootViewHeight).coerceAtMost(1.0f)
        binding.contentGuideline.setGuidelinePercent(ratio)
    }
    /**
     * Registers again on every resume. The ?. does nothing when no popup was created.
     */
    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.keyboardListener = this
    }
    /**
     * Uses the selected model's placeholder when it is not blank. Otherwise, including when no
     * model is selected, it uses the default hint string.
     */
    fun getPromptHint(): String {
        val model = viewModel.getSelectedModel()
        val hint = model?.promptPlaceHolder
        return hint?.takeIf { it.isNotBlank() } ?: getString(R.string.image_to_video_text_prompt_hint)
    }
    /**
     * backImage serves as the submit control, so this turns submission on or off.
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        binding.backImage.setEnabled(isEnabled)
    }

    /**
     * Hides the soft keyboard first, using the root's window token. It then runs the dismiss job
     * in lifecycleScope, so the job is cancelled if the fragment is destroyed, and any exception
     * goes to exceptionHandler.
     */
    fun applyAndDismiss() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
        lifecycleScope.launch(
            exceptionHandler,
            block = PromptSettingDismissJob(this, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Initialised with the fragment, so it exists before applyAndDismiss can use it. It logs the
     * message with a class prefix and records the throwable.
     */
    val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        CrashReporter.logMessage("QuaveRioPromptSettingFragment: " + throwable.localizedMessage)
        CrashReporter.recordException(throwable)
    }

    /**
     * Showing the warning gives the input a red border and disables submit. Hiding it hands the
     * border and submit state back to updateCounter. The visibility is set first because
     * updateCounter leaves submit untouched while nsfwMessage is visible.
     */
    fun setNsfwVisible(isVisible: Boolean) {
        binding.nsfwMessage.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.headerBinding.inputEditView.background = if (isVisible) {
            ContextCompat.getDrawable(this@QuaveRioPromptSettingFragment.requireContext(), R.drawable.image_to_video_ai_nsfw_border)
        } else {
            ContextCompat.getDrawable(this@QuaveRioPromptSettingFragment.requireContext(), R.drawable.image_to_video_ai_model_text_border)
        }
        if (isVisible) {
            setSubmitEnabled(false)
        } else {
            updateCounter(binding.headerBinding.inputEditText.getText().toString())
        }
    }

    /**
     * Only changes the hint while the input lacks focus.
     */
    fun updateHint() {
        val hint: String = getPromptHint()
        if (!binding.headerBinding.inputEditText.isFocused()) {
            binding.headerBinding.inputEditText.setHint(hint)
        }
    }

    /**
     * Rebuilds the whole options panel from the selected model. With no model it clears every row
     * and hint bubble and disables submit.
     */
    fun refreshContent() {
        val model = viewModel.getSelectedModel()
        if (model == null) {
            binding.filterLabel.setText("")
            binding.filterIcon.setImageDrawable(null)
            binding.searchIcon.visibility = View.GONE
            binding.secondaryText.visibility = View.GONE
            binding.menuButton.visibility = View.GONE
            binding.backButton.visibility = View.GONE
            binding.quaveRioAiModelQualityOptions.removeAllViews()
            binding.quaveRioAiModelDurationOptions.removeAllViews()
            binding.primaryText.visibility = View.GONE
            binding.contentLayout.visibility = View.GONE
            binding.quaveRioAiModelAspectRatioOptions.removeAllViews()
            binding.quaveRioAiModelSoundOptions.removeAllViews()
            hideMessages()
            setSubmitEnabled(false)
            return
        }
        val requestManager = Glide.with(this)
        // Prefer a cached copy of the model image over the remote one
        val cachedFiles = File(App.instance.applicationContext.externalCacheDir, "QuaveRioAIModel").listFiles()
        val cachedFile = cachedFiles?.firstOrNull { file ->
            FileUtils.getBaseName(file) == model.guid + "_" + model.iconMD5 || FileUtils.getBaseName(file) == model.guid
        }
        requestManager
            .load(cachedFile?.absolutePath ?: model.iconURL)
            .placeholder(R.drawable.image_to_video_ai_placeholder).error(R.drawable.image_to_video_ai_placeholder).into(binding.filterIcon)
        binding.filterLabel.setText(model.name)
        // The tag badge shows only when the model's tags contain that exact string.
        val showTag = model.tags.contains("PromeoApp_new_tag")
        binding.searchIcon.visibility = if (showTag) View.VISIBLE else View.GONE
        val maxPromptLength = viewModel.maxPromptLength
        val promptCharLimit = model.promptCharLimit
        // The length filter allows the larger of the two limits. With maxPromptLength 2000 and
        // promptCharLimit 1000, typing up to 2000 is allowed, and updateCounter then shows red and
        // disables submit past 1000.
        val text = if (maxPromptLength < promptCharLimit) promptCharLimit else maxPromptLength
        binding.headerBinding.inputEditText.filters = arrayOf(InputFilter.LengthFilter(text))
        val container = binding.quaveRioAiModelQualityOptions
        container.removeAllViews()
        // True when the model's qualityTooltip is null or blank.
        val containerVisible = viewModel.getSelectedModel()?.qualityTooltip.isNullOrBlank()
        val modeInfos = model.modeInfos
        // The mode row only appears when the model has more than one mode.
        val orientationVisible = modeInfos.size > 1
        binding.secondaryText.visibility = if (orientationVisible) View.VISIBLE else View.GONE
        // Recomputed below, after the option rows are built.
        binding.menuButton.visibility = when {
            containerVisible -> View.GONE
            orientationVisible -> View.VISIBLE
            binding.secondaryText.visibility == View.VISIBLE -> View.VISIBLE
            else -> View.GONE
        }
        container.visibility = if (orientationVisible) View.VISIBLE else View.GONE
        if (!orientationVisible && !containerVisible) {
            binding.secondaryText.visibility = View.VISIBLE
        }
        if (modeInfos.isNotEmpty()) {
            // Guarded by isNotEmpty because coerceIn(0, -1) would throw. Example: a stored index
            // of 3 with two modes becomes 1, and it is written back so later rows read the same
            // mode.
            val selectedModeIndex = viewModel.selectedModeIndex.coerceIn(0, modeInfos.lastIndex)
            viewModel.selectedModeIndex = selectedModeIndex
            if (orientationVisible) {
                val names = mutableListOf<String>()
                for (modeInfo in modeInfos) {
                    // Name fallback: the localized name for nameGuid, then mode, then
                    // actionIDAttr.
                    val localizedName = viewModel.localizedNames.value?.get(modeInfo.nameGuid) ?: ""
                    val name = if (localizedName.isBlank()) {
                        if (!modeInfo.mode.isBlank()) modeInfo.mode else modeInfo.actionIDAttr
                    } else {
                        localizedName
                    }
                    names.add(name)
                }
                // Mode clicks go to PromptSettingCallback kind 4.
                addOptionViews(container, names, selectedModeIndex, R.dimen.image_to_video_modal_label_padding, PromptSettingCallback(4, this) as (Int) -> Unit)
            }
        }
        // Runs after the mode index is settled above, since these rows read
        // viewModel.selectedModeInfo.
        setupDurationOptions()
        setupAspectRatioOptions()
        setupSoundOptions(model)
        val nsfwText = viewModel.getSelectedModel()?.qualityTooltip ?: ""
        // The info button shows only when a quality tooltip exists and secondaryText is visible.
        binding.menuButton.visibility = if (nsfwText.isBlank()) View.GONE else (if (binding.secondaryText.visibility == View.VISIBLE) View.VISIBLE else View.GONE)
        binding.firstHintBubble.setHintText(nsfwText)
        val nsfwTooltip = viewModel.getSelectedModel()?.audioDescription ?: ""
        // backButton is hidden here, but the second bubble still receives the audio description
        // text.
        binding.backButton.visibility = View.GONE
        binding.secondHintBubble.setHintText(nsfwTooltip)
        // A hint bubble left open for a button that is now hidden is closed.
        if (binding.menuButton.visibility != View.VISIBLE && binding.firstHintBubble.visibility == View.VISIBLE) {
            hideMessages()
        }
        if (binding.backButton.visibility != View.VISIBLE && binding.secondHintBubble.visibility == View.VISIBLE) {
            hideMessages()
        }
        // A model change can alter the placeholder and the character limit, so the hint and
        // counter are refreshed last.
        updateHint()
        updateCounter(binding.headerBinding.inputEditText.getText().toString())
    }

    /**
     * An unknown guid returns with nothing changed. maxOf(0, ...) keeps the range at 0..0 when the
     * model has no modes, so coerceIn cannot throw. The current duration is kept only if the new
     * mode offers it; otherwise the first duration is used, or "" when there is none. A logEvent
     * of "on" or "off", in any case, forces the sound index, and any other value keeps it.
     */
    fun selectModel(modelGuid: String) {
        val item =viewModel.findModel(modelGuid)?: return
        viewModel.selectedModelGuid = item.guid
        val modeIndex = viewModel.selectedModeIndex.coerceIn(0, maxOf(0, item.modeInfos.lastIndex))
        viewModel.selectedModeIndex = modeIndex
        val modeInfo = item.getModeInfo(modeIndex)
        val currentValue = viewModel.selectedDuration
        if (modeInfo?.duration?.contains(currentValue) != true) {
            val firstDuration = modeInfo?.duration?.firstOrNull()
            viewModel.selectedDuration = firstDuration ?: ""
        }
        when {
            item.logEvent.equals("on", true) -> {
                viewModel.soundIndex = 1
            }
            item.logEvent.equals("off", true) -> {
                viewModel.soundIndex = 0
            }
        }
        hideMessages()
        refreshContent()
    }

    /**
     * With no mode or no ratios, the heading and row are hidden and the stored ratio is cleared.
     * Otherwise an unknown stored ratio falls back to the first. Example: ratios ["16:9","9:16"]
     * with "1:1" stored gives index 0 and stores "16:9".
     */
    fun setupAspectRatioOptions() {
        val container = binding.quaveRioAiModelAspectRatioOptions
        container.removeAllViews()
        val modeInfo = viewModel.selectedModeInfo
        val aspectRatios = modeInfo?.outputAspectRatio ?: emptyList()
        val isEmpty = aspectRatios.isEmpty()
        binding.primaryText.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.contentLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (isEmpty || modeInfo == null) {
            viewModel.selectedAspectRatio = ""
            return
        }
        val selectedRatio = viewModel.selectedAspectRatio
        var selectedIndex = modeInfo.outputAspectRatio.indexOf(selectedRatio).takeIf { it >= 0 } ?: 0
        val defaultRatio = if (selectedIndex in 0 until aspectRatios.size) aspectRatios[selectedIndex] else aspectRatios.first()
        viewModel.selectedAspectRatio = defaultRatio
        addOptionViews(container, aspectRatios, selectedIndex, R.dimen.image_to_video_modal_option_padding, OptionClickCallback(1, aspectRatios, this))
    }

    /**
     * INVISIBLE keeps the bubbles' layout space, while the divider is removed from layout with
     * GONE.
     */
    fun hideMessages() {
        binding.firstHintBubble.visibility = View.INVISIBLE
        binding.secondHintBubble.visibility = View.INVISIBLE
        binding.headerDivider.visibility = View.GONE
    }



    /**
     * Seeds the view model with the "prompt" argument before the view is built.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PageLayoutBinding.inflate(inflater, container)
        viewModel.applyPrompt(arguments?.getString("prompt"))
        val dimension = resources.getDimension(R.dimen.image_to_video_inspiration_item_divider).toInt()
        binding.itemList.adapter = inspirationAdapter
        // 0 is LinearLayoutManager.HORIZONTAL.
        binding.itemList.layoutManager = LinearLayoutManager(this.requireActivity(), 0, false)
        // Adds the spacing decoration only when none is present, so spacing is not applied twice.
        if (binding.itemList.getItemDecorationCount() == 0) {
            binding.itemList.addItemDecoration(GridSpacingDecoration(dimension, dimension))
        }
        inspirationAdapter.listener = AdapterItemClickListener(this)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's own bottom padding is read before the insets listener is attached.
        val rootPadding=binding.footerLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.footerLayout,
            WindowInsetsPaddingHandler(rootPadding, this)
        )
        // Only below API 30 (R) is a popup created to measure keyboard height. Task kind 3 is
        // posted to the root, so it runs once the root is attached.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
            activity?.let { activity ->
                keyboardHeightProvider = KeyboardHeightPopup(activity)
                binding.root.post(SingleTargetDispatchTask(this@QuaveRioPromptSettingFragment,3))
            }
        }
        // The kind number passed with this fragment selects which action each control triggers.
        binding.closeImage.setOnClickListener(QuaveRioPromptClickListener(0, this))
        binding.backImage.setOnClickListener(QuaveRioPromptClickListener(2, this))
        binding.titleText.setOnClickListener(QuaveRioPromptClickListener(3, this))
        binding.sortCard.setOnClickListener(QuaveRioPromptClickListener(4, this))
        binding.menuButton.setOnClickListener(QuaveRioPromptClickListener(5, this))
        binding.backButton.setOnClickListener(QuaveRioPromptClickListener(6, this))
        binding.headerDivider.setOnClickListener(QuaveRioPromptClickListener(7, this))
        binding.scrollView.setOnScrollChangeListener(ScrollChangeListener(this,0))
        binding.headerBinding.inputEditText.onFocusChangeListener = PromptFocusListener(this,1)
        binding.headerBinding.inputEditText.setOnTouchListener(TouchDispatcher(this,2))
        binding.headerBinding.inputEditText.addTextChangedListener(PromptTextWatcher(this))
        binding.headerBinding.clearButton.setOnClickListener(QuaveRioPromptClickListener(1, this))
        NsfwTextHelper.resetSpanableText(binding.nsfwMessage, PromptSettingCallback(2, this))
        // A provisional limit; refreshContent replaces it with the model-based one.
        binding.headerBinding.inputEditText.setFilters(arrayOf<InputFilter>(
            InputFilter.LengthFilter(viewModel.maxPromptLength)))
        // The view model's prompt wins; the argument is used only when that is empty.
        var promptValue =viewModel.prompt
        if (promptValue.isEmpty()) {
            promptValue = arguments?.getString("prompt")?:""
        }
        isRestoringText = true
        binding.headerBinding.inputEditText.setText(promptValue)

        val currentText = binding.headerBinding.inputEditText.text?.toString() ?: ""
        // Places the cursor at the end of the restored text.
        binding.headerBinding.inputEditText.setSelection(currentText.length)
        val counterText = binding.headerBinding.counterText
        val inputEditText: CharSequence = binding.headerBinding.inputEditText.getEditableText()
        val selectedModel = viewModel.getSelectedModel()
        // Falls back to a limit of 1000 with no model; updateCounter and refreshContent recompute
        // the counter just after.
        counterText.setText(formatCounter(this, inputEditText.trim(), selectedModel?.promptCharLimit ?: 1000))
        updateHint()
        updateCounter(currentText)
        refreshContent()
        // Scoped to this fragment, so the parsed word list is kept in sessions and reused when the
        // view is recreated, instead of reading the asset again.
        val nsfwViewModel = ViewModelProvider(this).get(NsfwPromptViewModel::class.java)
        val nsfwWordsLiveData = nsfwViewModel.liveData
        if (nsfwViewModel.sessions.isNotEmpty()) {
            nsfwWordsLiveData.setValue(nsfwViewModel.sessions)
        } else {
            val path = "init_json" + File.separator + "nsfwPromptList.json"
            val assets = App.instance.applicationContext.assets
            // A read failure (IOException) gives null, which becomes an empty word list.
            val enus = try {
                val json = assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
                Gson().fromJson(json, NsfwPromptViewModel.NsfwPromptList::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            // Merges every language list and brandName into one flat list and drops blank entries.
            val nsfwResultItems = if (enus != null) {
                listOf(
                    enus.enu,
                    enus.esp,
                    enus.deu,
                    enus.fra,
                    enus.ita,
                    enus.trk,
                    enus.jpn,
                    enus.ptb,
                    enus.cht,
                    enus.nld,
                    enus.idn,
                    enus.mys,
                    enus.tha,
                    enus.chs,
                    enus.rus,
                    enus.kor,
                    enus.brandName
                ).flatten().filter { !it.isBlank() }
            } else {
                ArrayList()
            }
            nsfwViewModel.sessions = nsfwResultItems
            nsfwWordsLiveData.setValue(nsfwResultItems)
        }
        // Registered after the value is set; LiveData delivers the current value to the observer
        // once it is active.
        nsfwWordsLiveData.observe(viewLifecycleOwner, PromptSettingCallback(3, this))

        // Both result keys are heard on the parent manager and bound to the view lifecycle, so the
        // listeners are removed with the view.
        this@QuaveRioPromptSettingFragment.getParentFragmentManager()
            .setFragmentResultListener("image_to_video_ai_model_select", viewLifecycleOwner, FragmentResultHandler(0, this))

        this@QuaveRioPromptSettingFragment.getParentFragmentManager()
            .setFragmentResultListener("image_to_video_ai_model_dismiss", viewLifecycleOwner, FragmentResultHandler(1, this))

        // Model list changes go to callback kind 5, inspiration items to kind 6, and localized
        // names to kind 1.
        val promptLiveData = viewModel.aiModelList
        promptLiveData.observe(viewLifecycleOwner, PromptSettingCallback(5, this))

        val nsfwLiveData = viewModel.inspirationList
        nsfwLiveData.observe(viewLifecycleOwner, PromptSettingCallback(6, this))

        val localizedNames = viewModel.localizedNames
        localizedNames.observe(viewLifecycleOwner, PromptSettingCallback(1, this))
        // A new global layout listener is added each time the view is created.
        binding.footerLayout.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))
        LogAgentUtils.logEvent(AppLogEvent.QuaveRioCustomAppear, HashMap())
    }
    /**
     * With no mode or an empty duration list, the row stays empty and the stored duration is left
     * as is. Entries ending in "s" (any case) are shown unchanged; others get the seconds suffix,
     * so "5" reads as "5" plus that string and "10s" stays "10s". An unknown stored duration falls
     * back to the first.
     */
    fun setupDurationOptions() {
        val container = binding.quaveRioAiModelDurationOptions
        container.removeAllViews()
        val modeInfo = viewModel.selectedModeInfo ?: return
        val durationList = modeInfo.duration
        if (durationList.isEmpty()) {
            return
        }
        val selectedDuration = viewModel.selectedDuration
        var selectedDurationIndex = durationList.indexOf(selectedDuration).takeIf { it >= 0 } ?: 0
        viewModel.selectedDuration = durationList[selectedDurationIndex]
        val names = mutableListOf<String>()
        durationList.forEach { name ->
            val text = if (name.endsWith("s", true)) {
                name
            } else {
                name + getString(R.string.image_to_video_text_second)
            }
            names.add(text)
        }
        addOptionViews(container, names, selectedDurationIndex, R.dimen.image_to_video_modal_option_padding, OptionClickCallback(2, modeInfo, this))
    }

    /**
     * Clears the container and inflates one TextView per name, marking only selectedIndex as
     * selected. Every option after the first gets a start margin. padding is a dimension resource
     * id, not pixels. Each option's MultiClickListener receives its index, the container and
     * onItemSelected.
     */
    fun addOptionViews(
        container: LinearLayout,
        displayNames: List<CharSequence>,
        selectedIndex: Int,
        padding: Int,
        onItemSelected: Function1<Int, Unit>
    ) {
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        val dimensionPixelSize = resources.getDimensionPixelSize(padding)
        displayNames.forEachIndexed { index, name ->
            val options = inflater.inflate(R.layout.image_to_video_test_item_option_view, container, false) as TextView
            options.text = name
            options.isSelected = index == selectedIndex
            if (index > 0) {
                val layoutParams = options.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = dimensionPixelSize
            }
            val listener:View.OnClickListener= MultiClickListener(index, 0, options, container, onItemSelected)
            options.setOnClickListener(listener)
            container.addView(options)
        }
    }

    /**
     * Sound values are 0 for no sound and 1 for sound. "on" offers only value 1, "off" only value
     * 0, and anything else offers both. The stored index is forced to match, and the value is then
     * mapped to a position: with "on" the list is [1], so value 1 sits at position 0.
     */
    fun setupSoundOptions(modelInfo: QuaveRioAIModelAdapterItemData) {
        val container = binding.quaveRioAiModelSoundOptions
        container.removeAllViews()
        val logEvent = modelInfo.logEvent.lowercase(Locale.ROOT)
        val soundOptions = mutableListOf<Pair<Int, Int>>()
        if (logEvent != "on") {
            soundOptions.add(0 to R.string.image_to_video_add_video_no_sound)
        }
        if (logEvent != "off") {
            soundOptions.add(1 to R.string.image_to_video_add_video_with_sound)
        }
        if (soundOptions.isEmpty()) {
            soundOptions.add(0 to R.string.image_to_video_add_video_no_sound)
        }
        val defaultIndex = when (logEvent) {
            "on" -> 1
            "off" -> 0
            else -> viewModel.soundIndex.coerceIn(0, 1)
        }
        viewModel.soundIndex = defaultIndex
        val index = soundOptions.indexOfFirst { it.first == defaultIndex }
        val selectedIndex = if (index >= 0) index else 0
        val labels = soundOptions.map { getString(it.second) }
        addOptionViews(container, labels, selectedIndex, R.dimen.image_to_video_modal_option_padding, OptionClickCallback(3, soundOptions, this))
    }

    /**
     * Submit needs non-blank text within the limit plus a non-empty selected image path. The
     * border turns red for blank or over-limit text even when an image is set. Example: limit 1000
     * with 1001 characters gives a red border and disabled submit. The length check uses the
     * untrimmed text, while the counter shows the trimmed length.
     */
    fun updateCounter(text: String) {
        val promptCharLimit = viewModel.getSelectedModel()?.promptCharLimit ?: 1000
        val isEnabled = !text.isBlank() && text.length <= promptCharLimit && viewModel.getSelectedImagePath().length > 0
        binding.headerBinding.inputEditView.background = if (!text.isBlank() && text.length <= promptCharLimit) {
            ContextCompat.getDrawable(requireContext(), R.drawable.image_to_video_ai_model_text_border)
        } else {
            ContextCompat.getDrawable(requireContext(), R.drawable.image_to_video_ai_nsfw_border)
        }
        val counterText = binding.headerBinding.counterText
        val inputEditText: CharSequence = binding.headerBinding.inputEditText.getEditableText()
        counterText.setText(formatCounter(this, inputEditText.trim(), promptCharLimit))
        // While the NSFW warning is visible, submit stays as setNsfwVisible left it.
        if (binding.nsfwMessage.visibility != View.VISIBLE) {
            setSubmitEnabled(isEnabled)
        }
    }

    /**
     * Callbacks for applying the prompt settings or cancelling; promptController can hold an
     * implementation.
     */
    interface QuaveRioSettingListener {
        fun onApplyButtonClicked(result: QuaveRioPromptSettingResult)

        fun onCancelButtonClicked()
    }
}
