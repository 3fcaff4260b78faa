/*
 * Runs an AI text tool page: the source text is shown read-only, the user picks a writing mode
 * (expand, summarize, or rephrase in one of three tones) and an output language, and generated
 * results are paged with indicator dots under them. onViewCreated reads the newInstance arguments
 * and wires every view to AIZenvinoClickListener or AIZenvinoTouchListener instances, each built
 * from this fragment and an integer tag. Keyboard heights from KeyboardHeightPopup move the split
 * guideline and resize the result pager. The quota label shows a remote-config daily limit minus
 * today's count of timestamps stored in default shared preferences; subscribers do not see it. A
 * back press launches a close coroutine, and CoroutineErrorHandler logs any exception it throws.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.telrenor.ToolTouchListener
import app.quaverio.NavigationClickListener
import app.background.CrashReporter
import app.billing.GoogleBillingWrapper
import app.binding.DetailScreenBinding
import app.binding.LottieOverlayBinding
import app.zenvino.api.LanguageCode
import app.zenvino.api.TextAlignment
import app.zenvino.api.TextStyle
import app.feature.RemoteConfigHolder
import app.settings.SettingsPrefs
import app.ui.keyboard.KeyboardHeightPopup
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CallbackRunnable
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoResultAdapter
import com.torletro.videoaddesigner.ui.widget.TaskRunnable
import com.torletro.videoaddesigner.util.keyboardheight.KeyboardHeightObserver
import com.google.android.material.snackbar.Snackbar
import android.view.ContextThemeWrapper
import com.github.penfeizhou.animation.gif.GifDrawable as ThemedDrawable
import com.github.penfeizhou.animation.loader.ResourceStreamLoader as DrawableSource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import app.language.LanguageItem
import zenvino.AIZenvinoSession
import viewholder.AIZenvinoResultViewHolder

/**
 * As a ToolSubFragment it takes back presses from its host, and as a KeyboardHeightObserver it
 * gets keyboard heights once onResume registers it with the popup.
 */
class AIZenvinoFragment : Fragment(), ToolSubFragment, KeyboardHeightObserver {
    /**
     * Set in onCreateView; any member that touches binding before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DetailScreenBinding
    /**
     * Created in onViewCreated only when an activity is attached, so it stays null otherwise and
     * onResume then registers nothing.
     */
    @JvmField var fragmentListenerHolder: KeyboardHeightPopup? = null
    var resultAdapter: AIZenvinoResultAdapter? = null
    var languageAdapter: AIZenvinoLanguageAdapter? = null
    /**
     * While false, confirmAbandon calls onConfirmed at once with no dialog; setInitialText resets
     * it, and isAnalysingData reads and writes this same value.
     */
    var hasUnsavedResult = false

    /**
     * Recomputed on every height report as adjusted height > 0; isEditing exposes it.
     */
    var keyboardVisible = false
    /**
     * Baseline subtracted from the current height in the guideline math; it is written only in the
     * hidden-keyboard branch, where the adjusted height is 0.
     */
    var lastKeyboardHeight = 0

    @JvmField
    var fragmentListener: AIZenvinoFragmentListener? = null

    /**
     * Filled from the "text" argument or by setInitialText.
     */
    var inputText = ""
    /**
     * UNKNOWN in either field means no mode button is selected; updateModeSelection enables the
     * generate button only once writeMode is something else.
     */
    var writeMode = TextStyle.UNKNOWN
    var rephraseTone = TextAlignment.UNKNOWN

