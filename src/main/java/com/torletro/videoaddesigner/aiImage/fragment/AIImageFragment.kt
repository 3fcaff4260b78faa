/*
 * Drives a screen that shows AI image results in a two-column grid: a header row carrying the
 * prompt, then four result slots, with a credit button and a footer that both start generation.
 * onViewCreated reads the prompt argument, builds the grid and its adapter, and hands this
 * fragment to the layout, selection, click and back listeners. onViewCreated and onResume put the
 * host AIImageActivity into the results state, and onDestroyView undoes it and removes the back
 * callback. showGenerateResult reports progress messages, and on the last one it schedules a
 * follow-up task and logs a success event.
 */
package com.torletro.videoaddesigner.aiImage.fragment

import app.belrinix.JobHolder
import aiimage.AIImageGenerateClickListener
import aiimage.HeaderSpanSizeLookup
import aiimage.ResultBackCallback
import aiimage.ResultLayoutListener
import aiimage.ResultSelectionListener
import aiimage.decoration.GridSpacingDecoration
import aiimage.server.AIImageManager
import ai.style.AIImageResultData
import ai.style.AIImageSample
import app.background.MediaItem
import app.binding.CreditPageBinding
import app.pip.trim.ViewTaskRunnable
import app.settings.SettingsPrefs
import app.ui.scroll.SmoothScroller
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.adapter.AIImageResultAdapter
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import aiprompt.AiImageResultDataSource.LogData

class AIImageFragment : Fragment() {

    var creditTask: JobHolder? = null

    var currentSample: AIImageSample? = null

    var columnCount: Int = 0

    var spanIndex: Int = 0

    var isGenerating: Boolean = false

    lateinit var binding: CreditPageBinding
    var backPressCallback: ResultBackCallback? = null
    var layoutManager: GridLayoutManager? = null

    var resultAdapter: AIImageResultAdapter? = null
    @JvmField var isProgressVisible = false
    var isFirstLoad = true

    var sourceName: String? = null

    /**
     * Raw resource id read with resources.getDimension in onViewCreated; the vertical spacing uses
     * the same id, so both gaps are equal.
     */
    val horizontalSpacingRes = 2131100810
    val verticalSpacingRes = 2131100810

    /**
     * Applied to the SmoothScroller built in scrollToLatest.
     */
    val scrollSpeed = 120f

    /**
     * 3 * 60 * 1000 = 180,000 ms, which is three minutes.
     */
    val timeoutMillis = 3 * 60 * 1000L

    /** Counts the seconds a query has been waiting; QueryCoroutine starts and cancels it. */
    var countJob: kotlinx.coroutines.Job? = null

    /** The media items of the results saved by the last save, handed back to the caller. */
    val items = ArrayList<MediaItem>()

    /**
     * Set from the "prompt" argument in onViewCreated, defaulting to empty, and carried by the
     * header item that createItems builds.
     */
    var prompt = ""

    companion object

    /**
     * With includeHeader true the list has five entries: the header at index 0 holding the prompt,
     * then four non-header slots; without it, only the four slots.
     */
    fun createItems(includeHeader: Boolean): ArrayList<AIImageResultData> {
        val items = ArrayList<AIImageResultData>()
        if (includeHeader) {
            items.add(AIImageResultData(true, prompt))
        }
        items.add(AIImageResultData(false))
        items.add(AIImageResultData(false))
        items.add(AIImageResultData(false))
        items.add(AIImageResultData(false))
        return items
    }

    /**
     * Asks for a quantity of 4 under the TextToImage feature, using its first action id, or an
     * empty string when it has none.
     */
    fun updateCreditButton() {
        CreditButtonV3.configure(
            button = binding.creditButton,
            newFeatureID = CreditFeature.TextToImage.featureId,
            newActionID = CreditFeature.TextToImage.actionIds.firstOrNull().orEmpty(),
            quantity = 4
        )
        binding.creditButton.setDescriptionText(getString(R.string.long_wait_for_process))
    }

    /**
     * Returns quietly if called before onViewCreated has created the adapter and layout manager;
     * with the five initial items it scrolls to index 4.
     */
    fun scrollToLatest() {
        val adapter = resultAdapter ?: return
        val lm = layoutManager ?: return
        val smoothScroller = SmoothScroller(context)
        smoothScroller.speed = scrollSpeed
        smoothScroller.setTargetPosition(adapter.dataList.size - 1)
        lm.startSmoothScroll(smoothScroller)
    }

    /**
     * Does nothing unless the host is AIImageActivity; otherwise it records the flag, shows or
     * hides logoImage, then has the activity refresh visibility for whatever fragment now sits in
     * R.id.fragment_view.
     */
    fun setProgressVisible(isVisible: Boolean) {
        if (activity is AIImageActivity) {
            val activityImpl = this.activity as AIImageActivity
            activityImpl.isProgressShown = isVisible
            val binding = activityImpl.binding
            binding.logoImage.visibility = if (isVisible) View.VISIBLE else View.GONE
            activityImpl.updateVisibilityFor(activityImpl.supportFragmentManager.findFragmentById(R.id.fragment_view))
        }
    }

