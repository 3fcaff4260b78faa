package renrozo

import ai.effect.PageState
import ai.effect.QueryText
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.TextMeasure
import app.billing.GoogleBillingWrapper
import app.binding.ZenvinoResultBinding
import app.language.LanguageItem
import app.zenvino.api.LanguageCode
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaResultAdapter
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import eltetia.model.ElteTiaResultData
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import androidx.fragment.app.activityViewModels
import app.invitation.model.DescriptionInfo
import app.invitation.model.ResultPair
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renvavan.EventQuotaViewModel
import renvavan.RenvaVanSelector
import renvavan.TemplateRepository

/**
 * The RenroZo (AI invitation) result page. It is added over EventDescriptionFragment, which stays
 * hidden underneath, and works on the form snapshot that page left in PageState.
 */
class AiZenvinoFragment : Fragment() {

    /** Progress dialog shown while invitations are generated or templates are loaded. */
    val styleTool = StyleProgressDialog()

    /** The form as it was when this page was opened. */
    var descriptionInfo: DescriptionInfo = PageState.descriptionInfo

    var languageAdapter: AIZenvinoLanguageAdapter? = null

    /** Whether the language was changed since the last generation. */
    var languageChanged = false

    /** When locked, a generation is checked against credits first. */
    var isLocked = false

    /** Number of templates shown so far. */
    var counter = 0

    /** Templates picked for the next generation and the share of them asked for. */
    var pendingTemplates: List<String> = emptyList()
    var progressFraction = 1f

    /** Server posts (or image paths) the current generation works on. */
    var pendingItems: List<Any> = emptyList()

    /** Outstanding image requests, keyed by task, with the item index each fills. */
    val templateCache = HashMap<String, Int>()

    /** Callback of the thumbnail generation in progress. */
    var tracker: ThumbnailCreationCallback? = null

    /** Name of the JSON file in each template folder that describes its text slots. */
    @JvmField
    val infoFileName = "RenvaVanGeneratorInfo.json"

    lateinit var binding: ZenvinoResultBinding

    /** The generated invitations, one card per template as its thumbnail is made. */
    val resultAdapter = ElteTiaResultAdapter()

    /** Templates one generation fills: the server writes three invitations per request (batch_size 3). */
    val maxAttempts = 3

    /** Set while a regeneration runs; cleared when it has finished. */
    var isRegenerating = false

    /** Back asks to leave the page; off while a card's detail page covers it, so back returns to the cards. */
    val backPressCallback = BackPressCallback(this)

    /** The magic-designer session the invitation texts are generated in; its event is the current form. */
    val magicSession = MagicDesignerSession()
        get() = field.also { it.eventInfo = MagicDesignerSession.EventInfo.from(descriptionInfo) }

    /** The hidden container the template scenes are laid out and rendered in for thumbnails. */
    val sceneView: View
        get() = binding.sceneView

    /** The invitation texts (title and body) the server gave for the current generation. */
    val templateTitles: List<QueryText>
        get() = pendingItems.filterIsInstance<QueryText>()

    val templateViewModel: TemplateRepository by activityViewModels()
    val resultViewModel: RenvaVanSelector by activityViewModels()
    val creditViewModel: EventQuotaViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ZenvinoResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        languageAdapter = AIZenvinoLanguageAdapter(object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener {
            override fun onLanguageClicked(language: LanguageCode) {
                languageChanged = language != descriptionInfo.language
                descriptionInfo.language = language
                languageAdapter?.setSelectedLanguage(language)
            }
        })
        binding.itemList.adapter = languageAdapter
        binding.itemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        languageAdapter?.submitItems(LanguageCode.values().filter { it != LanguageCode.unknown }.map {
            LanguageItem(it, Locale.forLanguageTag(it.code.replace('_', '-')).displayName)
        })
        languageAdapter?.setSelectedLanguage(descriptionInfo.language)
        binding.itemList.post(DeferredUiTask(this, 0))

        resultAdapter.listener = TemplateSelectionListener(this)
        binding.resultList.adapter = resultAdapter
        binding.resultList.layoutManager = LinearLayoutManager(context)