    /**
     * Keyed by CoroutineExceptionHandler.Key, so a coroutine launched with this element sends
     * uncaught exceptions to handleException below instead of the thread's default handler.
     */
    val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    // The names the result callbacks (credit.CallbackRunnable) use for this fragment's state.
    val prompt: String get() = inputText
    val styleOption: TextStyle get() = writeMode
    val toneOption: TextAlignment get() = rephraseTone
    /**
     * Despite its name this returns the output language.
     */
    val lengthOption: LanguageCode get() = language
    /**
     * Delegates through a property reference: getting or setting it reads or writes
     * hasUnsavedResult directly.
     */
    var isAnalysingData: Boolean by this::hasUnsavedResult
    val guideShownKey: String get() = onceGeneratedKey
    val subscriberUsageKey: String get() = premiumUsedTimesKey
    val freeUsageKey: String get() = freeUsedTimesKey
    fun updateUsageState() = refreshQuotaLabel()
    fun updateResultCount(visibleCount: Int, selectedIndex: Int) = updateResultIndicators(visibleCount, selectedIndex)

    /** The IAP dialog's names (IAPDialogResultListener): the page leaves its generating look, the quota label is redrawn. */
    fun setBusy(busy: Boolean) = setGenerating(busy)
    fun refreshUi() = refreshQuotaLabel()

    /** A result page is being edited while the keyboard is up. */
    val isEditing: Boolean get() = keyboardVisible

    /** The pager moved to another result: the indicators follow it. */
    fun notifyPageChanged(oldPosition: Int, newPosition: Int) =
        updateResultIndicators(resultAdapter?.items?.size ?: 0, newPosition)

    /**
     * Static helpers: page creation and display, a centered tooltip, button enabling and guideline
     * restore.
     */
    companion object {
        // A disabled button is dimmed to 0.3 alpha and stops receiving clicks.
        fun setButtonEnabled(button: RelativeLayout, enabled: Boolean) {
            button.alpha = if (enabled) 1f else 0.3f
            button.isEnabled = enabled
        }

        // The language travels as its code string and is turned back with LanguageCode.fromCode in
        // onViewCreated, so both values survive recreation through the arguments bundle.
        fun newInstance(language: LanguageCode, text: String): AIZenvinoFragment {
            val args = Bundle()
            args.putString("text", text)
            args.putString("lang", language.code)
            val fragment = AIZenvinoFragment()
            fragment.arguments = args
            return fragment
        }

        /** Opens the page on [text] in the editor's AI text language; [listener] gets its results. */
        @JvmStatic
        fun show(activity: FragmentActivity, text: String, listener: AIZenvinoFragmentListener) {
            // Any host other than VADEditActivity opens the page with LanguageCode.unknown.
            val page = newInstance((activity as? VADEditActivity)?.zenvinoLanguage ?: LanguageCode.unknown, text)
            // The listener is a plain field, not an argument, so a page recreated by the system
            // has none; the calls shown here use ?. to allow for that.
            page.fragmentListener = listener
            // Adds over the R.id.compose container and pushes a named back-stack entry;
            // commitAllowingStateLoss lets this run even after the activity saved its state.
            activity.supportFragmentManager.beginTransaction()
                .add(R.id.compose, page, null)
                .addToBackStack("AIZenvinoFragment")
                .commitAllowingStateLoss()
        }

        // Builds an indefinite Snackbar whose only visible content is an inflated Lottie overlay,
        // centered on screen.
        fun showTooltip(attachedView: View) {
            val tooltipBinding = LottieOverlayBinding.inflate(LayoutInflater.from(App.getInstance().applicationContext))
            val bar = Snackbar.make(
                ContextThemeWrapper(App.getInstance().applicationContext, 2131821278),
                attachedView,
                "",
                Snackbar.LENGTH_INDEFINITE
            )

            // With the background removed, only the inserted overlay is visible.
            bar.view.background = null

            val layout = bar.view as Snackbar.SnackbarLayout
            layout.setPadding(0, 0, 0, 0)
            // Index 0 puts the overlay before the Snackbar's own text and action views.
            layout.addView(tooltipBinding.rootView, 0)

            val snackbarLayoutParams = bar.view.layoutParams as FrameLayout.LayoutParams
            // Center gravity moves the bar from its default bottom position to the middle of its
            // parent.
            snackbarLayoutParams.gravity = Gravity.CENTER
            bar.view.layoutParams = snackbarLayoutParams

            bar.show()
            // LENGTH_INDEFINITE never times out on its own; after 2000 ms a TextToolRunnable with
            // tag 2 receives the bar.
            bar.view.postDelayed(TextToolRunnable(bar, 2), 2000)
        }

        /**
         * Undoes the page's onHeightReady once it is closed: the editor's scene guideline goes back
         * to where a zero-height panel puts it (percent 1, the whole root) and the scene moves down.
         */
        fun restoreLayout(root: ConstraintLayout) {
            // A root without the guideline is left as it is.
            val guideline = root.findViewById<View>(R.id.middleGuideLine) ?: return
            val layoutParams = guideline.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.guidePercent = 1.0f
            // Reassigning the params is what makes ConstraintLayout lay out again with the new
            // percent.
            guideline.layoutParams = layoutParams
            (root.context as? ToolListenerSceneProvider)?.moveUpScene(false)
        }
    }