    /**
     * onViewCreated and onResume pass false, and onDestroyView passes true to restore the host.
     */
    fun setActivityFlag(flag: Boolean) {
        if (activity is AIImageActivity) {
            val activityImpl: AIImageActivity = this.activity as AIImageActivity
            activityImpl.updateFlag(flag)
        }
    }

    /**
     * A positive totalSecs is written as a prefix, e.g. 42 gives "42 sec: ". The footer appears
     * only when the test-domain setting is on. A last entry posts ViewTaskRunnable to run 1000 ms
     * later and logs success with the style token and sourceName; any other entry just shows its
     * message in the caption.
     */
    fun showGenerateResult(logData: LogData, totalSecs: Int) {
        if (totalSecs > 0) {
            binding.emptyText.setText("$totalSecs sec: ")
        }
        binding.footer.setVisibility(if (SettingsPrefs.isServiceTestDomainEnabled()) View.VISIBLE else View.GONE)
        binding.nextIcon.setVisibility(View.GONE)
        binding.backIcon.setVisibility(View.GONE)
        if (logData.isTheLast) {
            binding.root.postDelayed(
                ViewTaskRunnable(logData, totalSecs, this, 8),
                1000L
            )
            val styleValue = AIImageManager.tokenValue
            val sourceName = sourceName
            val params = HashMap<LogAgentUtils.Parameter, String?>()
            params[LogKey.style] = styleValue
            params[LogKey.fromWhat] = sourceName
            LogAgentUtils.logEvent(AppLogEvent.AIImageGenerateSuccess, params)
        } else {
            binding.caption.text = logData.message
        }
    }

    /**
     * The progress argument is not read; whenever the host is AIImageActivity, its subtitle is
     * hidden.
     */
    fun setActivityState(progress: Boolean) {
        if (activity is AIImageActivity) {
            val activityImpl = this.activity as AIImageActivity
            activityImpl.hideSubtitle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so it must be set here before onViewCreated or any other method
        // touches it.
        binding = CreditPageBinding.inflate(inflater)
        return binding.getRoot()
    }

    /**
     * Removing the back callback keeps it from outliving this view; the three calls after
     * reportUsage put the host back into its non-results state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backPressCallback?.remove()
        AIImageManager.reportUsage()
        setProgressVisible(false)
        setActivityState(false)
        setActivityFlag(true)
    }

    /**
     * Re-applies the host state each time the fragment returns, then refreshes the credit button
     * and requests the remaining credit.
     */
    override fun onResume() {
        super.onResume()
        setProgressVisible(true)
        setActivityState(true)
        setActivityFlag(false)
        updateCreditButton()
        GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setProgressVisible(true)
        setActivityState(true)
        setActivityFlag(false)
        val args = arguments
        if (args != null) {
            prompt = args.getString("prompt", "")
        }
        // Two spans per row; the span lookup set below decides how wide each item is.
        layoutManager = GridLayoutManager(context, 2)
        resultAdapter = AIImageResultAdapter()
        val horizontalSpacing: Int = resources.getDimension(horizontalSpacingRes).toInt()
        val verticalSpacing: Int = resources.getDimension(verticalSpacingRes).toInt()
        val spacingDecoration = GridSpacingDecoration(horizontalSpacing, verticalSpacing, true)
        var observer: ViewTreeObserver = binding.list.viewTreeObserver
        // Receives this fragment and the horizontal spacing and runs on every global layout of the
        // list.
        val listener: ResultLayoutListener = ResultLayoutListener(this, false, horizontalSpacing)
        observer.addOnGlobalLayoutListener(listener)
        resultAdapter!!.setItems(createItems(true))
        resultAdapter!!.selectionListener = ResultSelectionListener(this)
        // The credit button and the footer share one listener class, told apart by the 0 and 1
        // passed in.
        binding.creditButton.setOnClickListener(AIImageGenerateClickListener(this, 0))
        layoutManager!!.setSpanSizeLookup(HeaderSpanSizeLookup())
        binding.list.addItemDecoration(spacingDecoration)
        binding.list.setAdapter(resultAdapter)
        binding.list.setLayoutManager(layoutManager)
        binding.creditButton.isEnabled = false
        // Kept in a field so onDestroyView can remove it; if the fragment has no activity here, it
        // is never registered.
        backPressCallback = ResultBackCallback(this)
        run {
            val requireActivity: ComponentActivity? = this.activity
            if (requireActivity != null) {
                requireActivity.onBackPressedDispatcher
                    ?.addCallback(backPressCallback as OnBackPressedCallback)
            }
        }
        binding.footer.setOnClickListener(
            AIImageGenerateClickListener(
                this,
                1
            )
        )
        updateCreditButton()
        backPressCallback?.isEnabled = true
    }
}