        binding.creditButton.setOnClickListener(ResultClickListener(this, 0))
        binding.hintIcon.setOnClickListener(ResultClickListener(this, 1))
        binding.closeButton.setOnClickListener(ResultClickListener(this, 2))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback.apply { isEnabled = true })

        creditViewModel.quota.observe(viewLifecycleOwner) { ResultObserver(this, 0)(it) }
        resultViewModel.templateLiveData.observe(viewLifecycleOwner) { ResultObserver(this, 1)(it) }
        templateViewModel.thumbnails.observe(viewLifecycleOwner) { ResultObserver(this, 1)(it) }
        updateCreditButton(true)
        // The first templates are loaded as the page opens.
        ResultObserver(this, 2)(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        backPressCallback.isEnabled = !hidden
    }

    /** The enter animation's end shows the progress dialog over the page (DeferredUiTask 2). */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!enter || nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim)
        return AnimationUtils.loadAnimation(requireContext(), nextAnim).also {
            it.setAnimationListener(AnimationEndListener(this))
        }
    }

    /**
     * Shows the progress dialog over the page (as the enter animation's end does), or hides it; a
     * touch on the page (TouchDispatcher 19) hides it.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) DeferredUiTask(this, 2).run()
        else if (styleTool.isAdded) styleTool.dismissAllowingStateLoss()
    }

    /** Locked (credit) generations preview invitations; unlocked ones use the daily quota. */
    fun isPreviewMode(): Boolean = isLocked

    /** Syncs the RenroZo templates and fills the first ones. */
    suspend fun loadTemplates() {
        shuffleTemplates()
    }

    /**
     * Adds a card for each of [templates] (replacing the list unless [_append]) and generates
     * their invitations.
     */
    fun addTemplates(templates: List<String>, _append: Boolean) {
        val cards = templates.map { ElteTiaResultData(templatePath = it, templateId = File(it).name) }
        templateViewModel.thumbnails.value =
            if (_append) templateViewModel.thumbnails.value.orEmpty() + cards else cards
        isRegenerating = _append
        // The player renders the invitations' thumbnails in the page's hidden scene view.
        ScenePlayer.getInstance().attachMovieView(getThumbnailHelperView(this))
        lifecycleScope.launch(ActivityErrorHandler(CoroutineExceptionHandler.Key, this)) {
            generateInvitations(templates, _append)
        }
    }

    /** Redraws the credit button; [force] asks the server for the remaining credits first. */
    fun updateCreditButton(force: Boolean) {
        if (!::binding.isInitialized) return
        if (force) {
            GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false)
        }
        binding.creditButton.setDescriptionText(getString(R.string.credit_editor_button_text_new_V2))
        CreditButtonV3.configure(
            binding.creditButton,
            CreditFeature.ElteTia.featureId,
            CreditFeature.ElteTia.actionId("_invitation"),
            1
        )
        binding.creditButton.setCreditChipVisible(isLocked)
        refreshGenerateButton()
    }

    /** Shows the free generations left today (the quota), or the view model's current count. */
    fun updateRemainingCount(remaining: Long?) {
        val n = remaining ?: creditViewModel.loadQuota()
        binding.labelText.text = if (1 == n.toInt())
            getString(R.string.aimd_button_chip_label)
        else
            getString(R.string.aimd_button_chip_label_multiple, n)
    }

    /** The free-count label shows only while the quota applies: unlocked and not subscribed. */
    fun refreshGenerateButton() {
        if (!::binding.isInitialized) return
        val quotaApplies = !isLocked && !GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
        binding.labelText.visibility = if (quotaApplies) View.VISIBLE else View.GONE
    }

    /**
     * Breaks [text] into lines that each fit [maxWidth] when drawn in [titleClip] on a scene of
     * [size] (words are kept whole; text without spaces breaks between characters).
     */
    fun insertReturn(titleClip: TextClip, text: String, bounds: Rect, maxWidth: Float, size: Size): String {
        val separator = if (text.contains(' ')) " " else ""
        val tokens = if (separator.isEmpty()) text.map { it.toString() } else text.split(' ')
        val lines = ArrayList<String>()
        var line = ""
        for (token in tokens) {
            val candidate = if (line.isEmpty()) token else line + separator + token
            titleClip.setText(candidate)
            val width = TextMeasure.getTextBounds(titleClip, size.width, titleClip.fontSize).width()
            if (line.isNotEmpty() && width > maxWidth) {
                lines.add(line)
                line = token
            } else {
                line = candidate
            }
        }
        lines.add(line)
        return lines.joinToString("\n")
    }

    /** Reads the template folder's infoFileName on the IO dispatcher. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadInBackground(path: String?): ResultPair =
        withContext(Dispatchers.IO, ReadJsonConfig(path, this, null) as suspend CoroutineScope.() -> ResultPair)

    /** Writes [text] into the title clip of scene [timelineIndex] of [projectItem] and fits it. */
    suspend fun processItemAsync(projectItem: ProjectItem, text: String, timelineIndex: Int, textStyleIndex: Int?, autoFit: Boolean): Boolean =
        TitleClipLayoutTask(this, projectItem, timelineIndex, textStyleIndex, text, autoFit).layout()

    /** Puts the image at [filePath] into the PiP clip of scene [position] of [projectItem]. */
    suspend fun replaceMainImage(position: Int, projectItem: ProjectItem, filePath: String, aspectRatio: APPTemplateParser.AspectRatio): Boolean =
        TimelineUpdateTask(position, projectItem, this, filePath, aspectRatio).update()

    /** Removes this page (pops the entry that added it), showing the description page again, if it is still added. */
    fun dismissIfAdded() {
        if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }

    fun close(animate: Boolean) {
        if (animate) {
            parentFragmentManager.popBackStack()
        } else {
            dismissIfAdded()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /** Shows the credit button as generating (and not clickable) while [busy]. */
        @JvmStatic
        fun setSubmitButtonBusy(owner: AiZenvinoFragment, busy: Boolean) {
            if (!owner::binding.isInitialized) return
            owner.binding.creditButton.setStartLoadingState(busy)
            owner.binding.creditButton.isEnabled = !busy
        }

        /** The container the thumbnail generator lays the template scenes out in. */
        @JvmStatic
        fun getThumbnailHelperView(owner: AiZenvinoFragment): ViewGroup = owner.binding.sceneView

        @JvmStatic
        suspend fun loadInBackground(owner: AiZenvinoFragment, path: String?): ResultPair =
            owner.loadInBackground(path)
    }
}