    /**
     * One instance of each is shared: touchListener serves all five mode buttons,
     * buttonTouchListener the generate, replace and wishlist views.
     */
    val resultItemListener = ResultItemListener()
    val touchListener = ToolTouchListener(9)
    val buttonTouchListener = AIZenvinoTouchListener(3, this)
    
    /**
     * Sets the selected state of the five mode buttons from the pair. EXPAND selects priceText and
     * SUMMARIZE selects tagText whatever the tone; REPHRASE needs NORMAL, FUN or FORMAL to select
     * sellerText, reviewCountText or ratingText. Example: (REPHRASE, FUN) selects only
     * reviewCountText. Passing the pair already held returns at once, with no UI change.
     */
    fun updateModeSelection(newMode: TextStyle, newTone: TextAlignment) {
        if (writeMode == newMode && rephraseTone == newTone) return
        
        binding.priceText.isSelected = newMode == TextStyle.EXPAND
        binding.tagText.isSelected = newMode == TextStyle.SUMMARIZE
        binding.sellerText.isSelected = newMode == TextStyle.REPHRASE && newTone == TextAlignment.NORMAL
        binding.reviewCountText.isSelected = newMode == TextStyle.REPHRASE && newTone == TextAlignment.FUN
        binding.ratingText.isSelected = newMode == TextStyle.REPHRASE && newTone == TextAlignment.FORMAL

        // Selected buttons are drawn at 0.75 alpha, the rest at full opacity.
        binding.priceText.alpha = if (binding.priceText.isSelected) 0.75f else 1f
        binding.tagText.alpha = if (binding.tagText.isSelected) 0.75f else 1f
        binding.sellerText.alpha = if (binding.sellerText.isSelected) 0.75f else 1f
        binding.reviewCountText.alpha = if (binding.reviewCountText.isSelected) 0.75f else 1f
        binding.ratingText.alpha = if (binding.ratingText.isSelected) 0.75f else 1f
        
        writeMode = newMode
        rephraseTone = newTone
        
        binding.titleText.text = resources.getString(2131755770)

        // Scroll the selected option into view when it is clipped
        val selectedView = when {
            binding.sellerText.isSelected -> binding.sellerText
            binding.reviewCountText.isSelected -> binding.reviewCountText
            binding.ratingText.isSelected -> binding.ratingText
            binding.priceText.isSelected -> binding.priceText
            binding.tagText.isSelected -> binding.tagText
            else -> null
        }

        if (selectedView != null) {
            // Check visibility rect
            val visible = android.graphics.Rect()
            // The rect is in the view's own coordinates, so a fully shown view of width 200 gives
            // left 0 and right 200.
            selectedView.getLocalVisibleRect(visible)
            
            // Example: right 150 on a width of 200 means the end is clipped, so the strip scrolls
            // to the view's left offset in its parent.
            if (visible.left > 0 || visible.right < selectedView.width) {
                 binding.tagScroll.smoothScrollTo(selectedView.left, 0)
            }
        }
        
        // This path only turns the button on; setInitialText and onViewCreated turn it off.
        if (writeMode != TextStyle.UNKNOWN) setButtonEnabled(binding.generateButton, true)
    }
    /**
     * A language tap stores the code, moves the adapter highlight, tells the host listener and
     * collapses the language panel.
     */
    val languageItemListener = object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener {
        override fun onLanguageClicked(language: LanguageCode) {
            this@AIZenvinoFragment.language = language
            languageAdapter?.setSelectedLanguage(language)
            fragmentListener?.onLanguageChanged(language)
            setPanelExpanded(false)
        }

    }
    /**
     * Starts as unknown until onViewCreated or setInitialText sets it.
     */
    var language = LanguageCode.unknown

