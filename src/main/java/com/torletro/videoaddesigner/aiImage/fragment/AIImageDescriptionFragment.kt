/*
 * Runs the text-to-image description screen: a prompt field, tag chips, two tabs of styles, a
 * two-column grid of inspiration samples and a credit button. onCreateView inflates the binding
 * and attaches listeners, and onViewCreated then loads the data. It fills the style tabs and
 * samples from local caches, restores the last prompt, tags and style, and starts loaders that
 * refresh the lists from the server. It also seeds the forbidden-prompt set from a bundled asset,
 * reads any cached server response, starts a background fetch and observes the result.
 * selectedStyleId is saved under usedStyleKey when the view is destroyed and read back later to
 * reselect that style's tab. binding must be inflated before any view method runs, and
 * styleListAdapters must be empty or hold both tabs before restoreSavedPrompts or
 * selectTabForPrompt index into it.
 */
package com.torletro.videoaddesigner.aiImage.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.StyleListAdapter
import app.adapters.TagListAdapter
import app.background.CrashReporter
import app.background.NsfwTextHelper
import app.binding.AiImageEditBinding
import app.quaverio.TouchDispatcher
import app.log.LogHelper
import aiimage.DescriptionClickListener
import aiimage.DescriptionFragmentCallback
import aiimage.DescriptionResultListener
import aiimage.DescriptionTextWatcher
import aiimage.InspirationSampleLoader
import aiimage.NoOpPageChangeListener
import aiimage.PromptSuggestionLoader
import aiimage.ReadOnlyKeyListener
import aiimage.SampleErrorHandler
import aiimage.StyleErrorHandler
import aiimage.StyleListLoader
import aiimage.TabSelectionListener
import aiimage.server.AIImageManager
import aiprompt.FetchForbiddenPromptsJob
import aiprompt.ForbiddenPromptCache
import aiprompt.ImageQuotaViewModel
import ai.style.AIImageSample
import ai.style.AIImageStyle
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.aiImage.adapter.AIImageSampleAdapter
import com.torletro.videoaddesigner.aiImage.adapter.AIImageStylePagerAdapter
import com.torletro.videoaddesigner.aiImage.utils.AIImageManagerGetSampleContentList1
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AIImageDescriptionFragment : ViewDestroyingFragment() {
    /**
     * A pair of callbacks for forbidden-prompt data. The only implementation in this class is
     * ForbiddenDataListener, which is held in saveDataListener.
     */
    interface SaveDataFromServer {
        fun onForbiddenChanged(invalidItems: List<String>)
        fun onMemoryCacheReady()
    }

    @JvmField
    var promptEditorPage: AIImagePromptEditorPage? = null
    /**
     * Gates closePromptEditor, which does nothing while this is false and resets it to false after
     * closing. Nothing in this class sets it to true.
     */
    var isEditPrompt: Boolean = false
    private var scrollIndex = 0
    private var retryCount = 0
    /**
     * Assigned in onViewCreated from the host activity. While it is null, the safe calls skip both
     * saving and reading the used style.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Assigned in onCreateView. Any method that touches the views throws
     * UninitializedPropertyAccessException if it is called before that.
     */
    lateinit var binding: AiImageEditBinding
    var sample: AIImageSample? = null
    var stylePagerAdapter: AIImageStylePagerAdapter? = null
    /**
     * Index of the visible style tab, 0 or 1. It indexes styleListAdapters directly, so it must
     * stay below that list's size.
     */
    var selectedPosition: Int = 0
    /**
     * Scoped to the host activity with the activity's factory and extras, so the quota state is
     * shared across the activity rather than created for each fragment.
     */
    private val viewModel: ImageQuotaViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /* Prompt tags section */
    val tags = ArrayList<Any>()
    /**
     * Adapter for the tag chips in resultList. Each writer replaces the whole tag list and then
     * calls notifyDataSetChanged.
     */
    val promptTag = TagListAdapter()

    val sampleAdapter: AIImageSampleAdapter = AIImageSampleAdapter()
    private var lastSearch: String = ""
    /**
     * Starts empty, so onDestroyView writes nothing until a sample or a style has been picked.
     */
    var selectedStyleId: String? = ""

    /**
     * Holds either nothing, or the scenery adapter at index 0 and the portrait adapter at index 1,
     * as filled in onViewCreated.
     */
    val styleListAdapters = ArrayList<StyleListAdapter>()
    val suggestionsPrefsName = "PromptSuggestion"

    private val usedStyleKey = "UsedAIImageStyle"
    /**
     * This suffix and portraitTag are the keys passed to AIImageManager.loadStyles for the two
     * tabs.
     */
    val sceneryTag = "_dreamshaperXLTurbo_Scenery"
    val portraitTag = "_dreamshaperXLTurbo_Portrait"
    var prompt = ""
    val promptCache = mutableMapOf<String, Any>()
    val requestTimeoutMs = 180_000L
    private val sharedPreferencesName = "AI_IMAGE_SHARED_PREFERENCE"
    val saveDataListener: SaveDataFromServer = ForbiddenDataListener()

    /** How many picture-in-picture slots the scene allows and how many it already uses. */
    var maxPipCount = 0
    var currentPipCount = 0

    fun setPipCount(maxCount: Int, currentCount: Int) {
        maxPipCount = maxCount
        currentPipCount = currentCount
    }

    /**
     * Leaves edit mode. It hides contentLayout and the activity header, clears the title, restores
     * the footer background, copies inputEdit's text back into searchEdit and hides the keyboard.
     */
    fun closePromptEditor() {
        LogHelper.debug(
            "AIImageDescriptionFragment",
            "[TTI][AIImageDescriptionFragment] closePromptEditorPage - in"
        )
        if (!isEditPrompt) {
            return
        } else {
            binding.contentLayout.visibility = View.GONE
            setClearButtonVisible(false)
            (activity as? AIImageActivity)?.setTitleText("", false)
            setActivityBackground(true)
            setActivityInteractive(true)
            binding.searchEdit.setText(binding.inputEdit.text?.toString())
            binding.searchEdit.clearFocus()
            // Requires an attached activity: with none, the cast of null to the non-null
            // InputMethodManager type throws.
            val imm: InputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.searchEdit.windowToken, 0)
            isEditPrompt = false
        }
    }

    /**
     * Each of the three saved values is applied only when it is non-empty. An empty value leaves
     * the current style, chips or prompt untouched.
     */
    fun restoreSavedPrompts() {
        // Restore the last style, tags and prompt from AIImageManager
        val lastTag = AIImageManager.tokenValue
        val lastTags = AIImageManager.tokenSecret
        val lastPrompt = AIImageManager.serverUrl
        // Needs an entry at selectedPosition. In onViewCreated this runs only after both style adapters
        // have been added.
        val styleListAdapter = styleListAdapters[selectedPosition]

        if (lastTag.isNotEmpty()) {
            styleListAdapter.selectStyle(lastTag)
        }
        if (lastTags.isNotEmpty()) {
            // For example, "sky,sunset" becomes two chips, sky and sunset. A trailing comma, as in
            // "sky,", adds an empty last chip, because split keeps trailing empty parts.
            promptTag.tags = lastTags.split(",").toMutableList()
            promptTag.notifyDataSetChanged()
        }
        if (lastPrompt.isNotEmpty()) {
            binding.searchEdit.setText(lastPrompt)
        }
    }

    /**
     * Applies a tapped inspiration sample to the whole screen: its text, its style's tab and
     * highlight, and its tags.
     */
    fun onSampleSelected(sample: AIImageSample) {
        this.sample = sample
        // selectedStyleId holds the sample's style id, not its text. onDestroyView saves it as the
        // last used style.
        selectedStyleId = sample.style_id
        binding.searchEdit.setText(sample.describe)
        // Puts the cursor after the inserted text, so further typing appends to it.
        binding.searchEdit.setSelection(binding.searchEdit.length())
        // Passes the style id, which is looked up in both tabs.
        selectTabForPrompt(sample.style_id)
        promptTag.tags = sample.prompt_tag.toMutableList()
        promptTag.notifyDataSetChanged()
    }

    /** A tapped style becomes the selected style, and its prompt tags replace the shown ones. */
    fun selectStyle(style: AIImageStyle?) {
        // A null style is ignored, leaving both the selection and the chips unchanged.
        style ?: return
        selectedStyleId = style.style_id
        promptTag.tags = style.prompt_tag.toMutableList()
        promptTag.notifyDataSetChanged()
    }

    /**
     * Configures the button for the TextToImage feature. If the feature has no action ids, an
     * empty action id is passed.
     */
    fun updateCreditButton() {
        val creditFeature = CreditFeature.TextToImage
        val modelId = creditFeature.featureId
        val actionId = creditFeature.actionIds.firstOrNull().orEmpty()
        CreditButtonV3.configure(
            binding.creditButton,
            modelId,
            actionId,
            4,
            null,
        )
    }

    /**
     * Once styleListAdapters is non-empty it must hold both tabs, because index 1 is read. Tab 0 is checked
     * first, so a style in both lists selects tab 0.
     */
    fun selectTabForPrompt(currentPrompt: String) {
        if (styleListAdapters.isEmpty()) return
        // Example: an id found only in the portrait list gives target 1, and an id found in
        // neither list gives -1.
        val target = when {
            styleListAdapters[0].hasStyle(currentPrompt) -> 0
            styleListAdapters[1].hasStyle(currentPrompt) -> 1
            else -> -1
        }

        // The scroll view returns to the top on every call, whether or not a match is found.
        binding.scrollView.scrollTo(0, 0)

        if (target >= 0) {
            styleListAdapters[target].selectStyle(currentPrompt)
            // The tab strip and pager move only when the match is on another tab. Otherwise only
            // the highlight inside the current tab changes.
            if (target != selectedPosition) {
                selectedPosition = target
                LogHelper.debug(
                    "AIImageDescriptionFragment",
                    "[TTI][AIImageDescriptionFragment] switchToTab / index = $target"
                )
                binding.tabs.setScrollPosition(target, 0f, true)
                showPagerPage(target)
            }
        } else {
            // With no match, the current tab's selection falls back to its first item.
            val styleListAdapter = styleListAdapters[selectedPosition]
            styleListAdapter.selectedPosition = 0
            styleListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Keeps selectedPosition in step with the pager. Passing false switches pages without a smooth
     * scroll. User swiping is turned off in onViewCreated, so pages change only through code.
     */
    fun showPagerPage(tab: Int) {
        LogHelper.debug(
            "AIImageDescriptionFragment",
            "[TTI][AIImageDescriptionFragment] switchToPagerContent / index = $tab"
        )
        selectedPosition = tab
        binding.pager.setCurrentItem(tab, false)
    }

    /**
     * Only inflates the view and wires listeners. All data loading waits for onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AiImageEditBinding.inflate(inflater, container)

        binding.creditButton.setOnClickListener(DescriptionClickListener(this, 0))
        // The button starts enabled only if searchEdit already holds text, and null text counts as
        // empty.
        binding.creditButton.isEnabled = binding.searchEdit.text?.isNotEmpty() ?: false

        binding.searchEdit.setOnTouchListener(TouchDispatcher(this, 17))

        binding.searchEdit.addTextChangedListener(DescriptionTextWatcher(this))

        // Tapping the count text clears the whole prompt.
        binding.countText.setOnClickListener {
            binding.searchEdit.setText("")
        }

        NsfwTextHelper.resetSpanableText(
            binding.subtitleText,
            DescriptionFragmentCallback(this, 1)
        )

        // Both fragment results go to the same listener class, told apart by the index 0 or 1.
        setFragmentResultListener(
            "requestAIImageResultKey",
            DescriptionResultListener(this, 0)
        )

        setFragmentResultListener(
            "requestAIImageHistoryKey",
            DescriptionResultListener(this, 1)
        )
        return binding.root
    }

    override fun releaseResources() {
    }

    /**
     * Saves the chosen style id under usedStyleKey so that onViewCreated and refreshStyleViews can
     * reselect it. A null or empty id, or null preferences, writes nothing. apply writes
     * asynchronously.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        val prompt = selectedStyleId
        if (!prompt.isNullOrEmpty()) {
            preferences?.edit()?.putString(usedStyleKey, prompt)?.apply()
        }
    }

    /**
     * Runs on every resume: it sets a text on the root view while offline, refreshes credit and
     * reconfigures the credit button.
     */
    override fun onResume() {
        super.onResume()
        if (!App.hasInternetConnection()) {
            App.setViewText(2131756971, binding.root)
        }
        CreditManager.getInstance().refreshCredit(null, false, false)
        updateCreditButton()
    }

    /**
     * The steps run in order: preferences is read first, the cached tabs are filled before the
     * saved style is selected, and the forbidden-list observer is attached last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act: FragmentActivity? = activity
        preferences = act?.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        setActivityInteractive(true)

        // Formats the hint with the current prompt length. With an empty field the value passed is
        // 0.
        binding.hintText.text =
            resources.getString(2131756028)
                .format(binding.searchEdit.editableText.length)
        // Uses the quota already held in the ViewModel, and falls back to fetchQuota's return
        // value only when that is null.
        binding.emptyText.text = resources.getString(2131756036)
            .format(viewModel.quota.value ?: viewModel.fetchQuota())
        binding.searchEdit.keyListener = ReadOnlyKeyListener()

        binding.resultList.adapter = promptTag
        val flowLayoutManager = FlexboxLayoutManager(context)

        // Together with the next two settings, this makes chips flow left to right and wrap onto
        // new rows.
        flowLayoutManager.flexWrap = FlexWrap.WRAP
        flowLayoutManager.flexDirection = FlexDirection.ROW
        flowLayoutManager.justifyContent = JustifyContent.FLEX_START
        flowLayoutManager.recycleChildrenOnDetach
        binding.resultList.layoutManager = flowLayoutManager

        stylePagerAdapter = AIImageStylePagerAdapter()
        binding.pager.adapter = stylePagerAdapter
        // Disables swiping, so only code such as showPagerPage changes the page.
        binding.pager.isUserInputEnabled = false
        binding.pager.registerOnPageChangeCallback(NoOpPageChangeListener())

        // Cleared so that a recreated view does not keep the previous view's adapters, which
        // preserves the rule that the list is empty or holds both tabs.
        styleListAdapters.clear()
        stylePagerAdapter?.items?.addAll(styleListAdapters)
        binding.tabs.addOnTabSelectedListener(
            TabSelectionListener(
                this
            )
        )

        val styleHandler: StyleErrorHandler = StyleErrorHandler(CoroutineExceptionHandler.Key)
        val sceneryAdapter = StyleListAdapter()
        // Cached styles for the scenery tab. An empty result leaves this adapter empty and stops
        // both tabs from being added below.
        val sceneryStyles = AIImageManager.loadStyles(sceneryTag)
        if (sceneryStyles.size > 0) {
            sceneryAdapter.styles = sceneryStyles.toMutableList()
            sceneryAdapter.notifyDataSetChanged()
        }

        val portraitAdapter = StyleListAdapter()
        val portraitStyles = AIImageManager.loadStyles(portraitTag)
        if (portraitStyles.size > 0) {
            portraitAdapter.styles = portraitStyles.toMutableList()
            portraitAdapter.notifyDataSetChanged()
        }
        // Tabs are added only when both cached lists are non-empty. This keeps styleListAdapters either
        // empty or holding both tabs, as selectTabForPrompt expects.
        if (sceneryStyles.size > 0 && portraitStyles.size > 0) {
            // All data Ready
            styleListAdapters.add(sceneryAdapter)
            styleListAdapters.add(portraitAdapter)
            stylePagerAdapter?.items?.addAll(styleListAdapters)
            restoreSavedPrompts()
        }

        // The loader receives both adapters and this fragment even when the tabs were not added
        // above. refreshStyleViews re-applies the saved state after it runs.
        lifecycleScope.launch(styleHandler) {
            StyleListLoader(sceneryAdapter, portraitAdapter, this@AIImageDescriptionFragment).load()
        }

        binding.itemList.adapter = sampleAdapter
        // Shows the samples as a two-column vertical grid.
        binding.itemList.layoutManager = GridLayoutManager(requireContext(), 2, LinearLayoutManager.VERTICAL, false)

        sampleAdapter.onItemClick = DescriptionFragmentCallback(this, 2)

        // 讀取使用的Style
        val styleName = preferences?.getString(usedStyleKey, "")
        // With null preferences no tab is selected. An empty saved value still goes to
        // selectTabForPrompt, which returns at once if there are no tabs.
        styleName?.let {
            selectTabForPrompt(styleName)
        }

        val sampleHandler: SampleErrorHandler = SampleErrorHandler(CoroutineExceptionHandler.Key)
        // Samples are cached as a JSON array in their own preferences file. A missing value reads
        // as an empty string and skips parsing.
        val sharedPreferences = App.instance.applicationContext.getSharedPreferences("AIImageSampleList", Context.MODE_PRIVATE)
        val sampleList: ArrayList<AIImageSample> = ArrayList()
        val sampleJson = sharedPreferences?.getString("AIImageSampleList", "") ?: ""
        if (sampleJson.isNotEmpty()) {
            try {
                val result: ArrayList<AIImageSample> = ArrayList()
                // A parse error is only logged, which leaves sampleList empty.
                result.addAll(Gson().fromJson(sampleJson, AIImageManagerGetSampleContentList1().type))
                sampleList.addAll(result.stream().collect(Collectors.toList()) as ArrayList<AIImageSample>)
            } catch (e: java.lang.Exception) {
                LogHelper.debug(
                    AIImageManager.TAG,
                    "[TTI][AIImageManager] getSampleContentList / " + "handling error: " + e.message
                )
            }
        }
        // The adapter is replaced only when the cache yields at least one sample, so it keeps its
        // previous contents otherwise.
        if (sampleList.size > 0) {
            sampleAdapter.setSamples(sampleList.toMutableList())
        }

        // Starts after the cached samples are shown, so the grid is filled while the loader runs.
        lifecycleScope.launch(sampleHandler) {
            InspirationSampleLoader(this@AIImageDescriptionFragment).load()
        }

        // Scoped to this fragment, unlike viewModel, which is scoped to the activity.
        var forbiddenPromptViewModel = ViewModelProvider(this).get(ForbiddenPromptCache::class.java)

        // Asset path init_json/forbiddenPromptList.json, built with the platform file separator.
        val fileName = "init_json" + File.separator + "forbiddenPromptList.json"
        val assetManager = App.instance.applicationContext.assets

        // On IOException this evaluates to null and the bundled list is skipped, leaving the
        // prompt set as it was.
        val forbiddenJson = try {
            val inputStream = assetManager.open(fileName)
            val jsonString = inputStream.bufferedReader().use { it.readText() }

            Gson().fromJson(jsonString, ForbiddenPromptCache.ForbiddenResponse::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        forbiddenPromptViewModel.let {
            val liveData = it.promptsLiveData

            forbiddenJson?.let { response ->
                val promptSet = forbiddenPromptViewModel.forbiddenPrompts
                // Clearing first makes the set hold exactly the bundled prompts, and observers
                // then receive that set.
                promptSet.clear()
                promptSet.addAll(response.prompts)
                // Setting value directly requires the main thread, which onViewCreated runs on.
                liveData.value = promptSet
            }

            // A cached server response, when present, supplies the eTag for the fetch. Both
            // branches launch FetchForbiddenPromptsJob on Dispatchers.IO in the ViewModel's scope,
            // so the fetch is not tied to this view.
            val cacheFile = ForbiddenPromptCache.cacheFile
            if (cacheFile.exists()) {
                try {
                    // Load
                    BufferedReader(FileReader(cacheFile)).use { reader ->
                        val forbiddenResponse = Gson()
                            .fromJson(reader, ForbiddenPromptCache.ForbiddenResponse::class.java)

                        it.forbiddenResponse = forbiddenResponse
                        // If the file parses to null, for example when it is empty, the fetch
                        // starts with no stored eTag.
                        forbiddenResponse?.let {
                            forbiddenPromptViewModel.eTag = it.eTag
                        }
                        forbiddenPromptViewModel.viewModelScope.launch(
                            Dispatchers.IO,
                            block = FetchForbiddenPromptsJob(forbiddenPromptViewModel)
                        )
                    }
                } catch (e: java.lang.Exception) {
                    // A read or parse failure is recorded and the fetch is not started, because
                    // the launch sits inside the failed block.
                    CrashReporter.recordException(e)
                }
            } else {
                forbiddenPromptViewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = FetchForbiddenPromptsJob(forbiddenPromptViewModel)
                )
            }

            // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
            // Once started, it also receives the value already set above.
            liveData.observe(
                viewLifecycleOwner,
                Observer(DescriptionFragmentCallback(this@AIImageDescriptionFragment, 0)::invoke)
            )
        }

        // The credit button is configured here and again in every onResume.
        updateCreditButton()
    }

    /** Fetches the prompt suggestions from the server into the prompt editor page. */
    suspend fun loadPromptSuggestions() {
        PromptSuggestionLoader(this).load()
    }

    /**
     * Shows or hides the host AIImageActivity's headerText. With any other host, nothing happens.
     */
    fun setClearButtonVisible(visible: Boolean) {
        val act = activity
        if (act is AIImageActivity) {
            act.binding.headerText.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows or hides the host AIImageActivity's balanceBar. With any other host, nothing happens.
     */
    fun setActivityEditorVisible(visible: Boolean) {
        val act = activity
        if (act is AIImageActivity) {
            act.binding.balanceBar.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Forwards the flag unchanged to the activity's setProgressVisible, and only when the host is
     * an AIImageActivity.
     */
    fun setActivityInteractive(interactive: Boolean) {
        val act = activity
        if (act is AIImageActivity) {
            act.setProgressVisible(interactive)
        }
    }

    /** While a generation query runs, the activity shows its progress (DescriptionClickListener). */
    fun setQueryingState(querying: Boolean) {
        setActivityInteractive(querying)
    }

    /**
     * Once StyleListLoader has added the server's style lists, the last style, tags and prompt are
     * restored into them and the last used style's tab is selected, as onViewCreated does with the
     * cached lists.
     */
    fun refreshStyleViews() {
        // Returns first because, without tabs, restoreSavedPrompts would index an empty list.
        if (styleListAdapters.isEmpty()) return
        restoreSavedPrompts()
        preferences?.getString(usedStyleKey, "")?.let { selectTabForPrompt(it) }
    }

    /**
     * true sets a fixed drawable resource on the host's footer, and false removes the footer
     * background.
     */
    fun setActivityBackground(isClearBg: Boolean) {
        val act = activity
        if (act is AIImageActivity) {
            if (isClearBg) {
                act.binding.footerLayout.setBackgroundResource(2131165408)
            } else {
                act.binding.footerLayout.background = null
            }
        }
    }

    private class ForbiddenDataListener : SaveDataFromServer {
        override fun onForbiddenChanged(invalidItems: List<String>) {
            Gson().let {
                it.toJsonTree(
                    invalidItems,
                    object : TypeToken<List<String>>() {}.type
                ).asJsonArray
            }
        }

        override fun onMemoryCacheReady() {
        }
    }

    companion object {
        /** The static the tab listeners read before selecting a tab. */
        const val DEFAULT_TAB_INDEX = 0

        /** The static FinishActivityRunnable reads before finishing the screen. */
        const val REQUEST_CODE = 0
    }
}