    /**
     * Each used-times key holds a string set of millisecond timestamps; subscribers and free users
     * are counted under separate keys.
     */
    val premiumUsedTimesKey = "preference_key_aicowriter_premium_used_times"
    val freeUsedTimesKey = "preference_key_aicowriter_free_used_times"
    val onceGeneratedKey = "preference_key_aicowriter_once_generated"

    fun setLimitViewVisible(visible: Boolean) {
        binding.summaryLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows or hides the details panel; the back button toggles it and a tap outside closes it. */
    fun setDetailsVisible(visible: Boolean) {
        binding.detailsLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The cover image's selected state follows the panel. On expand, AIZenvinoScrollRunnable tag 1
     * is posted so it runs after the footer is laid out, and result focus and the keyboard are
     * dropped.
     */
    fun setPanelExpanded(expanded: Boolean) {
        binding.coverImage.setSelected(expanded)
        binding.footerLayout.visibility = if (expanded) View.VISIBLE else View.GONE

        if (expanded) {
            binding.footerLayout.post(AIZenvinoScrollRunnable(this, 1))
            clearResultFocus()
            hideKeyboard()
        }
    }

    fun clearResultFocus() {
        if ((resultAdapter?.items?.size ?: 0) > 0) {
            // The pager's child 0 is taken as its internal RecyclerView, and the holder at the
            // current page is looked up there; when that page is not bound the lookup returns null
            // and nothing is cleared.
            val holder = binding.photoPager.getChildAt(0) as RecyclerView?
            
            val currentHolder = holder?.findViewHolderForLayoutPosition(binding.photoPager.currentItem) as AIZenvinoResultViewHolder?
            currentHolder?.binding?.input?.clearFocus()
        }
    }

    /**
     * Shows one dot per visible result and marks the dot at selectedIndex. Example: 5 dots,
     * visibleCount 3, selectedIndex 1 gives dots 0-2 visible, dots 3-4 gone, and dot 1 selected. A
     * selectedIndex past the dots selects none.
     */
    fun updateResultIndicators(visibleCount: Int, selectedIndex: Int) {
        if (visibleCount == 0) {
            // INVISIBLE keeps the options row's space, so the layout does not jump when the first
            // result arrives.
            binding.optionsLayout.visibility = View.INVISIBLE
            binding.leftMarker.visibility = View.GONE
            binding.rightMarker.visibility = View.GONE
            
            for (view in binding.resultIndicatorContainer.children) {
                view.visibility = View.GONE
                view.isSelected = false
            }
            return
        }

        binding.optionsLayout.visibility = View.VISIBLE
        binding.leftMarker.visibility = View.VISIBLE
        binding.rightMarker.visibility = View.VISIBLE

        for ((index, view) in binding.resultIndicatorContainer.children.withIndex()) {
            // With a negative count, dot visibility is left as it was and only the selection is
            // reset.
            if (visibleCount > 0) {
                if (index < visibleCount) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }
            view.isSelected = index == selectedIndex
        }
    }

    /**
     * Counts the stored timestamps whose day number (milliseconds divided by 86400000) equals the
     * current one. Days therefore begin at UTC midnight, not local midnight: a use at 23:00 UTC
     * yesterday is excluded. A non-numeric entry makes toLong throw NumberFormatException.
     */
    fun getUsedTimesToday(): Int {
        // The subscription state picks which counter is read, so switching plans switches
        // counters.
        val key = if (GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) premiumUsedTimesKey else freeUsedTimesKey
        val stringSet = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext).getStringSet(key,
            HashSet<String>()) ?: return emptyList<Long>().size
        return stringSet
            .map { it.toLong() } // Each entry is a timestamp in milliseconds
            .filter { System.currentTimeMillis() / 86400000 == it / 86400000 } // Compare the date (as long, precision in days)
            .toMutableList().size
    }

    /**
     * Starts over on new text: the session is reset, the result list is emptied, the dots are
     * cleared, modes are unselected and both action buttons are disabled.
     */
    fun setInitialText(language: LanguageCode, text: String) {
        AIZenvinoSession.reset()
        inputText = text
        this.language = language
        binding.textEdit.input.setText(text)
        binding.textEdit.root.visibility = View.VISIBLE

        hasUnsavedResult = false

        languageAdapter?.setSelectedLanguage(this.language)

        resultAdapter?.run {
            items.clear()
            notifyDataSetChanged()
        }

        updateResultIndicators(0, 0)
        // When the mode pair is already UNKNOWN this call returns early, leaving the buttons'
        // selected state as it is.
        updateModeSelection(TextStyle.UNKNOWN, TextAlignment.UNKNOWN)
        setButtonEnabled(binding.generateButton, false)
        setButtonEnabled(binding.replaceButton, false)
        setGenerating(false)

        binding.titleText.text = resources.getString(2131755770)
    }

    /**
     * With no kept result the listener is confirmed at once. Otherwise a TaskRunnable dialog runs
     * on the UI thread, built from four strings, a colour, a TextToolRunnable with tag 1 and a
     * CallbackRunnable with tag 15, both given the listener. The activity cast throws if the
     * fragment is detached.
     */
    fun confirmAbandon(listener: AIZenvinoConfirmAbandonListener) {
        if (!hasUnsavedResult) {
            listener.onConfirmed()
            return
        }

        val androidActivity = (activity as FragmentActivity)
        androidActivity.runOnUiThread(
            TaskRunnable(
                androidActivity,
                resources.getString(2131755845),
                resources.getString(2131755773),
                resources.getString(2131755774),
                TextToolRunnable(listener, 1),
                resources.getString(2131755775),
                Color.parseColor("#F46C7D"),
                CallbackRunnable(15, this,
                    listener)
            )
        )
    }

    /**
     * INVISIBLE keeps the cover and badge in place while they are hidden; detailsLayout is the
     * same view setDetailsVisible toggles, so ending generation also closes the details panel.
     */
    fun setGenerating(generating: Boolean) {
        binding.coverImage.visibility = if (generating) View.INVISIBLE else View.VISIBLE
        binding.badgeImage.visibility = if (generating) View.INVISIBLE else View.VISIBLE
        binding.detailsLayout.visibility = if (generating) View.VISIBLE else View.GONE
    }

    /** Leaves the page as it opened: keyboard down, result focus dropped, every panel closed. */
    fun resetViews() {
        hideKeyboard()
        clearResultFocus()
        setPanelExpanded(false)
        setLimitViewVisible(false)
        setDetailsVisible(false)
    }

    /**
     * Does nothing when no activity is attached; hiding uses the root view's window token.
     */
    fun hideKeyboard() {
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(binding.rootLayout.windowToken, 0)
        }
    }


    /**
     * Returns true so the host treats the back press as handled; the close runs in lifecycleScope,
     * so it is cancelled if the view is destroyed first, and its failures go to exceptionHandler.
     */
    override fun onBackPressed(): Boolean {
        @Suppress("UNCHECKED_CAST")
        lifecycleScope.launch(exceptionHandler, block = AIZenvinoCloseCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the fragment manager attaches the returned root to its
        // container.
        binding = DetailScreenBinding.inflate(inflater)
        return binding.rootLayout
    }

    /**
     * Turns the popup's raw keyboard height into a guideline percent and resizes the pager.
     * Example on API 35: raw 900, navigation inset 48, so 852; with a visible frame 2000 tall and
     * a baseline of 0 the percent is (2000 - 852) / 2000 = 0.574. A hidden keyboard gives 1.0.
     */
    override fun onKeyboardHeightChanged(newHeight: Int, orientation: Int) {
        // On Android 15+ the navigation bar inset is excluded from the keyboard height.
        val gestureBottomInset = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val insets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(binding.rootLayout)
            insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        } else {
            0
        }
        // coerceAtLeast(0) keeps an inset larger than the raw height from giving a negative
        // keyboard height.
        val keyboardHeight = (newHeight - gestureBottomInset).coerceAtLeast(0)
        keyboardVisible = keyboardHeight > 0
        if (!keyboardVisible) {
            lastKeyboardHeight = keyboardHeight
        }

        val visibleFrmae = Rect()
        binding.rootLayout.getWindowVisibleDisplayFrame(visibleFrmae)
        val guidePercent = (
            1.0f * (
                visibleFrmae.height() - (keyboardHeight - lastKeyboardHeight)
            )
            ) / visibleFrmae.height()
        // The cap at 1.0 stops the guideline from going past the bottom when the height falls
        // below the baseline.
        binding.splitGuideline.setGuidelinePercent(guidePercent.coerceAtMost(1.0f))

        val isKeyboardVisible = keyboardVisible
        // Heights can arrive after the fragment is detached, when resources would throw; the guard
        // skips the resize then.
        if (isAdded && context != null) {
            // Example with the item dimension at 40 px and padding at 16 px: (40 + 10) * 4 = 200
            // and 16 * 2 = 32, so 232 with the keyboard down; at density 3 with the keyboard up,
            // 15 + 40 more gives 287.
            val itemSizeValue = (resources.getDimension(2131100859).toInt() + 10) * 4
            val horizontalPaddingValue = (resources.getDimension(2131100810)).toInt() * 2
            val optionSpaceValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
            val indicatorAdditions = (resources.getDimension(2131100859)).toInt()

            val layoutParams = binding.photoPager.layoutParams
            layoutParams.height = if (isKeyboardVisible) {
                itemSizeValue + horizontalPaddingValue + optionSpaceValue + indicatorAdditions
            } else {
                itemSizeValue + horizontalPaddingValue
            }
            binding.photoPager.layoutParams = layoutParams
        }
    }

    /**
     * Callbacks to the page's host: apply text with the mode, tone and language it was made with,
     * a language change, a measured height and a close.
     */
    interface AIZenvinoFragmentListener {
        fun onTextApply(text: String, mode: TextStyle, rephraseTone: TextAlignment, language: LanguageCode)

        fun onLanguageChanged(language: LanguageCode)

        fun onHeightReady(height: Float)

        fun onClosed()
    }

    /**
     * The two outcomes of confirmAbandon's dialog.
     */
    interface AIZenvinoConfirmAbandonListener {
        fun onConfirmed()

        fun onCanceled()
    }

    override fun onResume() {
        super.onResume()
        // Registers again on every resume.
        fragmentListenerHolder?.keyboardListener = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read before the views are filled below, since setText uses inputText.
        arguments?.let { args ->
            inputText = args.getString("text", "")
            val languageCodeString = args.getString("lang", LanguageCode.unknown.code)
            language = LanguageCode.fromCode(languageCodeString)
        }

        binding.priceText.setOnTouchListener(touchListener)
        binding.priceText.setOnClickListener(AIZenvinoClickListener(this, 0))
        binding.tagText.setOnTouchListener(touchListener)
        binding.tagText.setOnClickListener(AIZenvinoClickListener(this, 1))

        binding.sellerText.setOnTouchListener(touchListener)
        binding.sellerText.setOnClickListener(AIZenvinoClickListener(this, 4))
        binding.reviewCountText.setOnTouchListener(touchListener)
        binding.reviewCountText.setOnClickListener(AIZenvinoClickListener(this, 5))
        binding.ratingText.setOnTouchListener(touchListener)
        binding.ratingText.setOnClickListener(AIZenvinoClickListener(this, 6))

        // Both action buttons start dimmed and disabled until a mode is chosen or a result exists.
        setButtonEnabled(binding.generateButton, false)
        binding.generateButton.setOnTouchListener(buttonTouchListener)
        binding.generateButton.setOnClickListener(AIZenvinoClickListener(this, 7))

        setButtonEnabled(binding.replaceButton, false)
        binding.replaceButton.setOnTouchListener(buttonTouchListener)
        binding.replaceButton.setOnClickListener(AIZenvinoClickListener(this, 8))

        // The source text is display-only: it cannot be focused, clicked or long-pressed, shows no
        // cursor, and is greyed.
        binding.textEdit.input.isFocusable = false
        binding.textEdit.input.isFocusableInTouchMode = false
        binding.textEdit.input.isClickable = false
        binding.textEdit.input.isLongClickable = false
        binding.textEdit.input.isCursorVisible = false
        binding.textEdit.input.setText(inputText)
        binding.textEdit.input.setTextColor(Color.parseColor("#FFC4C4C4"))
        binding.textEdit.title.visibility = View.GONE

        resultAdapter = AIZenvinoResultAdapter(resultItemListener)
        // One result indicator per kept result.
        resultAdapter?.maxCount = binding.resultIndicatorContainer.childCount.coerceAtLeast(1)
        binding.photoPager.adapter = resultAdapter
        binding.photoPager.registerOnPageChangeCallback(AIZenvinoPageChangeListener(this))
        // Four pages on each side stay bound, so nearby result holders exist for focus and page
        // lookups.
        binding.photoPager.offscreenPageLimit = 4

        updateResultIndicators(0, 0)
        binding.leftMarker.setOnClickListener(AIZenvinoClickListener(this, 9))
        binding.rightMarker.setOnClickListener(AIZenvinoClickListener(this, 10))

        // AIZenvinoScrollRunnable tag 0 runs after the first layout, once view sizes are known.
        this.activity?.let {
            fragmentListenerHolder = KeyboardHeightPopup(it)
            binding.rootLayout.post(AIZenvinoScrollRunnable(this, 0))
        }

        binding.priceLayout.setOnTouchListener(AIZenvinoTouchListener(2, this))
        binding.ratingPanel.setOnClickListener(AIZenvinoClickListener(this, 11))
        binding.tagScroll.setOnTouchListener(AIZenvinoTouchListener(4, this))

        // The top bar's background is an animated GIF drawable streamed from a raw resource.
        binding.topBar.background = ThemedDrawable(DrawableSource(App.getInstance().applicationContext, 2131689472))
        binding.overlayView.setOnTouchListener(ToolTouchListener(10))

        binding.badgeImage.setOnClickListener(AIZenvinoClickListener(this, 12))

        refreshQuotaLabel()

        binding.summaryLayout.setOnClickListener(AIZenvinoClickListener(this, 13))
        binding.wishlistPanel.setOnTouchListener(buttonTouchListener)
        binding.wishlistPanel.setOnClickListener(AIZenvinoClickListener(this, 14))

        binding.cartPanel.setOnClickListener(AIZenvinoClickListener(this, 15))

        binding.subtitleText.setOnClickListener(NavigationClickListener(4))

        languageAdapter = AIZenvinoLanguageAdapter(languageItemListener)

        // One item for every LanguageCode except unknown; a code missing from the when gets an
        // empty display name.
        val commonLanguageItems = LanguageCode.values().filter { it != LanguageCode.unknown }.map { code ->
            val displayName =
                when (code) {
                    LanguageCode.deDE -> resources.getString(2131755784)
                    LanguageCode.enUS -> resources.getString(2131755785)
                    LanguageCode.esES -> resources.getString(2131755786)
                    LanguageCode.frFR -> resources.getString(2131755787)
                    LanguageCode.hiIN -> resources.getString(2131755788)
                    LanguageCode.idID -> resources.getString(2131755789)
                    LanguageCode.itIT -> resources.getString(2131755790)
                    LanguageCode.jaJP -> resources.getString(2131755791)
                    LanguageCode.koKR -> resources.getString(2131755792)
                    LanguageCode.msMY -> resources.getString(2131755793)
                    LanguageCode.nlNL -> resources.getString(2131755794)
                    LanguageCode.ptBR -> resources.getString(2131755795)
                    LanguageCode.ruRU -> resources.getString(2131755796)
                    LanguageCode.thTH -> resources.getString(2131755797)
                    LanguageCode.zhCN -> resources.getString(2131755799)
                    LanguageCode.zhTW -> resources.getString(2131755800)
                    else -> ""
                }
            LanguageItem(
                languageCode = code,
                displayName = displayName)
        }

        languageAdapter?.submitItems(commonLanguageItems)
        // Selection follows submission so the highlight applies to the new items.
        languageAdapter?.setSelectedLanguage(language)

        binding.coverImage.setOnClickListener(AIZenvinoClickListener(this, 16))
        binding.footerLayout.setOnTouchListener(AIZenvinoTouchListener(0, this))
        binding.infoCard.setOnTouchListener(ToolTouchListener(10))

        binding.itemList.adapter = languageAdapter
        binding.itemList.layoutManager = LinearLayoutManager(context)

        binding.backButton.setOnClickListener(AIZenvinoClickListener(this, 2))
        binding.contentPanel.setOnClickListener(AIZenvinoClickListener(this, 3))
        binding.contentPanel.setOnTouchListener(AIZenvinoTouchListener(1, this))

        // A global layout listener fires on every layout pass of priceLayout, not just the first.
        binding.priceLayout.getViewTreeObserver().addOnGlobalLayoutListener(AIZenvinoHeightListener(this))
    }

    /**
     * Its empty body compiles only because every member of AIZenvinoResultItemListener has a
     * default implementation.
     */
    class ResultItemListener : AIZenvinoResultAdapter.AIZenvinoResultItemListener

    class CoroutineErrorHandler(key: kotlinx.coroutines.CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Logs a tagged message, then records the throwable itself.
            CrashReporter.logMessage("AIZenvinoFragment: " + exception.localizedMessage)
            CrashReporter.recordException(exception)
        }
    }

    /**
     * Subscribers get no label; free users see a singular string when exactly one use remains,
     * otherwise a string formatted with the count, including 0.
     */
    fun refreshQuotaLabel() {
        val isPremium = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
        if (isPremium) {
            binding.badgeText.visibility = View.INVISIBLE
        } else {
            binding.badgeText.visibility = View.VISIBLE
            val remaining = getRemainingQuota()
            if (remaining == 1) {
                binding.badgeText.text = resources.getString(2131755811)
            } else {
                binding.badgeText.text = resources.getString(2131755810, remaining)
            }
        }
    }

    /**
     * Remote-config limit minus today's uses, floored at 0. Example: limit 5 with 7 uses recorded
     * today gives -2, so 0 is returned. With the service test domain setting on, the limit is 999
     * whatever the remote value.
     */
    fun getRemainingQuota(): Int {
        RemoteConfigHolder.getInstance()
        // toInt keeps only the low 32 bits of the long.
        val baseLimit = RemoteConfigHolder.getLong2("ai_zenvino_quota").toInt()
        val limit = if (SettingsPrefs.isServiceTestDomainEnabled()) 999 else baseLimit
        val remaining = limit - getUsedTimesToday()
        if (remaining < 0) {
            return 0
        }
        return remaining
    }
}
